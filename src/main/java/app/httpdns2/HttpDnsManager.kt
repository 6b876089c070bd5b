/*
 * Wires up the HTTP DNS stack from a service locator: device resources, server hosts, a query
 * client shared by the white-list and unit-set logic, and an optional shared allnet instance. It
 * also registers a request header provider and a response header reader. Connection reports mark
 * cached IPs as succeeded or failed, persist them, and may trigger a host refresh. findIndex picks
 * the resolver route per host.
 */
package app.httpdns2

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import app.bribenor.BribeNorConfig
import app.bribenor.BribeNorManager
import app.bribenor.DnsNotifyTask
import app.cache.order.GslbCommandHandler
import app.stat.StatsReporter
import defaults.ValueHolder
import app.dns.DnsQueryClient
import app.dns.EnvPrimaryHostSupplier
import app.dns.EnvSecondaryHostSupplier
import app.dns.GetServerHostsLambda
import app.dns.ConfigListSupplier
import app.dns.ResolveConfig
import app.dns.ServerHostManager
import app.httpdns.addon.DnsAddonLogic
import app.httpdns.extra.DnsExtraLogic
import app.httpdns.union.DnsCombineInterceptor
import app.httpdns.union.DnsUnionLogic
import app.net.request.DnsType as RequestType
import app.net2.ConfigUpdater
import app.net2.EventReporter
import app.net2.HeaderProvider
import app.net2.RecorderSession
import app.net2.SupportChecker
import app.event.DnsEvent
import app.service.ServiceLocator
import app.trace.Interceptor
import app.util.TimeUtil
import app.httpdns.union.NoopAction
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment
import dns.whitelist.DomainWhiteInterceptor
import dns.whitelist.WhiteDnsLogic
import okhttp3.httpdns.IpInfo
import java.util.Locale
import java.util.concurrent.ExecutorService

internal class HttpDnsManager(
  serviceLocator: ServiceLocator,
  private val env: DnsEnvironment,
  private val config: HttpDnsConfig,
  private val allNetConfig: BribeNorConfig,
  private val dao: HttpDnsDao,
  preferences: SharedPreferences,
  private val sdkInfo: Interceptor?,
  service: ExecutorService?
) : EventReporter {
  internal val deviceResource: DeviceResource

  private var server: ServerHostManager

  val whiteList: WhiteDnsLogic

  var unitSetManager: DnsUnionLogic? = null

  private val gslbManager: Lazy<GslbCommandHandler>

  init {
    // Throws if no RecorderSession is registered.
    val recorderSession = serviceLocator.getService(RecorderSession::class.java)!!
    val serviceConfig = serviceLocator.getService(StatsReporter::class.java)
    deviceResource = DeviceResource(
      serviceLocator.context,
      serviceLocator.config,
      preferences,
      recorderSession,
      service ?: ServiceLocator.executor()
    )
    // `server` must exist before the lazy client is forced, because the client reads it through
    // GetServerHostsLambda.
    server = ServerHostManager(
      env,
      config,
      deviceResource,
      dao,
      serviceConfig
    )
    // Reading gslb.value for whiteList builds the client during init. DnsUnionLogic then gets the
    // same instance.
    val gslb = lazy {
      val serverProvider = GetServerHostsLambda(server)
      val dnsResolver = ResolveConfig(env, ResolveConfig.ResolveProviders().also { p ->
        p.hostSupplier = EnvPrimaryHostSupplier(env)
        p.fallbackHostSupplier = EnvSecondaryHostSupplier(env)
        p.serverHostsProvider = serverProvider
        p.presetHostsSupplier = ConfigListSupplier(env)
      })
      DnsQueryClient(env, deviceResource.logger, sdkInfo, dnsResolver, deviceResource)
    }
    whiteList =
      WhiteDnsLogic(
        env,
        config,
        deviceResource,
        dao,
        gslb.value,
        serviceConfig
      )
    // Runs off the calling thread and seeds the built-in white list only on first use. That means
    // the store is empty and no pull time was saved (default 0).
    deviceResource.ioExecutor.execute {
      config.innerWhiteList?.apply {
        val store = whiteList.store
        val selfWhite = store.getWhiteDomainList()
        val lastPullTime =
          whiteList.env.preferences.getLong("dn_list_pull_time", 0)
        if (selfWhite.isEmpty() && lastPullTime == 0L) {
          whiteList.logger.debug("WhiteDnsLogic", "setInnerWhiteList:$this")
          val se = map { DomainWhiteEntity(it) }
          store.updateWhiteDomainList(se)
        }
      }
    }
    serviceLocator.addListener(DomainWhiteInterceptor(whiteList, serviceLocator.config))
    // The unit-set logic and combine interceptor are built if either HTTP DNS or allnet is on.
    // Otherwise unitSetManager stays null and the unit-set features return early.
    if (config.enableHttpDns || allNetConfig.enable) {
      val d_ = DnsUnionLogic(env, config, deviceResource, dao, gslb.value, serviceConfig)
      val dnsCombineInterceptor = DnsCombineInterceptor(
        d_, serviceLocator.config, config.enableHttpDns,
        allNetConfig.enable, allNetConfig.extDnsCallback
      )
      serviceLocator.addListener(dnsCombineInterceptor)
      this.unitSetManager = d_
      DnsAddonLogic(config, deviceResource, dao)
      DnsExtraLogic(config, deviceResource, dao)
    }
    if (allNetConfig.enable) {
      val context = deviceResource.context
      val region = allNetConfig.region ?: ""
      val appId = allNetConfig.appId
      val appSecret = allNetConfig.appSecret
      // resolved for the shared allnet instance, which does not keep it
      val serialExecutor = service ?: ServiceLocator.executor()
      // Double-checked locking under the class lock means only one allnet manager is created per
      // process. It is skipped while context is null.
      if (context != null && BribeNorManager.instance == null) {
        synchronized(BribeNorManager::class.java) {
          if (BribeNorManager.instance == null) {
            // Locale.ROOT keeps uppercasing independent of device locale, e.g. "in" becomes "IN".
            val allnetEnv = DnsEnvironment(ApiEnv.RELEASE, region.uppercase(Locale.ROOT))
            // The shared DAO is created the same way, under its own class lock.
            if (HttpDnsDao.instance == null) {
              synchronized(HttpDnsDao::class.java) {
                if (HttpDnsDao.instance == null) {
                  HttpDnsDao.instance = HttpDnsDao(context, null, "")
                }
              }
            }
            val allnetDao = HttpDnsDao.instance!!
            context.getSharedPreferences("allnetHttpDnsInstance", Context.MODE_PRIVATE)
            val allnetConfig = BribeNorConfig(true, region, appId, appSecret)
            BribeNorManager.instance = BribeNorManager(allnetEnv, allnetDao, deviceResource, allnetConfig)
          }
        }
      }
    }
    serviceLocator.eventListeners.add(object : HeaderProvider {
      override fun getHeaders(url: String?): Map<String, String?> {
        // A null url parses as empty, so no host is found and no headers are sent.
        val uri = Uri.parse(url ?: "")
        val host = uri.host
        if (host.isNullOrEmpty()) {
          return emptyMap()
        }
        val headers = mutableMapOf<String, String?>()
        // TAP-SET is omitted when the device preference forces local DNS for this host. Otherwise
        // it is sent empty unless a unit set is known. The value "special-null-set" also keeps it
        // empty.
        if (!deviceResource.preferences
            .getBoolean("gslb_force_local_dns_$host", false)
        ) {
          headers["TAP-SET"] = ""
          val dnUnitSet = this@HttpDnsManager.unitSetManager?.getDnUnitSet(host)
          if (dnUnitSet != null && dnUnitSet != "special-null-set") {
            headers["TAP-SET"] = dnUnitSet
          }
        }
        val gslbCommandHandler = getGslbManager()
        val gslbHeaders = mutableMapOf(
          "TAP-GSLB" to ""
        )
        // The value is the host version and global version joined by a comma, e.g. "3,7".
        gslbHeaders["TAP-GSLB"] =
          "${gslbCommandHandler.getHostVersion(host)},${gslbCommandHandler.globalVersion}"
        // This reads the GSLB handler's own preferences, separately from the device preference
        // checked above.
        val localDns = gslbCommandHandler.prefs
          .getBoolean("gslb_force_local_dns_$host", false)
        if (localDns) {
          gslbHeaders["LOCAL-DNS"] = "1"
        }
        headers.putAll(gslbHeaders)
        // fields separated by \u0001, sent Base64-encoded
        val routeData = "1" + "\u0001" + deviceResource.dispatcher.getDeviceId() + "\u0001" +
          config.appVersion + "\u0001" + deviceResource.dispatcher.getModel() + "\u0001" +
          deviceResource.dispatcher.getBrand() + "\u0001" + config.region + "\u0001" + config.aug()
        // Base64.DEFAULT is 0, so only NO_WRAP applies and the value stays on a single header
        // line.
        val encoded = Base64.encode(routeData.toByteArray(Charsets.UTF_8), Base64.DEFAULT or Base64.NO_WRAP)
        headers["Route-Data"] = String(encoded, Charsets.UTF_8)
        return headers
      }
    })
    // Reads response headers: a TAP-GSLB version goes to the GSLB handler, and a TAP-GSLB-KEY is
    // stored on the device resource.
    serviceLocator.resolvedListeners.add(object : ConfigUpdater {
      override fun transform(url: String, headerGetter: (String) -> String?) {
        val headerVersion = headerGetter("TAP-GSLB")
        if (headerVersion != null) {
          getGslbManager().handleHeader(url, headerVersion)
        }
        val headerKey = headerGetter("TAP-GSLB-KEY")
        if (headerKey != null) {
          deviceResource.saveGslbKey(headerKey)
        }
      }
    })
    // gslbManager is assigned last. The callbacks above read it only when they run, and the
    // handler is built on first use.
    gslbManager = lazy { GslbCommandHandler(this) }
  }

  override fun reportEvent(
    host: String,
    port: Int?,
    ip: String?,
    isConnectedSuccess: Boolean,
    errorMsg: String
  ) {
    // Only white-listed hosts have IP state to update.
    if (!isWhiteListed(host)) {
      return
    }
    // Falls back to an empty address record for the current carrier when nothing is cached. The
    // filter below then finds no IPs.
    val addressInfo = unitSetManager?.getCachedAddress(host) ?: AddressInfo(
      host,
      RequestType.TYPE_HTTP.value(),
      deviceResource.dispatcher.getSubtitle() ?: ""
    )
    val operatorType = deviceResource.dispatcher.getSubtitle()
    val dnUnitSet = unitSetManager?.getDnUnitSet(host) ?: ""
    val c = addressInfo

    // Keeps entries whose carrier equals the current subtitle (case-sensitive) and whose addresses
    // include the reported ip. With a port, the port must also match.
    val ipList = c.ipList.filter { addressInfo ->
      val ines = addressInfo.inetAddressList?.map { it.hostAddress }
      addressInfo.carrier.equals(operatorType, false) && ines?.contains(ip) == true
    }.filter { ipInfo ->
      if (port != null) {
        ipInfo.port == port
      } else true
    }
    val modify = mutableListOf<IpInfo>()
    for (ipInfo in ipList) {
      // A success is written only when markSuccess reports a change. A failure is always written,
      // with one failure, the current time and the error message.
      if (isConnectedSuccess) {
        c.latelyIp = ipInfo
        if (ipInfo.markSuccess()) {
          modify.add(ipInfo)
          deviceResource.logger.debug(
            "HttpDnsCore",
            "mark ip success:$ipInfo"
          )
        }
      } else {
        ipInfo.markFailed(1, TimeUtil.now(), errorMsg)
        deviceResource.logger.warn(
          "HttpDnsCore",
          "mark IP failed:$ipInfo"
        )
        modify.add(ipInfo)
      }
    }
    try {
      // A database error is logged and swallowed, so the in-memory marks stay even if persisting
      // fails.
      dao.getDatabase().runInTransaction(IpInfoUpdateTransaction(dao, modify))
    } catch (e: Exception) {
      dao.logger?.info("HttpDnsDao", "updateIpInfo sqlite error")
    }
    deviceResource.ioExecutor.execute {
      // A refresh happens only after a failure that leaves no usable address. With unit sets
      // enabled, it also needs a known unit set.
      if (!c.isAddressAvailable() && !isConnectedSuccess) {
        deviceResource.logger.warn(
          "HttpDnsCore",
          "refresh dns dnSet $dnUnitSet for has not available ip info"
        )
        if (!config.isEnableDnUnitSet || dnUnitSet.isNotEmpty()) {
          unitSetManager?.let { DnsUnionLogic.refreshHost(it, c.host, false) }
        }
      }
    }
  }

  override fun reportTrace(
    url: String,
    address: String?,
    state: Int,
    param: Boolean,
    costTimeMs: Boolean,
    errBody: String?
  ) {
    // Only allnet-type traces are forwarded. They go to the allnet manager's executor when that
    // manager exists and is enabled and the url is non-empty.
    if (state == RequestType.TYPE_HTTP_ALLNET.value()) {
      val tp = DnsEvent()
      tp.costTime = costTimeMs
      tp.param = param
      tp.errBody = errBody
      if (allNetConfig.enable) {
        val callback = allNetConfig.extDnsCallback
        val manager = BribeNorManager.instance
        if (manager != null && manager.enabled && url.isNotEmpty()) {
          manager.executor.execute(DnsNotifyTask(manager, callback, url, address, tp))
        }
      }
    }
  }

  /**
   * Returns 1 to route through HTTP DNS and 0 otherwise, checked in order. For example, a
   * white-listed host with HTTP DNS on gets 1 even if the support checker claims it. A host the
   * checker supports gets 0 even with allnet enabled.
   */
  override fun findIndex(host: String): Int {
    if (!config.enableHttpDns && !allNetConfig.enable) {
      return 0
    }
    val supportChecker = ServiceLocator[SupportChecker::class.java]
    return when {
      config.enableHttpDns && this.isWhiteListed(host) -> 1
      supportChecker?.isSupported(host) == true -> 0
      allNetConfig.enable -> if (BribeNorManager.instance?.enabled == true) 1 else 0
      else -> 0
    }
  }

  /**
   * Adds the host to both the stored white list and the cached copy, so later lookups see it
   * without a reload.
   */
  override fun remove(host: String) {
    val entity = listOf(DomainWhiteEntity(host))
    whiteList.store.addWhiteList(entity)
    val cache = whiteList.cacheHolder
    val whiteDomains = cache.get("white_domain_cache_key").toMutableList()
    whiteDomains.add(DomainWhiteEntity(host))
    cache.put("white_domain_cache_key", whiteDomains)
  }

  fun refreshWhiteList() {
    val wl = whiteList
    val entity = wl.cacheSource.get()
    // Fetches remotely only when the cache is empty or the last pull has expired. The results are
    // not returned.
    if (entity.isEmpty() || wl.isPullExpired()) {
      wl.remoteSource.get()
    }
  }

  /**
   * Asks the server again for every white-listed host (a GSLB reset command); true only when
   * unit-set lookups are on and every host got an answer with addresses.
   */
  fun requestAllHost(refreshSet: Boolean): Boolean {
    val union = unitSetManager ?: return false
    // map runs every request before all() checks them, so one failure does not skip the remaining
    // hosts.
    return whiteList.cacheSource.get().map { union.requestHost(it.host, false, true, refreshSet, NoopAction) }.all { it }
  }

  /**
   * Keeps a unit set the server pushed for host (a GSLB command): stored with the current aug and
   * device group, and put in the unit-set cache. True once stored.
   */
  fun saveHttpDnsHttpUnitSet(host: String, dnUnitSet: String, expireAt: Long, dnsType: String, updateCache: Boolean): Boolean {
    val union = unitSetManager ?: return false
    val entity = DomainUnitEntity(dnUnitSet, host, config.aug(), deviceResource.dispatcher.getAdg())
    deviceResource.logger.debug("HttpDnsCore", "save unit set $entity (type $dnsType) until $expireAt")
    dao.updateDnUnitSet(entity)
    if (updateCache) {
      // The cache entry replaces any earlier list for the host with this single entity.
      union.setCache.getDatabase().put(union.setCache.buildCacheKey(host), listOf(entity))
    }
    return true
  }

  /**
   * The first call builds the handler with this manager. Later calls reuse it.
   */
  fun getGslbManager(): GslbCommandHandler {
    return gslbManager.value
  }

  fun isWhiteListed(host: String): Boolean {
    return whiteList.containsHost(host)
  }

  companion object {
    @Volatile
    @JvmField
    var valueHolder: ValueHolder<String>? = null
  }
}
