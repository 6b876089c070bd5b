/*
 * Provides helpers an upload class can share for one app: AES/CBC encryption with a random IV, a
 * query string with keys in sorted order, and the app secret looked up in TrackRegistry by appId.
 * The only state they share is appId.
 */
package app.upload

import app.track.TrackRegistry
import app.utils.logger
import app.utils.stackTraceMessage
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.security.SecureRandom

abstract class UploadBase(val appId: Long) {
    /**
     * Returns the ciphertext and the IV converted by bytesToHex. On an exception, or when key or
     * data is empty, it returns an empty array and an empty string.
     */
    fun encryptAes(data: ByteArray, aesKey: String): Pair<ByteArray, String> {
        var result: Pair<ByteArray, String>? = null
        //过长的key会被裁切
        var key = aesKey
        // A key of 16 characters or fewer gets sixteen "=" appended, so "abc" yields the key bytes
        // of "abc=============".
        if (key.length <= 16) {
            for (i in 0..15) {
                key += "="
            }
        }
        if (key.isNotEmpty() && data.isNotEmpty()) {
            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val raw = ByteArray(16)
                val keyBytes = key.toByteArray(Charsets.UTF_8)
                // Only the first 16 UTF-8 bytes are copied, which gives an AES-128 key.
                val n = minOf(keyBytes.size, 16)
                for (i in 0 until n) {
                    raw[i] = keyBytes[i]
                }
                val skeySpec = SecretKeySpec(raw, "AES")
                val ivBytes = ByteArray(16)
                SecureRandom().nextBytes(ivBytes)
                val iv = IvParameterSpec(ivBytes)
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv)
                result = Pair(cipher.doFinal(data), ivBytes.bytesToHex())
            } catch (e: Exception) {
                logger.error("TrackExt", "getAES， ${stackTraceMessage(e)}")
                val ivBytes = ByteArray(0)
                result = Pair(ivBytes, "")
            }
        } else {
            val ivBytes = ByteArray(0)
            result = Pair(ivBytes, "")
        }
        return result ?: Pair(ByteArray(0), "")
    }

    fun buildSortedQuery(params: Map<String, String>): String {
        val temps = StringBuilder()
        val keyList = params.keys.toMutableList()
        keyList.sort()
        for (key in keyList) {
            temps.append(key).append("=").append(params[key]).append("&")
        }
        // Drops the trailing "&", so {b=2, a=1} becomes "a=1&b=2".
        return temps.toString().substring(0, temps.length - 1)
    }

    fun getAppSecret(): String {
        val registry = TrackRegistry.get(appId)
        return registry.secret()
    }

}
