/*
 * Converts text to and from a compact string: compress gzips the text's bytes and Base64-encodes
 * them without padding, and uncompress reverses that with the same flag. Both return null for null
 * or empty input, and both log and return null on any exception, such as input that is not valid
 * Base64 or not gzip data.
 */
package com.renlano.browsefile.search.load.center.localsync

import android.util.Base64
import util.LogUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipUtil {

    private const val TAG = "ZipContentUtil"
    private const val SIZE_256 = 256

    /**
     * 压缩Gzip
     */
    @JvmStatic
    fun compress(text: String?): String? {
        if (text.isNullOrEmpty()) {
            return null
        }
        return try {
            val bos = ByteArrayOutputStream()
            // The gzip stream is closed by use before bos is read, which writes the gzip trailer;
            // reading bos earlier would give a truncated stream.
            GZIPOutputStream(bos).use { it.write(text.toByteArray()) }
            Base64.encodeToString(bos.toByteArray(), Base64.NO_PADDING)
        } catch (e: Exception) {
            LogUtil.logError("compress error is ", e, TAG)
            null
        }
    }

    /**
     * 解压缩Gzip
     */
    @JvmStatic
    fun uncompress(str: String?): String? {
        if (str.isNullOrEmpty()) {
            return null
        }
        try {
            var streamResult: String? = null
            val byteText = Base64.decode(str, Base64.NO_PADDING)
            val buffer = ByteArray(SIZE_256)
            val bos = ByteArrayOutputStream()
            GZIPInputStream(ByteArrayInputStream(byteText)).use { gi ->
                var n: Int
                // Copies in 256-byte chunks until read returns -1.
                while (gi.read(buffer).also { n = it } >= 0) {
                    bos.write(buffer, 0, n)
                }
                streamResult = String(bos.toByteArray())
            }
            return streamResult
        } catch (e: Exception) {
            LogUtil.logError("uncompress error is ", e, TAG)
            return null
        }
    }
}
