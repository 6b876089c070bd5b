/*
 * Intercepts each HTTP request to report config versions and to apply version updates from the
 * response. Versions from every cached app id's remoteConfigManager, plus one global source, are
 * merged into the TAP-APP-CONF-VER request header. Entries in the same response header whose type
 * starts with "compass_" are passed to n on every app's remoteConfigManager.
 */
package app.cloudconfig2

import app.track.TrackRegistry
import app.utils.logger
import com.oplus.nearx.track.internal.remoteconfig.f_2
import device.stdid.AppConfigCache
import okhttp3.Interceptor
import okhttp3.Response

class CloudCtrlUpdateInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Keyed by config type, so when several apps report the same type, the version from the
        // last app visited wins.
        val versionsKv = mutableMapOf<String, String>()
        AppConfigCache.getAppIds()?.forEach { appId ->
            // 获取当前应用的配置信息
            val cloudConfigCtrl = TrackRegistry.get(appId).remoteConfigManager
            logger.debug("RemoteConfigManager", "appId=[${cloudConfigCtrl.f}] ===getProductVersion===")

            val productVersions = ArrayList<Pair<String, Int>>()
            logger.debug("RemoteGlobalConfigManager", "get globalConfig productInfo...")
            f_2.d?.getProductVersion()?.let { productVersions.add(it) }
            cloudConfigCtrl.b?.let { productVersions.add(it.getProductVersion()) }
            cloudConfigCtrl.c?.let { productVersions.add(it.getProductVersion()) }

            productVersions.forEach {
                logger.debug("CloudCtrlUpdateInterceptor", "appId=[$appId] productVersion=$it")
                versionsKv[it.first] = it.second.toString()
            }
        }

        // Example: entries a→3 and b→7 give the header value "a:3,b:7".
        val productVersion = versionsKv.map { "${it.key}:${it.value}" }.joinToString(",")

        val response = chain.proceed(
            chain.request().newBuilder()
                .header("TAP-APP-CONF-VER", productVersion)
                .build()
        )

        response.header("TAP-APP-CONF-VER")?.also { result ->
            logger.debug("GatewayUpdate", "gateway exists update, result=[$result]")
            result.split(",").forEach {
                val cloudConfig = it.split(":")
                // Entries without a colon are skipped, and anything after the second
                // colon-separated part is ignored.
                if (cloudConfig.size < 2) {
                    return@forEach
                }
                val configType = cloudConfig.first()
                // A non-numeric version becomes 0, so "compass_x:abc" is applied as version 0.
                val version = cloudConfig[1].toIntOrNull() ?: 0
                if (configType.startsWith("compass_")) {
                    // An exception from one app stops this entry for the remaining apps, but later
                    // entries still run and the response is still returned.
                    try {
                        AppConfigCache.getAppIds()?.forEach {
                            TrackRegistry.get(it).remoteConfigManager.run {
                                n(configType, version)
                            }
                        }
                    } catch (e: Throwable) {
                        logger.error("CloudCtrlUpdateInterceptor", "Throwable error=[$e]")
                    }
                } else {
                    logger.warn("CloudCtrlUpdateInterceptor", "trackApi for app is null")
                }

            }
        }
        
        return response
    }
}
