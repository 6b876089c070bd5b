/*
 * Holds flavor fields that callers fill in, derives the recorder package name from romName, and
 * tells whether the device brand is OnePlus. getInstance creates one shared instance on first use
 * with double-checked locking. The instance field is also public and can be set directly.
 */
package storage

import android.os.Build
import logging.AppLog
import java.util.Locale

class RecorderFlavor {

    @JvmField
    var romName: String? = null
    @JvmField
    var variant: String? = null
    @JvmField
    var variantOperator: String? = null
    @JvmField
    var edition: String? = null
    @JvmField
    var packageName: String? = null

    /**
     * For example, romName "OnePlus_EXPORT" lowercases to text containing oneplus and export,
     * giving com.oneplus.soundrecorder. Null or any other name gives com.coloros.soundrecorder.
     * The result is stored in packageName, so a later change to romName has no effect until
     * packageName is cleared.
     */
    fun getPackageName(): String {
        if (packageName.isNullOrEmpty()) {
            val name = romName?.lowercase(Locale.ROOT) ?: ""
            packageName =
                if (name.contains("oneplus") && (name.contains("export") || name.contains("gdpr"))) {
                    "com.oneplus.soundrecorder"
                } else {
                    "com.coloros.soundrecorder"
                }
        }
        return packageName ?: "com.coloros.soundrecorder"
    }

    companion object {
        @JvmField
        var instance: RecorderFlavor? = null

        @JvmStatic
        fun getInstance(): RecorderFlavor {
            if (instance == null) {
                synchronized(RecorderFlavor::class) {
                    if (instance == null) {
                        instance = RecorderFlavor()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Whether the recordings list also shows the old recorder's SoundRecord folder, which only the
     * OnePlus flavor used.
     */
    fun includeSoundRecordFolder(): Boolean {
        return isOnePlus()
    }

    /**
     * Goes by Build.BRAND rather than romName and compares it ignoring case. Each call logs the
     * brand.
     */
    fun isOnePlus(): Boolean {
        val brand = Build.BRAND
        AppLog.info("CommonFlavor", "isOnePlus: brand = $brand", false)
        return "oneplus".equals(brand, ignoreCase = true)
    }
}
