package app.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The tracking SDK's cipher for stored events: AES/CBC with the first 16 bytes of the app secret
 * (a secret of 16 chars or fewer is first padded with "="), a random IV in front of the cipher
 * text, all Base64.
 */
object TrackAesUtils {
    /** Events stored with this encrypt type are encrypted; 0 means stored as is. */
    const val ENCRYPT_TYPE_AES = 1

    private fun keySpec(key: String) =
        SecretKeySpec((if (key.length <= 16) key + "=".repeat(16) else key).toByteArray(Charsets.UTF_8).copyOf(16), "AES")

    /** The data encrypted with the key, null when it fails. */
    fun encryptWithBase64(data: String?, key: String): String? = try {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), IvParameterSpec(iv))
        Base64.encodeToString(iv + cipher.doFinal((data ?: "").toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    } catch (e: Exception) {
        logger.error("AesUtils2", "encrypt error: ${stackTraceMessage(e)}")
        null
    }

    /** The stored data opened with the key (as is when not encrypted), null when it fails. */
    fun decryptAes(data: String, key: String, encryptType: Int): String? {
        if (encryptType != ENCRYPT_TYPE_AES) return data
        return try {
            val raw = Base64.decode(data, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), IvParameterSpec(raw, 0, 16))
            String(cipher.doFinal(raw, 16, raw.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            logger.error("AesUtils2", "decrypt error: ${stackTraceMessage(e)}")
            null
        }
    }
}
