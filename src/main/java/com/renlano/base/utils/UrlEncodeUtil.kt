/*
 * URL-encodes and decodes strings. Null or empty input returns an empty string, and so does any
 * conversion that throws; the exception is logged as a warning.
 */
package com.renlano.base.utils

import android.os.Build
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object UrlEncodeUtil {
    private const val TAG = "UrlEncodeUtil"

    @JvmStatic
    fun decode(from: String?): String {
        var encodeStr = ""
        if (!from.isNullOrEmpty()) {
            try {
                // Kotlin's toByteArray defaults to UTF-8, so this round trip through UTF-8 bytes
                // leaves the text unchanged.
                val bytes = from.toByteArray()
                val fromStr = String(bytes, StandardCharsets.UTF_8)
                // From API 33 the Charset overload is used; older levels fall back to the
                // one-argument form, which uses the platform default charset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    encodeStr = URLDecoder.decode(fromStr, StandardCharsets.UTF_8)
                } else {
                    encodeStr = URLDecoder.decode(fromStr)
                }
            } catch (e: Exception) {
                DebugUtil.w(TAG, "encode error: $e")
            }
        }
        return encodeStr
    }

    @JvmStatic
    fun encode(from: String?): String {
        var encodeStr = ""
        if (!from.isNullOrEmpty()) {
            try {
                val bytes = from.toByteArray()
                val fromStr = String(bytes, StandardCharsets.UTF_8)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Spaces become '+' and reserved characters become percent escapes, so "a b/c"
                    // turns into "a+b%2Fc"; decode reverses this.
                    encodeStr = URLEncoder.encode(fromStr, StandardCharsets.UTF_8)
                } else {
                    encodeStr = URLEncoder.encode(fromStr)
                }
            } catch (e: Exception) {
                DebugUtil.w(TAG, "encode error: $e")
            }
        }
        return encodeStr
    }
}
