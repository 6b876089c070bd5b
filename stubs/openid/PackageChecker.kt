// Stand-in for the open-id SDK's package check: an id provider counts only when it is a system app.
// Its package names are kept XOR-8 encoded, as the SDK keeps them.
package openid

import android.content.Context
import android.content.pm.ApplicationInfo

object PackageChecker {

    @JvmStatic
    fun decodeName(encoded: String): String {
        val bytes = encoded.toByteArray()
        for (i in bytes.indices) {
            bytes[i] = (bytes[i].toInt() xor 8).toByte()
        }
        return String(bytes)
    }

    @JvmStatic
    fun isValidPackage(context: Context, packageName: String): Boolean {
        return try {
            val info = context.packageManager.getApplicationInfo(packageName, 0)
            (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (e: Exception) {
            false
        }
    }
}
