/*
 * Builds identifiers: request ids join a key and a random UUID, and upload keys join
 * HeaderHelper.brand with a SHA-256 hex digest of the content at a URI made from a time. Both hash
 * helpers catch any exception and then return an empty string. It also rounds seconds to minutes
 * and formats speaker names.
 */
package com.renlano.convertservice.convert

import android.net.Uri

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.db.MediaDBUtils
import com.renlano.convertservice.okhttphelper.HeaderHelper

import java.io.FileInputStream
import java.security.MessageDigest
import java.util.UUID

object ConvertServiceUtils {
    const val TAG = "ConvertServiceUtils"
    private const val SECONDS_PER_MIN = 60
    private const val SEPARATE_FLAG = "-"

    @JvmStatic
    fun genRequestId(key: String): String {
        val randomUUID = UUID.randomUUID().toString()
        val reqId = "$key$SEPARATE_FLAG$randomUUID"
        DebugUtil.i(TAG, "RequestId: $reqId")
        return reqId
    }

    @JvmStatic
    fun genUploadKey(time: Long): String {
        val uri: Uri = MediaDBUtils.genUri(time)
        // If hashing fails the digest is empty, so the key ends with the separator alone.
        val uploadKey: String = HeaderHelper.brand + SEPARATE_FLAG + getSHA256HEX(uri)
        DebugUtil.i(TAG, ":uploadKey $uploadKey")
        return uploadKey
    }

    @JvmStatic
    fun getSHA256HEX(uri: Uri): String {
        var result: String = ""
        DebugUtil.e(TAG, "tempUri: $uri")
        try {
            val contentResolver = BaseApplication.getAppContext().contentResolver
            val inputStream = contentResolver.openInputStream(uri) as FileInputStream

            val byteArray = ByteArray(4096)
            DebugUtil.e(TAG, "byteArray")
            val md = MessageDigest.getInstance("SHA-256")
            var bytesRead: Int
            // Reads in 4096-byte chunks until read returns a negative count; use closes the stream
            // even if reading throws.
            inputStream.use {
                do {
                    bytesRead = inputStream.read(byteArray, 0, 4096)
                    if (bytesRead < 0) break
                    md.update(byteArray, 0, bytesRead)
                } while (true)
            }
            result = md.digest().toHexString()
        } catch (e: java.lang.Exception) {
            DebugUtil.e(TAG, "Exception")
            DebugUtil.e(TAG, e.toString())
        }
        DebugUtil.i(TAG, ":result $result")
        return result
    }

    @JvmStatic
    fun seconds2min(seconds: Int): Int {
        // Always adds one after integer division, so 0 gives 1, 59 gives 1 and 60 gives 2.
        return seconds / 60 + 1
    }

    @JvmStatic
    fun genRoleNameByRoleId(roleId: Int): String? {
        val appContext = BaseApplication.getAppContext()
        // Yields null when there is no app context; otherwise roleId is formatted into the
        // convert_speaker string.
        return appContext?.getString(R.string.convert_speaker, roleId)
    }

    @JvmStatic
    fun getSHA256HEX(inString: String): String {
        var result: String = ""
        DebugUtil.e(TAG, "inString: $inString")
        try {
            val test = inString.toByteArray(Charsets.UTF_8)
            val testDigest = MessageDigest.getInstance("SHA-256").digest(test)
            result = testDigest.toHexString()
        } catch (e: java.lang.Exception) {
            DebugUtil.e(TAG, "Exception")
            DebugUtil.e(TAG, e.toString())
        }
        DebugUtil.i(TAG, ":result $result")
        return result
    }

    @JvmStatic
    fun ByteArray.toHexString(): String {
        // Each byte becomes two lowercase hex digits, so a 32-byte SHA-256 digest gives 64
        // characters.
        return joinToString(separator = "") { "%02x".format(it) }
    }
}
