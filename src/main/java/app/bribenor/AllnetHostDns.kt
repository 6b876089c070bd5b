/*
 * Resolves addresses for one host through an HTTP DNS service and caches them per host and
 * carrier, both in memory and in the database. The first call to getDnsList loads all stored rows
 * of this DNS type into the RAM cache. After that it returns unexpired cached addresses, and on a
 * miss it asks the server with an MD5-signed request, at most once per 60 s. ResponseParser turns
 * the reply into IpInfo entries, reading carrierInfo and logger from this object. A non-empty
 * reply replaces the RAM entry and is written to the database on the I/O executor.
 */
package app.bribenor

import app.config2.DnsRequestOptions
import app.dns.CallRequest
import app.dns.ConfigListSupplier
import app.dns.DefaultStringSupplier
import app.dns.DnsQueryClient
import app.dns.EmptyHostListLambda
import app.dns.EnvStringSupplier
import app.dns.ResolveConfig
import app.httpdns2.HttpDnsDao
import app.httpdns2.IpInfoReplaceTransaction
import app.logger.SdkLogger
import app.net.request.DnsType
import app.net2.RecorderSession
import app.util.TimeUtil
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment
import okhttp3.httpdns.IpInfo
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

internal class AllnetHostDns(
    private val host: String,
    private val env: DnsEnvironment,
    private val deviceResource: DeviceResource,
    private val database: HttpDnsDao
) {

    private val executor by lazy {
        deviceResource.ioExecutor
    }
    internal val logger: SdkLogger by lazy {
        deviceResource.logger
    }
    internal val carrierInfo: RecorderSession by lazy {
        deviceResource.dispatcher
    }
    private val urlParser by lazy {
        UrlParserFactory()
    }
    /**
     * Keyed by the host followed by the carrier title, so host "a.com" with carrier "X" gives
     * "a.comX"; the database load builds the same key.
     */
    private val ramCache = mutableMapOf<String, List<IpInfo>>()
    private var pendingCount = 0
    private val lock = Any()

    /**
     * Set before the query runs, so the database is read at most once per instance, even when the
     * query fails.
     */
    private var loadedFromDb = false
    // time of the last server request, requests are limited to one per 60 s
    private var lastRequestTime = 0L

    /**
     * Built on the first server request only, with host suppliers taken from env.
     */
    private val httpCall by lazy {
        DnsQueryClient(
            env,
            logger,
            null,
            ResolveConfig(env, ResolveConfig.ResolveProviders().also { p ->
                p.hostSupplier = DefaultStringSupplier
                p.fallbackHostSupplier = EnvStringSupplier(env)
                p.serverHostsProvider = EmptyHostListLambda
                p.presetHostsSupplier = ConfigListSupplier(env)
            }), deviceResource
        )
    }

    /**
     * get dns list for the host, null or empty if not found or error
     *
     * @param url request url
     * @param onlyCache do only return ram cache
     * @return dns list
     */
    internal fun getDnsList(url: String, onlyCache: Boolean, appId: String, appSecret: String): List<IpInfo>? {
        val carrier = carrierInfo.getTitle()
        if (!loadedFromDb) {
            loadedFromDb = true
            val dbCache = mutableMapOf<String, List<IpInfo>>().apply {
                try {
                    val query = DnsRequestOptions(
                        selection = "dnsType = ?",
                        selectionArgs = arrayOf(DnsType.TYPE_HTTP_ALLNET.value().toString())
                    )
                    val allIpInfo = database.getDatabase().query(query, IpInfo::class.java)
                    if (allIpInfo != null) {
                        // Rows for every host of this DNS type are grouped, not only this host's,
                        // using the same host-plus-carrier key as the lookup below.
                        putAll(allIpInfo.groupBy { ipInfo ->
                            ipInfo.host + ipInfo.carrier
                        })
                    }
                } catch (e: Exception) {
                    database.logger?.info("HttpDnsDao", "queryIpInfoByType sqlite error")
                }
            }
            ramCache.putAll(dbCache)
            logger.verbose(
                "BribeNorSub",
                "getDnsListImpl. read from db to cache. host:$host,$dbCache,carrier:$carrier",
            )
        }
        // A hit with unexpired addresses returns a copy of them at once, without any network
        // request; a list whose addresses have all expired counts as a miss.
        var ramDns = ramCache[host + carrier]?.filterNot { it.isExpire }?.ifEmpty { null }?.toMutableList()
        // ramDns is never empty here, because ifEmpty turned an empty list into null.
        if (ramDns != null && ramDns.isNotEmpty()) {
            logger.verbose("BribeNorSub", "getDnsListImpl. got ram cache for host:$host, carrier:$carrier")
            return ramDns
        }
        // Cache-only callers get null on a miss before the rate limit is checked.
        if (onlyCache) {
            logger.verbose("BribeNorSub", "getDnsListImpl. return for only cache. host:$host, carrier:carrier")
            return null
        }
        // Example: if the last request finished at t=1000 ms, a call at t=50000 ms sees a gap of
        // 49000 ms and returns null.
        if (TimeUtil.now() - lastRequestTime < 60000) {
            logger.verbose("BribeNorSub", "getDnsListImpl. return for req gap less than 60_000 ms. host:$host, carrier:$carrier")
            return null
        }
        logger.verbose("BribeNorSub", "getDnsListImpl. request from server. host:$host, carrier:$carrier")
        val allnetReq = httpCall
        var uriStr = ""
        // urlParser holds the SupportChecker from UrlParserFactory; when it or parse gives null,
        // the uri parameter is sent empty.
        val uri = urlParser?.parse(url)
        if (uri != null) {
            var portStr = ""
            if (!(uri.scheme == "http" && uri.port == 80 || uri.scheme == "https" && uri.port == 443)) {
                portStr = ":${uri.port}"
            }
            uriStr = StringBuilder().apply {
                append(uri.scheme)
                append("://")
                append(host)
                append(portStr)
            }.toString()
        }
        // The check rejects empty results, and ResponseParser builds the IpInfo list from the raw
        // reply.
        val req = CallRequest<List<IpInfo>>("/httpdns/get", false)
        req.setResultCheck(NonEmptyListCheck)
        req.setCallback = ResponseParser(this@AllnetHostDns, host)
        val tsStr = TimeUtil.now().toString()
        // The sign is the lowercase hex MD5 of this string, two digits per byte, so byte 0x0A is
        // written "0a" and byte -1 is written "ff".
        val s = "appId=$appId&appSecret=$appSecret&dn=$host&ts=$tsStr"
        var sign = ""
        try {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5.digest(s.toByteArray(Charset.defaultCharset()))
            val sb = StringBuilder()
            for (b in digest) {
                // Masking turns a signed byte such as -1 into 255, and the padding keeps values
                // below 16 at two digits.
                val i: Int = b.toInt() and 0xff
                if (i < 0x10) sb.append("0")
                sb.append(i.toString(16))
            }
            sign = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
        }
        req.addParam("dn", host)
        req.addParam("ts", tsStr)
        req.addParam("appId", appId)
        req.addParam("sign", sign)
        req.addParam("uri", uriStr)
        req.addParam("f", "json")
        val result = allnetReq.execute(req)
        // Set after every attempt, including failed or empty ones, so the 60 s gap counts from the
        // end of the last request.
        lastRequestTime = TimeUtil.now()
        if (result != null && result.isNotEmpty()) {
            logger.verbose("BribeNorSub", "getDnsListImpl. store to ram. host:$host, carrier:$carrier")
            run {
                // ramDns is always null when this point is reached, so a fresh list is stored
                // under the key and then filled with the result, replacing any expired entries.
                if (ramDns == null) {
                    ramCache[host + carrier] = ArrayList<IpInfo>().also { ramDns = it }
                }
            }
            ramDns!!.clear()
            ramDns!!.addAll(result)
            logger.verbose("BribeNorSub", "getDnsListImpl. store to db. host:$host, carrier:carrier")
            // The database write runs on the I/O executor so the caller is not blocked; write
            // errors are only logged.
            executor.execute {
                try {
                    database.getDatabase().runInTransaction(IpInfoReplaceTransaction(result))
                } catch (e: Exception) {
                    database.logger?.info("HttpDnsDao", "insertOrReplaceIpInfo sqlite error")
                }
            }
        }
        // Returns a read-only view of the server's list; a null result passes through as null.
        return result?.let { Collections.unmodifiableList(it) }
    }

    fun hasPendingRequests(): Boolean {
        // pendingCount is read under lock.
        synchronized(lock) {
            return pendingCount > 0
        }
    }

    /**
     * Parsed fields of one server reply. ret stays -1 until the reply's "ret" is read, and
     * ResponseParser returns list only when ret is 200.
     */
    data class ExtDnsResult(
        var ret: Int = -1,
        var msg: String? = null,
        var version: Int = 0,
        val list: MutableList<IpInfo> = ArrayList(),
        var white: Boolean = false,
        var black: Boolean = false,
        var ecFilter: Boolean = false
    )

}
