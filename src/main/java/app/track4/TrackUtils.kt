/*
 * Groups static entry points, callable from Java, that wrap vendor networking, system and
 * statistics libraries. The TLS helper sizes the client session cache and sets its timeout. Only
 * when the session context is conscrypt's does it also choose a strategy and attach a file-backed
 * cache. The statistics and tracking helpers catch Throwable around calls into optional libraries.
 * A missing library or a failing call then comes back as a fixed boolean instead of an exception.
 * No state is shared between the helpers.
 */
package app.track4

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import app.env.CloudConfig2
import com.color.inner.content.IntentWrapper
import com.color.inner.os.SystemPropertiesWrapper
import com.heytap.conscrypt.Strategy
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.okhttp.extension.HeyConfig
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.CustomEvent
import com.nearx.env.TestEnv
import util.AppLogger
import logging.Logger2
import org.conscrypt.ClientSessionContext
import org.conscrypt.FileClientSessionCache
import org.conscrypt.OpenSSLContextImpl
import org.conscrypt.SSLClientSessionCache
import java.io.File
import java.io.IOException
import javax.net.ssl.SSLSessionContext

object TrackUtils {

    @JvmStatic
    fun configSslSession(heyConfig: HeyConfig?, sslContext: OpenSSLContextImpl) {
        // With a null config nothing is changed on the SSL context.
        if (null != heyConfig) {
            val strategy: Int = heyConfig.sslStrategy
            val sslSessionCachePath: File? = heyConfig.sslSessionCachePath
            var sslSessionCache: SSLClientSessionCache? = null
            if (null != sslSessionCachePath) {
                try {
                    // If the directory can't be opened, the cache stays null and sessions aren't
                    // persisted, but the size and timeout are still applied.
                    sslSessionCache = FileClientSessionCache.usingDirectory(sslSessionCachePath)
                } catch (e: IOException) {
                }
            }
            val clientSessionContext: SSLSessionContext? =
                sslContext.engineGetClientSessionContext()
            if (null != clientSessionContext) {
                // Holds up to 800 sessions, and 604800 seconds equals 7 days.
                clientSessionContext.sessionCacheSize = 800
                clientSessionContext.sessionTimeout = 604800
                // Both the strategy and the persistent cache need conscrypt's own context type.
                if (clientSessionContext is ClientSessionContext) {
                    try {
                        // Only strategy 1 selects OPEN; every other value uses GOOGLE_RECOMMEND.
                        // setStrategy is only in the vendor's conscrypt; stock conscrypt lacks it
                        // and the catch below ignores that.
                        clientSessionContext.javaClass.getMethod("setStrategy", Strategy::class.java)
                            .invoke(clientSessionContext, if (strategy == 1) Strategy.OPEN else Strategy.GOOGLE_RECOMMEND)
                    } catch (t: Throwable) {
                    }
                    if (null != sslSessionCache) {
                        // A persistent cache is attached only when the cache directory opened
                        // successfully.
                        clientSessionContext.setPersistentCache(sslSessionCache)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun setSystemProperty(key: String?, value: String?) {
        SystemPropertiesWrapper.set(key, value)
    }

    @JvmStatic
    fun setIntentFlags(intent: Intent?, flags: Int) {
        IntentWrapper.setOppoFlags(intent, flags)
    }

    // A config server's own key (the setting cloudconfig.pubkey) when set, else the test environment
    // key in debug builds and the built-in key otherwise.
    @JvmStatic
    fun getSignatureKey(cloudConfig: CloudConfig2): String {
        return System.getProperty("cloudconfig.pubkey") ?: if (cloudConfig.env.isDebug()) {
            TestEnv.cloudConfigSignatureKey()
        } else {
            "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
        }
    }

    @JvmStatic
    fun getCloudConfigUrl(): String {
        // The URL comes from TestEnv whatever the build type.
        return TestEnv.cloudConfigUrl()
    }

    @JvmStatic
    fun reportStatistics(context: Context, logger: Logger2, params: Map<String, Any?>?, eventId: String?): Boolean {
        try {
            // Sends eventId and params as one custom event.
            NearMeStatistics.onBaseEvent(context, 20214, CustomEvent("10000", eventId, params))
            logger.i("Statistics-Helper", "统计数据已通过1.0上报")
            return true
        } catch (t: Exception) {
            return true
        } catch (t: Throwable) {
            // A false result signals that the statistics classes couldn't be loaded, while any
            // other error still yields true.
            return t !is NoClassDefFoundError
        }
    }

    @JvmStatic
    fun isStatisticsSwitchOn(context: Context?): Boolean {
        return try {
            // Any Throwable, including a missing library, reads as the switch being off.
            return NearMeStatistics.isSwitchOn(context)
        } catch (t: Throwable) {
            return false
        }
    }

    @JvmStatic
    fun isTrackInitialized(): Boolean {
        return try {
            // Reads the tracking helper's init flag, and returns false if the class can't be used.
            NearxTrackHelper.hasInit
        } catch (t: Throwable) {
            false
        }
    }
}
