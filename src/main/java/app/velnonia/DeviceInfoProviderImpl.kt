package app.velnonia

import android.content.Context
import app.logger.SdkLogger
import app.net2.SessionInfo

/**
 * The app as the HTTP-DNS SDK names it: its package (sent as Package-Name) and version name. A
 * paused session is only logged; lookups go on.
 */
class DeviceInfoProviderImpl(private val context: Context, private val logger: SdkLogger?) : SessionInfo {

    @Volatile
    private var paused = false

    override fun pause() {
        paused = true
        logger?.debug("DeviceInfoProvider", "paused")
    }

    override fun resume() {
        paused = false
        logger?.debug("DeviceInfoProvider", "resumed")
    }

    override fun getName(): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: ""

    override fun getId(): String = context.packageName
}
