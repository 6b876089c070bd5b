package app.appinfo

import android.content.Context
import android.content.pm.PackageManager
import com.renlano.base.utils.DebugUtil

/**
 * What the package manager knows of another app: its version code and its manifest meta-data.
 */
object AppInfoUtil {
    private const val TAG = "AppInfoUtil"

    /**
     * The app's version code, or -1 when it is not installed.
     */
    @JvmStatic
    fun getVersionCode(context: Context, packageName: String): Long {
        return try {
            context.packageManager.getPackageInfo(packageName, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.w(TAG, "getVersionCode $packageName not installed")
            -1L
        }
    }

    /**
     * The meta-data value under name, as text (a value written "true" in a manifest is read as a
     * boolean; its text is "true"), or null when the app or the value is not there.
     */
    @JvmStatic
    fun getStringMetaData(context: Context, packageName: String, name: String): String? {
        return try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData?.get(name)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.w(TAG, "getStringMetaData $packageName not installed")
            null
        }
    }
}
