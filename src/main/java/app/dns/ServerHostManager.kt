/*
 * Bundles the environment, config, DAO and stats reporter shared by server-host updates, and
 * lazily exposes the logger, dispatcher, preferences and a CacheStore running on a five-thread
 * pool.
 */
package app.dns

import app.httpdns2.HttpDnsDao
import app.stat.StatsReporter
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.ServerHostInfo
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import store.CacheStore

internal class ServerHostManager(
        val appInfo: DnsEnvironment,
        val dnsConfig: HttpDnsConfig,
        val envHolder: DeviceResource,
        val dao: HttpDnsDao,
        val statsReporter: StatsReporter?
) {

    internal val logger by lazy {
        envHolder.logger
    }

    internal val network by lazy {
        envHolder.dispatcher
    }

    internal val executor: CacheStore<ServerHostInfo> by lazy {
        CacheStore<ServerHostInfo>(Executors.newFixedThreadPool(5))
    }

    internal val prefs by lazy { envHolder.preferences }

    /**
     * Hosts whose update is in progress; a ServerHostUpdater run adds its host first and quits if
     * the host was already there.
     */
    internal val updatingHosts = CopyOnWriteArraySet<String>()
}
