package prefs

import device.stdid.DeviceStdId
import java.util.concurrent.ConcurrentHashMap

/**
 * One app id's tracking settings as kept on the device, for processes that hold no tracker of
 * their own: whether its events go out in real time.
 */
class AppPrefs private constructor(appId: Long) {
    private val prefs = DeviceStdId.context.getSharedPreferences("track_settings_$appId", 0)

    fun isEnabled(): Boolean = prefs.getBoolean(KEY_REALTIME_OPEN, false)

    fun setEnabled(open: Boolean) = prefs.edit().putBoolean(KEY_REALTIME_OPEN, open).apply()

    companion object {
        private const val KEY_REALTIME_OPEN = "realtime_open"
        private val all = ConcurrentHashMap<Long, AppPrefs>()

        fun getInstance(appId: Long): AppPrefs = all.getOrPut(appId) { AppPrefs(appId) }
    }
}
