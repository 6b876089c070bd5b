/*
 * Reads build system properties through RecordStorageUtil.getSystemProperty and reads the app's
 * package info through PackageManager. The five property values are read once, when the object is
 * first initialised. A failed read gives "", so those getters never return null. getBuildVersion
 * and getURegion also keep their first result in a public cache field, and later calls return that
 * field unchanged.
 */
package storage

import android.content.Context

object BuildProps {
    /**
     * Public and writable: setting it to null makes the next getBuildVersion read the package info
     * again. Any non-null value, including "", is returned as it is.
     */
    var buildVersionCache: String? = null
    var buildRegionCache: String? = null

    val otaVersion: String = RecordStorageUtil.getSystemProperty("ro.build.version.ota")
    val displayId: String = RecordStorageUtil.getSystemProperty("ro.build.display.id")
    val opporomVersion: String = RecordStorageUtil.getSystemProperty("ro.build.version.opporom")
    val releaseVersion: String = RecordStorageUtil.getSystemProperty("ro.build.version.release")
    val persistRegion: String = RecordStorageUtil.getSystemProperty("persist.sys.oppo.region")

    /** The app's version name, read once. */
    fun getBuildVersion(context: Context?): String {
        // An empty name from a failed lookup is cached as well, so the lookup is not retried.
        buildVersionCache?.let { return it }
        val name = try {
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        buildVersionCache = name
        return name
    }

    fun getAppVersionCode(context: Context?): Long {
        return try {
            // longVersionCode needs API 28. -1 means there was no context, no package info, or an
            // exception.
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.longVersionCode ?: -1L
        } catch (e: Exception) {
            -1L
        }
    }

    fun getOsRomVersion(): String = displayId

    fun getOsOtaVersion(): String = otaVersion

    fun getColorOsVersion(): String = opporomVersion

    fun getAndroidVersion(): String = releaseVersion

    /** The region the device is set to, read once. */
    fun getURegion(): String {
        buildRegionCache?.let { return it }
        // persistRegion was already read when the object was initialised, so this only copies that
        // value and never reads the property again.
        buildRegionCache = persistRegion
        return persistRegion
    }
}
