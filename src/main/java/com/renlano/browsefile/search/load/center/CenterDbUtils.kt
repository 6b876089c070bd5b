/*
 * Decides whether the center search can be used and maps recording paths to relative directories
 * and bucket codes. Usability needs four things: the FeatureOption.OPLUS_VERSION_EXP flag is
 * false, the recorder feature is effective, and the in-memory DMP status is "available". The full
 * check also needs the DMP package's install state to equal 3. The base storage dir and the
 * double-char result are cached in memory for the life of the process. Synced media info is stored
 * as a string preference.
 */
package com.renlano.browsefile.search.load.center

import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.browsefile.search.load.center.CenterDbConstant.CENTER_DMP_PKG_NAME
import com.renlano.common.utils.EnableAppUtil
import com.renlano.common.utils.RecordModeUtil

object CenterDbUtils {
    private const val DMP_SYNCED_MEDIA_INFO = "dmp_synced_media_info"
    private var recorderBaseDir: String? = null

    @JvmStatic
    private fun checkCenterAppEnable(): Boolean {
        // Only the exact value 3 counts as enabled. Any other return value means the center app is
        // unusable.
        return EnableAppUtil.isAppInstallEnabled(BaseApplication.getAppContext(), CENTER_DMP_PKG_NAME) == 3
    }

    // Strips the storage root and the file name to get the relative directory
    @JvmStatic
    fun getRelativePathFromData(data: String?) : String{
        // Null or blank input returns an empty string, not null.
        if(data.isNullOrBlank()){
            return ""
        }
        // The storage root is resolved once and cached. It falls back to "/storage/emulated/0"
        // when the lookup returns null.
        if (recorderBaseDir.isNullOrBlank()) {
            recorderBaseDir = BaseUtil.getPhoneStorageDir(BaseApplication.getAppContext())
            if(recorderBaseDir == null){
                recorderBaseDir = "/storage/emulated/0"
            }
        }
        // replace removes every occurrence of the root, not just a leading one. Example:
        // "/storage/emulated/0/Music/Recordings/a.mp3" becomes "/Music/Recordings/a.mp3". Its last
        // slash is at index 17, so the result is "/Music/Recordings", with the leading slash kept.
        var relativePath = data.replace(recorderBaseDir!!, "")
        // Dropping a trailing slash makes a directory path yield its parent rather than itself.
        if(relativePath.endsWith("/")){
            relativePath = relativePath.removeSuffix("/")
        }
        val lastSeparatorIndex = relativePath.lastIndexOf("/")
        if (lastSeparatorIndex != -1) {
            return relativePath.substring(0, lastSeparatorIndex)
        }
        // If no slash remains, the original unstripped data is returned.
        return data
    }

    @JvmStatic
    fun getSyncedMediaInfo(): String? {
        return StorageManager.getStringPref(BaseApplication.getAppContext(), DMP_SYNCED_MEDIA_INFO, null)
    }

    @JvmStatic
    fun isCenterSearchUsable(): Boolean {
        // This adds the DMP install-state check on top of the feature-only check.
        return isCenterSearchUsableByFeature() && checkCenterAppEnable()
    }

    @JvmStatic
    fun isCenterSearchUsableByFeature(): Boolean {
        return !FeatureOption.OPLUS_VERSION_EXP && checkRecorderAppEnable()  && getDmpEnableStatus()
    }

    /**
     * This status is kept in memory only and starts as "available" on every process start.
     */
    private var dmpEnableStatus : String = DMP_ENABLE_STATUS_AVAILABLE
    const val DMP_ENABLE_STATUS_AVAILABLE : String = "available"
    const val DMP_ENABLE_STATUS_FATAL : String = "fatal"

    @JvmStatic
    fun isVersionNameAbove(version: String, packageName: String) : Boolean{
        val dmpVersionName : String? = AppUtil.getAppVersion(packageName)
        // Each dot-separated part is compared as a number: "1.0.10" sorts above "1.0.5".
        return !dmpVersionName.isNullOrEmpty() && compareVersionNames(dmpVersionName, version) >= 0
    }

    /**
     * Missing parts count as 0, so "1.0" equals "1.0.0". In "1.1" against "1.0.5", the second part
     * decides (1 > 0) and the result is positive.
     */
    private fun compareVersionNames(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // Only leading digits are read. "5-beta" reads as 5, and "rc1" reads as 0.
            val x = pa.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    // Cached check: -1 not checked yet, 1 supported, 0 not supported
    private var mTempSupportDoubleCharStrategy : Int = -1
    @JvmStatic
    fun isSupportDoubleCharStrategy() : Boolean {
        // The check runs once, so installing or upgrading the DMP app later is not seen until the
        // process restarts.
        if(mTempSupportDoubleCharStrategy == -1){
            mTempSupportDoubleCharStrategy = if(isVersionNameAbove("1.0.5", CENTER_DMP_PKG_NAME)) 1 else 0
        }
        return mTempSupportDoubleCharStrategy == 1
    }

    @JvmStatic
    fun saveSyncedMediaInfo(info: String?) {
        StorageManager.setStringPref(BaseApplication.getAppContext(), DMP_SYNCED_MEDIA_INFO, info)
    }

    /**
     * bucket 1  RECORDING_STANDARD
     * bucket 2  RECORDING_TYPE_INTERVIEW
     * bucket 3  RECORDING_TYPE_MEETING
     * bucket 4  RECORDING_CALL
     * */
    @JvmStatic
    fun calBucketByRelativePath(relativePath: String) : String? {
        // A null cleaned path gives null. Matching needs the exact cleaned string with its
        // trailing slash. Both the Standard subfolder and the bare "Music/Recordings/" map to "1".
        RecordModeUtil.cleanRelativePath(relativePath)?.let{
            return when (it) {
                "Music/Recordings/Call Recordings/" -> "4" // RECORDING_CALL
                "Music/Recordings/Interview Recordings/" -> "2" // RECORDING_TYPE_INTERVIEW
                "Music/Recordings/Meeting Recordings/" -> "3" // RECORDING_TYPE_MEETING
                "Music/Recordings/Standard Recordings/", "Music/Recordings/" -> "1" // RECORDING_STANDARD
                else -> null
            }
        }
        return null
    }

    @JvmStatic
    private fun checkRecorderAppEnable(): Boolean {
        return OS12FeatureUtil.isSuperSoundRecorderEpicEffective()
    }

    @JvmStatic
    fun getDmpEnableStatus(): Boolean {
        return DMP_ENABLE_STATUS_AVAILABLE == dmpEnableStatus
    }

    @JvmStatic
    fun saveDmpEnableStatus(dmpEnableStatus: String) {
        // Any value other than "available", such as "fatal", makes getDmpEnableStatus false and so
        // turns off both usability checks.
        this.dmpEnableStatus = dmpEnableStatus
    }
}
