/*
 * Keeps one TrackRegistry per app id in a concurrent map and reloads its AppConfig from the common
 * database when needed. fetchConfig goes through getOrCreateInfo, so a registry exists before any
 * lookup.
 */
package device.stdid

import app.track.TrackRegistry
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import java.util.concurrent.ConcurrentHashMap
import track.db.TrackCommonDbManager

object AppConfigCache {
    private val cache = ConcurrentHashMap<Long, TrackRegistry>()

    fun getOrCreateInfo(appId: Long): TrackRegistry {
        val info = cache[appId]
        if (info != null) {
            return info
        }
        // 双重检查，保证每个 appId 只创建一个实例
        synchronized(this) {
            if (cache[appId] == null) {
                cache.putIfAbsent(appId, TrackRegistry.get(appId))
            }
            return cache[appId]!!
        }
    }

    fun fetchConfig(appId: Long, function1: ((AppConfig?) -> Unit)) {
        val info = getOrCreateInfo(appId)
        // A database reload happens only when customHead or channel is null or empty. A null query
        // result keeps the existing config, which may still be null when it reaches the callback.
        if (info.appConfig?.customHead.isNullOrEmpty() || info.appConfig?.channel.isNullOrEmpty()) {
            TrackCommonDbManager.commonDao.queryAppConfig(info.appId)?.let {
                info.appConfig = it
            }
        }

        function1.invoke(info.appConfig)
    }

    fun getAppIds(): Array<Long>? = TrackCommonDbManager.commonDao.queryAppIds()
}
