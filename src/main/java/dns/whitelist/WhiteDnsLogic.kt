package dns.whitelist

import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import httpdns.dns.DnsResolver
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment
import app.dns.CallRequest
import app.dns.TapConfig
import app.dns.DnsQueryClient
import app.service.ServiceLocator
import java.util.concurrent.atomic.AtomicBoolean
import app.stat.StatsReporter
import store.CacheStore
import app.net2.SessionInfo
import app.util.TimeUtil
import app.httpdns2.DnsCallbackBroadcaster
import app.httpdns2.HttpDnsDao

internal class WhiteDnsLogic(
    internal val dnsClient: DnsEnvironment,
    internal val config: HttpDnsConfig,
    internal val env: DeviceResource,
    val store: HttpDnsDao,
    private val httpClient: DnsQueryClient?,
    private val reporter: StatsReporter?
) {
    /**
     * UNIQUE lives in the companion object, so every WhiteDnsLogic instance shares one cache
     * holder.
     */
    companion object {
        @Volatile
        private var UNIQUE: CacheStore<DomainWhiteEntity>? = null
    }

    val logger by lazy { env.logger }
    val cacheHolder by lazy {
        val executor = env.ioExecutor
        // Double-checked locking creates the holder once; @Volatile makes the write visible to
        // threads reading it outside the lock.
        if (UNIQUE == null) {
            synchronized(WhiteDnsLogic::class.java) {
                if (UNIQUE == null) {
                    UNIQUE = CacheStore<DomainWhiteEntity>(executor)
                }
            }
        }
        UNIQUE!!
    }

    /**
     * a flag for control the white list request not repeat
     */
    val requesting = AtomicBoolean()
    private val appId by lazy {
        ServiceLocator[SessionInfo::class.java]?.getId() ?: ""
    }
    private val whiteListRequest by lazy {
        val callRequest: CallRequest<List<DomainWhiteEntity>?> =
            CallRequest("/getDNList", true, mutableMapOf("TAP-APP" to appId))
        // Only non-null, non-empty lists pass this filter.
        callRequest.setResultCheck { list: List<DomainWhiteEntity>? -> !(list == null || list.isEmpty()) }
        callRequest.setCallback = { it: TapConfig? ->
            if (it != null && it.success) {
                reporter?.recordRequest(
                    true, callRequest.url, "", dnsClient.region,
                    env.dispatcher.getTitle(),
                    config.aug(), it.message ?: ""
                )
            } else {
                reporter?.recordRequest(
                    false, callRequest.url, "", dnsClient.region,
                    env.dispatcher.getTitle(), config.aug(), it?.message ?: ""
                )
            }
            var dnsWhiteList: List<DomainWhiteEntity>? = null
            it?.body?.let { dnList ->
                dnsWhiteList = dnList.split(",").filter { it.isNotBlank() }
                    .map { hostPort -> DomainWhiteEntity(hostPort) }
            }
            dnsWhiteList
        }
        callRequest
    }
    val cacheSource: CacheStore<DomainWhiteEntity>.Reader by lazy {
        cacheHolder.reader { store.getWhiteDomainList() }.key("white_domain_cache_key")
    }
    val remoteSource: CacheStore<DomainWhiteEntity>.Reader by lazy {
        cacheHolder.reader {
            // Only one request runs at a time; a caller that loses the compareAndSet gets an empty
            // list without sending a request.
            if (requesting.compareAndSet(false, true)) {
                logger.info("WhiteDnsLogic", "send white list request.")
                val list = httpClient?.execute(whiteListRequest) ?: emptyList()
                // An empty result leaves both the stored list and the pull time unchanged.
                if (list.isNotEmpty()) {
                    store.updateWhiteDomainList(list)
                    saveLastPullTime()
                    logger.debug(
                        "WhiteDnsLogic",
                        "get white list from net ,size is ${list.size},update time ${TimeUtil.nowFormatted()}"
                    )
                }
                requesting.set(false)
                list
            } else {
                logger.info("WhiteDnsLogic", "has already request white ..")
                emptyList()
            }
        }.key("white_domain_cache_key").expiredCheck { isPullExpired() }
    }

    fun containsHost(host: String): Boolean {
        // A pull time of 0 means no successful pull has been recorded yet.
        val pullTime = env.preferences.getLong("dn_list_pull_time", 0L)
        val cacheWhiteList = cacheSource.get()
        val whiteList = cacheWhiteList.map { it.host }
        val containsHost = whiteList.contains(host)
        return if (containsHost) {
            logger.debug("WhiteDnsLogic", "host:$host hit cache ,last update time is $pullTime")
            // A hit on a list that was never pulled still triggers a fetch to record a first pull.
            if (pullTime == 0L) {
                remoteSource.fetch()
            }
            containsHost
        } else {
            // A miss sends a request only when no pull has been recorded or the local list is
            // empty. Any other miss returns false with no network call.
            if (pullTime == 0L || whiteList.isEmpty()) {
                logger.debug(
                    "WhiteDnsLogic",
                    "host:$host not hit cache，local size is ${whiteList.size}," +
                            "last update time is $pullTime and will send request "
                )
                remoteSource.fetch()
            } else {
                logger.debug("WhiteDnsLogic", "host:$host cache not hit ,last update time is $pullTime")
            }
            containsHost
        }
    }

    /**
     * The instance lock is shared with saveLastPullTime, so the pull time is not read while it is
     * being written.
     */
    @Synchronized
    fun isPullExpired(): Boolean {
        val time = env.preferences.getLong("dn_list_pull_time", 0L)
        // 604800000 ms is 7 × 24 × 3600 × 1000, so the list expires seven days after the last
        // pull.
        return TimeUtil.now() - time >= 604800000L
    }

    fun refreshWhiteList(): Boolean {
        return if (requesting.compareAndSet(false, true)) {
            logger.debug("WhiteDnsLogic", "resend white list request.")
            val refreshResult = httpClient?.execute(whiteListRequest)?.let {
                logger.debug(
                    "WhiteDnsLogic",
                    "refresh white list from net ,size is ${it.size},update time ${TimeUtil.nowFormatted()}"
                )
                if (it.isNotEmpty()) {
                    store.updateWhiteDomainList(it)
                    saveLastPullTime()
                    // The new list is put under the same key that cacheSource reads.
                    cacheHolder.put(
                        "white_domain_cache_key",
                        it
                    )
                    DnsCallbackBroadcaster
                        .onItemsChanged(it.map { domainWhiteEntity -> domainWhiteEntity.host })
                    // The address cache key is host + carrier + aug, with a blank aug replaced
                    // by "-1". For example, "a.com" + "d1" + "-1".
                    it.forEach { domainWhiteEntity ->
                        val key = domainWhiteEntity.host + env.dispatcher.getSubtitle() +
                                config.aug().ifBlank { "-1" }
                        // shared address cache, created on first use
                        val executor = env.ioExecutor
                        // The shared address cache is created lazily with the same double-checked
                        // pattern used for UNIQUE.
                        if (DnsResolver.sharedAddressCache == null) {
                            synchronized(DnsResolver::class.java) {
                                if (DnsResolver.sharedAddressCache == null) {
                                    DnsResolver.sharedAddressCache = CacheStore<AddressInfo>(executor)
                                }
                            }
                        }
                        DnsResolver.sharedAddressCache!!.get(key).forEach { addr ->
                            addr.latelyIp = null
                        }
                    }
                    return@let true
                }
                false
            } ?: false
            // The result is true only when a non-empty list was stored.
            requesting.set(false)
            refreshResult
        } else {
            false
        }
    }

    @Synchronized
    fun saveLastPullTime() {
        env.preferences.edit().putLong(
            "dn_list_pull_time",
            TimeUtil.now()
        )
            .apply()
    }

}
