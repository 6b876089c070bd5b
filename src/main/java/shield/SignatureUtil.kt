/*
 * Looks up a package's signing certificates and hashes the first signer with the named digest
 * algorithm. An unknown package or algorithm, or any other failure, is logged and gives an empty
 * string.
 */
package shield

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/**
 * The digest of a package's signing certificate, as uppercase hex pairs joined by ':'.
 */
object SignatureUtil {

    @JvmStatic
    fun getSignatureDigest(context: Context, algorithm: String, packageName: String): String {
        return try {
            val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val signers = info.signingInfo?.apkContentsSigners
            // No signing info or no signers also gives "", but without a log line.
            if (signers.isNullOrEmpty()) {
                return ""
            }
            val digest = MessageDigest.getInstance(algorithm).digest(signers[0].toByteArray())
            // Masking with 0xff keeps each byte in 0 to 255, so 0xAB prints "AB"; two bytes 0x0A,
            // 0xFF give "0A:FF".
            digest.joinToString(":") { String.format("%02X", it.toInt() and 0xff) }
        } catch (e: Exception) {
            ShieldLog.logError("getSignatureDigest " + e.message)
            ""
        }
    }
}
