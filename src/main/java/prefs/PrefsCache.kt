package prefs

import android.content.Context
import device.stdid.DeviceStdId
import java.util.concurrent.ConcurrentHashMap

/**
 * One app id's tracking SDK values kept on the device (such as when its counts were last reported,
 * whether its events go out in real time).
 */
class PrefsCache private constructor(appId: Long) {
    private val prefs = DeviceStdId.context.getSharedPreferences("track_prefs_$appId", Context.MODE_PRIVATE)

    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    companion object {
        private val all = ConcurrentHashMap<Long, PrefsCache>()

        fun get(appId: Long): PrefsCache = all.getOrPut(appId) { PrefsCache(appId) }
    }
}
