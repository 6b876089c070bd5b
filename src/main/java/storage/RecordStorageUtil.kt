/*
 * Gathers SDK-level checks, system property reads, time formatting and the recording folder
 * layout. The SDK and enabled flags are lazy values, computed once per process on first use.
 * getStoreDirectory and getRecordFolderName number record types the same way, 1 to 4.
 */
package storage

import android.os.Build
import android.os.Environment
import com.oplus.compat.os.SystemPropertiesNative
import com.oplus.wrapper.os.SystemProperties
import logging.AppLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import util.LogUtil

@Suppress("DEPRECATION")
object RecordStorageUtil {
    /**
     * Always true, so getStoreDirectory always puts the Music folder first.
     */
    val enabledFlag = lazy { true }
    /**
     * Strictly above Q (API 29). sdk29Flag means exactly Q, so the two are never true together.
     */
    val sdkAbove29Flag = lazy { Build.VERSION.SDK_INT > Build.VERSION_CODES.Q }
    val sdk29Flag = lazy { Build.VERSION.SDK_INT == Build.VERSION_CODES.Q }
    val sdkAtLeast34Flag = lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE }

    fun getSystemProperty(key: String): String {
        var value = ""
        try {
            // From API 34 the wrapper SystemProperties is used, and below that
            // SystemPropertiesNative.
            if (sdkAtLeast34Flag.value) {
                value = SystemProperties.get(key)
            } else {
                value = SystemPropertiesNative.get(key)
            }
        } catch (e: Throwable) {
            LogUtil.unwrap(e)?.let { AppLog.info("BaseUtil", it.message, false) }
            value = ""
        }
        // Every read, successful or not, is logged with its key and value.
        AppLog.info("BaseUtil", "$key: $value", false)
        return value
    }


    fun formatTime(timeInMillis: Long): String {
        // A new formatter is built on each call, so no SimpleDateFormat is shared. The output is
        // fixed to GMT+08 whatever the device zone, so 0 gives 1970-01-01 08:00:00.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+08")
        return simpleDateFormat.format(Date(timeInMillis))
    }

    /**
     * With isEnabled true, type 1 gives Music/Recordings/Standard Recordings. An unknown type
     * leaves only "Music" followed by the separator.
     */
    fun getStoreDirectory(type: Int): String {
        val storeDir = StringBuffer()
        if (isEnabled()) {
            storeDir.append(Environment.DIRECTORY_MUSIC + File.separator)
        }
        when (type) {
            1 -> {
                storeDir.append("Recordings" + File.separator + "Standard Recordings")
            }
            2 -> {
                storeDir.append("Recordings" + File.separator + "Interview Recordings")
            }
            3 -> {
                storeDir.append("Recordings" + File.separator + "Meeting Recordings")

            }
            4 -> {
                storeDir.append("Recordings" + File.separator + "Call Recordings")

            }
        }
        return storeDir.toString()
    }

    fun isEnabled(): Boolean {
        return enabledFlag.value
    }

    fun isSdkAbove29(): Boolean {
        return sdkAbove29Flag.value
    }

    /**
     * The folder of one record type under Recordings: 1 standard, 2 interview, 3 meeting, 4 call;
     * other types give "".
     */
    fun getRecordFolderName(type: Int): String {
        return when (type) {
            1 -> "Standard Recordings"
            2 -> "Interview Recordings"
            3 -> "Meeting Recordings"
            4 -> "Call Recordings"
            else -> ""
        }
    }

    /**
     * MediaStore has relative_path and owner_package_name from Q on, so queries match
     * relative_path there and _data before.
     */
    fun isRelativePathSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * Returns the same Q check as isRelativePathSupported.
     */
    fun useRelativePath(): Boolean {
        return isRelativePathSupported()
    }

    fun isOwnerPackageNameSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * The old recorder's folder is Music/Record/SoundRecord above Q and Record/SoundRecord on Q.
     */
    fun hasMusicSoundRecordFolder(): Boolean {
        return isSdkAbove29()
    }

    /**
     * True only on Q itself and paired with hasMusicSoundRecordFolder for above Q. Below Q, both
     * are false.
     */
    val hasSoundRecordFolder: Boolean
        get() = sdk29Flag.value
}
