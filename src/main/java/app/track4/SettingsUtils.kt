package app.track4

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import util.AppLogger

/**
 * The user's switches that limit targeted content: the open id (ads) switch and the limit-service
 * (survey) switch. Its log tag names it; the decompiled TrackUtils had taken these two in.
 */
object SettingsUtils {

    @JvmStatic
    fun isOpenIdDisabled(context: Context): Boolean {
        // A missing resolver counts as enabled. An unset value defaults to 1, so only an explicit
        // 0 disables.
        return Settings.Secure.getInt(context.contentResolver ?: return false, "openid_toggle", 1) == 0
    }

    @JvmStatic
    fun isLimitServiceOff(context: Context): Boolean {
        // runCatching catches every Throwable, including failures on platforms without
        // ApplicationInfoFlags (API 33+). A missing package or missing key also yields false.
        val queryIfLimitNPSSwitchExists = runCatching {
            context.packageManager?.getApplicationInfo(
                "com.coloros.operationManual",
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )?.metaData?.getBoolean("exist_limit_service_toggle")
        }.onSuccess {
            AppLogger.debug("SettingsUtils", "queryIfLimitNPSSwitchExists success:$it")
        }.onFailure {
            AppLogger.error("SettingsUtils", "queryIfLimitNPSSwitchExists error:" + it.message)
        }.getOrNull() ?: false
        // When the toggle doesn't exist, the service is reported as off.
        if (!queryIfLimitNPSSwitchExists) {
            return true
        }
        // Here a missing resolver returns false. Only an explicit 1 counts as off.
        return Settings.System.getInt(context.contentResolver ?: return false, "limit_service_toggle", 0) == 1
    }
}
