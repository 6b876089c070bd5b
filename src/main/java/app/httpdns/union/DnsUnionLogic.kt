/*
 * Resolves a host to usable IP entries from a cached AddressInfo and refreshes that cache over
 * HTTP. resolveIpList reads the address cache through getCachedAddress. It filters entries with
 * isIpUsable by port, carrier, dn unit set and recent failure, then turns the survivors into
 * InetAddress values. requestRefresh and its wrappers call the /v2/d endpoint, store the returned
 * dn unit set in setCache and the database, and store the returned IP list in addressCache and the
 * database before announcing it through DnsCallbackBroadcaster. The querying set is shared by all
 * refreshes and keeps one refresh in flight per host and carrier key.
 */
package app.httpdns.union

import address.ipToBytes
import app.compat.CloudHelper
import app.dns.CallRequest
import app.dns.DnsQueryClient
import app.httpdns2.DnUnitDeleteTask
import app.httpdns2.DnsCallbackBroadcaster
import app.httpdns2.HttpDnsDao
import app.net.request.DnsType as RequestType
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.env.HttpDnsConfig
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment
import httpdns.domain.DomainUnitCache
import httpdns.dns.AddressInfoQuery
import httpdns.dns.DnsIndex
import httpdns.dns.DnsResolver
import okhttp3.httpdns.IpInfo
import app.stat.StatsReporter
import util.IpInfoMapper
import app.util.RandomPicker
import app.util.TimeUtil
import utils.IpUtil
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The DnsQueryClient is optional; when it is null a refresh gets no response, changes no cache and
 * returns false.
 */
internal class DnsUnionLogic(val regionConfig: DnsEnvironment, val config: HttpDnsConfig, val context: DeviceResource, val dataBase: HttpDnsDao, dnsHttpClient: DnsQueryClient?, val storer: StatsReporter?) {


    val setCache = DomainUnitCache(config, context, dataBase)


    val addressCache = DnsResolver(config, context, dataBase)

    val httpClient = dnsHttpClient

    val logger by lazy {
        context.logger
    }

    /**
     * Keys from addressCache.buildDnsKey(host, carrier) for refreshes now running; a concurrent
     * set because refreshes run both on ioExecutor and on calling threads.
     */
    val querying = ConcurrentSkipListSet<String>()


    /**
     * Returns status, IPs and a deferred action. Status is 0 when a fresh lately-used IP or an
     * unexpired match exists, 2 when every match has expired, and 1 with an empty list when
     * nothing matches. The action does nothing except for status 2, where it writes the pruned
     * AddressInfo to the database; the caller decides when to run it.
     */
    fun resolveIpList(dnsIndex: DnsIndex, dnUnitSet: String): Triple<Int, List<IpInfo>, () -> Unit> {
        var ips = mutableListOf<IpInfo>()
        val carrier = context.dispatcher.getSubtitle()
        // An uncached host gets a blank AddressInfo for the current carrier rather than null.
        val addressInfo = getCachedAddress(dnsIndex.host) ?: AddressInfo(dnsIndex.host, RequestType.TYPE_HTTP.value(), carrier ?: "")
        val port = dnsIndex.port ?: 80
        //read late ip
        val latelyIp = addressInfo.latelyIp
        // The lately-used IP is returned alone only if it is usable and not expired; otherwise the
        // clear below discards it and the full list is searched.
        if (latelyIp != null
                && (isIpUsable(latelyIp, port, dnUnitSet, carrier))) {
            ips.add(latelyIp)
            if (!latelyIp.isExpire && ips.isNotEmpty()) {
                logger.info("DnsUnionLogic", "late Ip cache hit :$ips")
                return Triple(0, ips, NoopCallback)
            }
        }
        ips.clear()
        //read ip list
        val ipListLocal = mutableListOf<IpInfo>()
        addressInfo.ipList.forEach { rawIpInfo ->
            val ipInfo = isIpUsable(rawIpInfo, 0, dnUnitSet, carrier)
            if (ipInfo) {
                val newIpInfo = IpInfo(rawIpInfo.host, rawIpInfo.dnsType, rawIpInfo.ttl, rawIpInfo.carrier, rawIpInfo.ip, dnsIndex.port ?: 80, rawIpInfo.weight, rawIpInfo.dnUnitSet, rawIpInfo.failCount, rawIpInfo.failTime, rawIpInfo.failMsg, rawIpInfo.expire, rawIpInfo.inetAddress, rawIpInfo.inetAddressList)
                ipListLocal.add(newIpInfo)
                addressInfo.ipList.forEach { oldIpInfo ->
                    val removeParam = newIpInfo.ip == oldIpInfo.ip && port == oldIpInfo.port && oldIpInfo.carrier.equals(carrier ?: "", ignoreCase = true) && if (dnUnitSet.isNotEmpty() && oldIpInfo.dnUnitSet.isNullOrBlank().not()) oldIpInfo.dnUnitSet.equals(dnUnitSet, ignoreCase = true) else true
                    if (removeParam) {
                        ipListLocal.remove(newIpInfo)
                    }
                }
            }
        }
        if (ipListLocal.isNotEmpty()) {
            addressInfo.ipList.addAll(ipListLocal)
            dataBase.updateAddressInfos(addressInfo)
            addressCache.addressCache.put(addressCache.buildDnsKey(addressInfo.host, addressInfo.carrier), listOf(addressInfo))
        }

        //match the ip list by port carrier and dnUnit set
        val matchList = mutableListOf<IpInfo>()
        addressInfo.ipList.forEach { ipInfo ->
            if (isIpUsable(ipInfo, port, dnUnitSet, carrier)) {
                matchList.add(ipInfo)
            }
        }
        val notExpireMatchList = mutableListOf<IpInfo>()
        matchList.forEach {
            if (!it.isExpire) {
                notExpireMatchList.add(it)
            }
        }

        // Picks a random unexpired match first; only when no match is unexpired does it pick from
        // all matches.
        val matchIfNotExpire = if (notExpireMatchList.isNotEmpty()) RandomPicker.pick(notExpireMatchList)
                ?: notExpireMatchList.first() else if (matchList.isNotEmpty()) RandomPicker.pick(matchList)
                ?: notExpireMatchList.first() else null
        // The chosen entry comes first, followed by every other match, expired ones included.
        if (matchIfNotExpire != null) {
            ips.add(matchIfNotExpire)
            //if have more than one
            matchList.forEach {
                if (matchIfNotExpire != it) {
                    ips.add(it)
                }
            }
        }
        var status = 0
        var action: () -> Unit = NoopCallback
        // All matches expired: entries whose expire time has passed are dropped from the in-memory
        // list and the cache now. ips still returns the expired matches, and the database write
        // waits for the returned action.
        if (ips.isNotEmpty() && notExpireMatchList.isEmpty()) {
            status = 2
            logger.info("DnsUnionLogic", "all match ip expire:$matchList")
            val expireIpInfos = mutableListOf<IpInfo>()
            addressInfo.ipList.forEach {
                if (it.expire < TimeUtil.now()) {
                    expireIpInfos.add(it)
                }
            }
            addressInfo.ipList.removeAll(expireIpInfos)
            addressCache.addressCache.put(addressCache.buildDnsKey(addressInfo.host, addressInfo.carrier), listOf(addressInfo))
            action = {
                dataBase.updateAddressInfos(addressInfo)
            }
        }
        if (ips.isNotEmpty()) {
            logger.info("DnsUnionLogic", "ip list cache hit :ip info $ips")
            if (ips.isNotEmpty()) {
                // IP literals go first and the other entries, mapped through IpInfoMapper, go
                // after them, so names are resolved only after all literals.
                val ipAddressList = ips.filter { CloudHelper.isValidInput(it.ip) }.toMutableList()
                val cnameList = ips.filterNot { CloudHelper.isValidInput(it.ip) }.map(IpInfoMapper)
                //translate address
                ipAddressList.addAll(cnameList)
                // IPv4 and IPv6 literals get addresses without a lookup and the loop goes on. A
                // name is resolved with InetAddress.getAllByName, and the first name that resolves
                // ends the loop, so later names stay unresolved.
                for (ipInfo in ipAddressList) {
                    try {
                        val parseResult = if (CloudHelper.isIPv4Address(ipInfo.ip)) {
                            val address = ipToBytes(ipInfo.ip)
                            val inetAddress = InetAddress.getByAddress(ipInfo.host, address)
                            if (ipInfo.inetAddress == null) {
                                ipInfo.inetAddress = inetAddress
                            }
                            if (ipInfo.inetAddressList == null) {
                                ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(inetAddress))
                            }
                            false
                        } else if (IpUtil.isIpv6(ipInfo.ip)) {
                            val inetAddress = InetAddress.getByName(ipInfo.ip)
                            if (ipInfo.inetAddress == null) {
                                ipInfo.inetAddress = inetAddress
                            }
                            if (ipInfo.inetAddressList == null) {
                                ipInfo.inetAddressList = CopyOnWriteArrayList(listOf(inetAddress))
                            }
                            false
                        } else {
                            val inetAddressArray = InetAddress.getAllByName(ipInfo.ip)
                            val inetAddressList = inetAddressArray?.toList()
                            if (!inetAddressList.isNullOrEmpty()) {
                                ipInfo.inetAddress = inetAddressList.first()
                                ipInfo.inetAddressList = CopyOnWriteArrayList(inetAddressList)
                                true
                            } else {
                                false
                            }
                        }
                        if (parseResult) {
                            break
                        }
                    } catch (e: UnknownHostException) {
                        logger.debug("DnsUnionLogic", "create inetAddress fail ${ipInfo.ip}")
                    }
                }
                // Keeps only entries that hold at least one InetAddress, whether it was set in
                // this call or earlier.
                val tempIpList = mutableListOf<IpInfo>()
                ipAddressList.forEach {
                    if (it.inetAddressList.isNullOrEmpty().not()) {
                        tempIpList.add(it)
                    }
                }
                ips = tempIpList
            }
            if (ips.isEmpty()) {
                logger.info("DnsUnionLogic", "cname list can not be explained")
            }
            return Triple(status, ips, action)
        } else {
            logger.info("DnsUnionLogic", "ip list cache not hit")
            return Triple(1, emptyList(), NoopCallback)
        }

    }


    /**
     * The cache key combines host with the carrier the dispatcher reports now, so the same host on
     * another carrier is a separate entry.
     */
    fun getCachedAddress(host: String): AddressInfo? {
        val carrier = addressCache.environment.dispatcher.getSubtitle()
        val key = addressCache.buildDnsKey(host, carrier)
        val store = addressCache.addressCache.reader(AddressInfoQuery(resolver = addressCache, host = host, carrier = carrier))
        return store.key(key).get().firstOrNull()
    }

    /**
     * An entry is usable when it has not failed recently, has the same port and the same carrier
     * ignoring case (null counts as empty), and its dn unit set is empty in the request, blank in
     * the entry, or equal ignoring case. Example: dnUnit "a" passes against an entry with no set
     * and fails against set "b".
     */
    fun isIpUsable(ipInfo: IpInfo, port: Int, dnUnit: String, carrier: String?): Boolean {
        // ips that failed within the last 30 minutes are skipped
        return !ipInfo.isFailedRecently(1800000L) && port == ipInfo.port && ipInfo.carrier.equals(carrier
                ?: "", ignoreCase = true) && (dnUnit.isEmpty() || ipInfo.dnUnitSet.isNullOrBlank() || (ipInfo.dnUnitSet.equals(dnUnit, ignoreCase = true)))
    }


    /**
     * With sync true, the /v2/d query runs on the caller's thread, and the method returns whether
     * it produced a non-blank dn unit set and a non-empty IP list. Otherwise actionBefore and the
     * query are queued on ioExecutor and the method returns false at once. A refresh for a key
     * already in querying does nothing and yields false.
     */
    fun requestRefresh(addressInfo: AddressInfo, disDelay: Boolean, sync: Boolean, refreshSet: Boolean, actionBefore: () -> Unit): Boolean {
        val action = {
            val key = addressCache.buildDnsKey(addressInfo.host, addressInfo.carrier)
            val removed = !querying.add(key)
            val update = if (!removed) {
                // The finally block releases the key even when the request throws.
                try {
                var oldCarrier = context.dispatcher.getSubtitle()
                // disDelay holds the running thread for one second before the request.
                if (disDelay) {
                    Thread.sleep(1000)
                }
                val host = addressInfo.host
                val url = "/v2/d"
                val request = CallRequest<Pair<DomainUnitEntity?, List<IpInfo>?>>(url, true)
                request.setResultCheck(NonEmptyDnUnitPredicate)
                request.setCallback = DnUnitSetParser(config = this, callerCarrier = oldCarrier, addressInfo = addressInfo, addressUrl = url, host = host)
                request.addParam("dn", host ?: "")
                request.addParam("region", regionConfig.region)
                request.addParam("adg", context.dispatcher.getAdg())
                // Sends the cached dn unit set, or the fixed marker special-null-set when none is
                // cached.
                val tempSet = setCache.findDnUnitSet(host ?: "")
                if (tempSet.isNullOrEmpty().not()) {
                    request.addParam("set", setCache.findDnUnitSet(host ?: "").toString())
                } else {
                    request.addParam("set", "special-null-set")
                }
                request.addParam("refreshSet", refreshSet.toString())
                var aug = config.aug()
                if (aug.isNotEmpty()) {
                    request.addParam("aug", aug)
                }
                // A null response skips every cache and database update.
                val response = httpClient?.execute(request)
                var dnUnitEntity: DomainUnitEntity? = null
                val result = if (response != null) {
                    dnUnitEntity = response.first
                    if (dnUnitEntity != null) {
                        // This is the set-cache key; the address-cache lookup further down still
                        // uses the outer DNS key.
                        val key = setCache.buildCacheKey(addressInfo.host)
                        val cache = setCache.getDatabase()
                        cache.remove(key)
                        // A non-blank set replaces the cached entry and is stored. A blank set
                        // only removes the cache entry and deletes the stored set inside a
                        // transaction, and SQLite errors there are just logged.
                        if (dnUnitEntity.dnUnitSet.isBlank().not()) {
                            cache.put(key, listOf(dnUnitEntity))
                        }
                        if (dnUnitEntity.dnUnitSet.isBlank()) {
                            val dn = addressInfo.host
                            val aug = config.aug()
                            try {
                                dataBase.getDatabase().runInTransaction(DnUnitDeleteTask(dataBase, aug, dn))
                            } catch (e: Exception) {
                                dataBase.logger?.warn("HttpDnsDao", "clearDnUnitSet sqlite error")
                            }
                        } else {
                            dataBase.updateDnUnitSet(dnUnitEntity)
                        }
                    }
                    val dnUnitSet = dnUnitEntity?.dnUnitSet?.takeIf { !it.isBlank() }
                    //update ip list
                    var ipInfoList = response.second
                    if (!ipInfoList.isNullOrEmpty()) {
                        // Cached IPs that failed recently and appear again in the response are
                        // kept beside the fresh entries, with the fresh expire and weight, so
                        // their failure record is not lost.
                        val failedIpList = mutableListOf<IpInfo>()
                        val cacheStore = addressCache.addressCache
                        val cacheAddressInfo = cacheStore.get(key).firstOrNull()
                        if (cacheAddressInfo != null) {
                            val cachedIps = cacheAddressInfo.ipList
                            if (cachedIps != null) {
                                for (i in cachedIps) {
                                    if (i.isFailedRecently()) {
                                        for (j in ipInfoList) {
                                            if (j.ip == i.ip) {
                                                i.expire = j.expire
                                                i.weight = j.weight
                                                failedIpList.add(i)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        val mergedIpList = ipInfoList.toMutableList().also {
                            it.addAll(failedIpList)
                        }
                        addressInfo.ipList.clear()
                        addressInfo.ipList.addAll(mergedIpList)
                        // Clearing latelyIp makes the next resolveIpList choose from the new list.
                        addressInfo.latelyIp = null
                        cacheStore.put(key, listOf(addressInfo))
                        dataBase.updateAddressInfos(addressInfo)
                        logger.info("DnsUnionLogic", "notify ${addressInfo.host} ip list change to client for evict the connection")
                        // Listeners receive only the IPs from the response, not the kept failed
                        // entries.
                        DnsCallbackBroadcaster.onItemChanged(addressInfo.host, ipInfoList.map { it.ip })
                        ipInfoList = addressInfo.ipList
                    }
                    dnUnitSet to ipInfoList
                } else {
                    null
                }
                result
                } finally {
                    querying.remove(key)
                }
            } else
                null
            update?.first != null && update.second?.isNotEmpty() == true
        }

        return if (sync) {
            actionBefore()
            action()
        } else {
            context.ioExecutor.execute(SequentialActions(actionBefore, action))
            false
        }
    }

    /**
     * Refreshes the cached AddressInfo for host, or a blank one for the current carrier when none
     * is cached.
     */
    fun requestHost(host: String, disDelay: Boolean, sync: Boolean, refreshSet: Boolean, actionBefore: () -> Unit): Boolean {
        val carrier = context.dispatcher.getSubtitle()
        val addressInfo = getCachedAddress(host) ?: AddressInfo(host, RequestType.TYPE_HTTP.value(), carrier ?: "")
        return requestRefresh(addressInfo, disDelay, sync, refreshSet, actionBefore)
    }

    fun getDnUnitSet(host: String): String? {
        return setCache.findDnUnitSet(host)
    }

    companion object {

        /**
         * refresh  the address info
         * @param host host
         */
        @JvmStatic
        fun refreshHost(config: DnsUnionLogic, host: String, refreshSet: Boolean): Boolean {
            // Runs a synchronous refresh with no delay and an empty preceding action.
            return config.requestHost(host, false, true, refreshSet, NoopAction)
        }
    }
}
