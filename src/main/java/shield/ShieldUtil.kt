package shield

import android.util.Base64
import shieldkey.PublicKeyEntry
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * The parts of a signed key: lengths are stored as four bytes, lowest first, at the end of their
 * part. The public keys it is checked with are built into the shield (none are given here).
 */
object ShieldUtil {
    private val publicKeys = ArrayList<PublicKeyEntry>()

    @JvmStatic
    fun bytesToInt(bytes: ByteArray): Int {
        return (bytes[0].toInt() and 0xff) or
                ((bytes[1].toInt() and 0xff) shl 8) or
                ((bytes[2].toInt() and 0xff) shl 16) or
                ((bytes[3].toInt() and 0xff) shl 24)
    }

    @JvmStatic
    fun lastFourBytes(bytes: ByteArray): ByteArray = bytes.copyOfRange(bytes.size - 4, bytes.size)

    @JvmStatic
    fun getPublicKeys(): List<PublicKeyEntry> = publicKeys

    /**
     * Checks [signature] over [data] with the X.509 encoded public [key] (Base64); the key's
     * algorithm is the one the signature names (SHA256withECDSA: EC).
     */
    @JvmStatic
    fun verify(key: String, sign: Signature, data: ByteArray, signature: ByteArray): Boolean {
        val keyAlgorithm = sign.algorithm.substringAfter("with").let { if (it == "ECDSA") "EC" else it }
        val publicKey = KeyFactory.getInstance(keyAlgorithm)
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)))
        sign.initVerify(publicKey)
        sign.update(data)
        return sign.verify(signature)
    }
}
