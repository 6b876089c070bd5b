package app.hostconfig

import app.cloud.area.CloudConfigCtrl
import app.log.LogOutput
import app.net2.RecorderSession
import app.service.ServiceLocator
import java.util.concurrent.ConcurrentHashMap

class HostConfigManager(val heyCenter: ServiceLocator, val sourceProvider: CloudConfigCtrl) {

    internal val tag = "HostConfigManager"

    @Volatile
    internal var initialized = false
    internal var hostStrategies = ConcurrentHashMap<String, String>()
    /**
     * Set when a sync is requested before any strategy is known; HostStrategyListener reruns the
     * sync once strategies arrive.
     */
    @Volatile
    internal var pendingSync = false

    private val pendingHosts = linkedMapOf<String, String>()

    val logger: LogOutput by lazy {
        heyCenter.config
    }

    private val hostSource by lazy {
        sourceProvider.getConfigParser<HostListSource>(HostListSource::class.java)
    }

    /**
     * @return false while no host strategy is known yet; the sync is then done once strategies arrive
     */
    fun syncLocalHosts(): Boolean {
        // With no strategy yet, the update check is deferred rather than run.
        if (hostStrategies.isEmpty()) {
            pendingSync = true
            // Strategies may have arrived while the flag was being set.
            if (hostStrategies.isEmpty()) return false
        }
        logger.debug(tag, "sync local hosts ip strategy..")
        // Cleared before checking, so a later strategy list does not trigger a second sync.
        pendingSync = false
        sourceProvider.checkUpdate(false)
        return true
    }

    /**
     * @return the host paired with the session title, or an empty string when there is none.
     */
    fun resolveHostIp(url: String): Pair<String, String> {
        val keyerRoute = heyCenter.getService(RecorderSession::class.java)
        return Pair(url, keyerRoute?.title.orEmpty())
    }

}
