/*
 * Fetches the HttpDNS server list for one host from the server-host endpoint and stores it in the
 * in-memory cache and the database. A run first claims the host in the manager's updatingHosts
 * set, so concurrent runs for it drop out, and releases it on each normal exit. Each body line is
 * read as comma-separated host, lifetime in seconds and scheme flag. The server's GSLB key is
 * saved, and a preference holds the time of the next refresh.
 */
package app.dns

import android.text.TextUtils
import app.config2.DnsRequestOptions
import app.httpdns2.HttpDnsDao
import app.httpdns2.ServerHostReplaceTransaction
import app.http.Request
import app.service.ServiceLocator
import app.util.TimeUtil
import app.net2.NetworkCall
import app.net2.SessionInfo
import com.heytap.httpdns.serverHost.ServerHostInfo

internal class ServerHostUpdater(
        private val manager: ServerHostManager,
        private val host: String,
        private val presetHost: String?
) : Runnable {

    override fun run() {
        // add returns false when another run already holds this host, so this run does nothing.
        if (!manager.updatingHosts.add(host)) {
            return
        }

        // May be replaced by the server's GSLB key below and is saved as the preset host of every
        // new record.
        var currentPresetHost = presetHost

        // 从ServerHost获取ip列表
        val url = MarkPlaybackState.hostOf(manager.appInfo) +
                "/getHttpDnsServerList" +
                "?region=${manager.appInfo.region}"
        val request = Request.Builder()
        request.url = url
        request.timeout(3000, 3000, 3000)
        request.header("Connection", "Close")
        request.header("Accept-Security", "v2")
        val sessionInfo = ServiceLocator[SessionInfo::class.java]
        request.header("Package-Name", sessionInfo!!.getId())
        request.header("TAP-GSLB-KEY",
                manager.envHolder.loadGslbKey())
        if (host.startsWith("https:", true)) {
            request.header("forceHttps", "1")
        }

        manager.logger.verbose("DnsServerHost.Manager", "request host server. url:$url ," +
                "header:${request.headers}")
        var tap: TapConfig
        var httpDnsDebugPort: Int? = null
        try {
            val builtRequest = request.build()
            val networkCall = ServiceLocator[NetworkCall::class.java] as NetworkCall
            val response = networkCall.execute(builtRequest)
            val respGslbKey = response?.headers?.get("TAP-GSLB-KEY")
            // For the wifi preset, a non-empty key in the response becomes the preset host of the
            // new records.
            if (currentPresetHost == "wifi" && !TextUtils.isEmpty(respGslbKey)) {
                currentPresetHost = respGslbKey
            }
            manager.envHolder.saveGslbKey(respGslbKey)
            // A missing or non-numeric header gives null; a number overrides each record's port
            // only when customHostsEnabled is set.
            httpDnsDebugPort = response!!.headers!!["httpdns_debug_port"]?.toIntOrNull()
            tap = TapConfig.fromResponse("DnsServerHost.Manager", url, response, true, manager.appInfo, manager.logger)
        } catch (e: Exception) {
            manager.logger.error("DnsServerHost.Client", "request server ip failed", e)
            // Any failure building or executing the request becomes an unsuccessful TapConfig
            // carrying the exception text.
            tap = TapConfig(null, false, null, e.toString())
        }

        // 解析ServerHost
        if (tap.success) {
            val body = tap.body
            manager.statsReporter?.recordRequest(true, "/getHttpDnsServerList",
                    "", manager.appInfo.region, manager.envHolder.dispatcher.getTitle(), manager.dnsConfig.aug(), tap.message
                        ?: "")

            // The success is already counted; an empty body ends the run without touching cache,
            // database or expiry.
            if (body.isNullOrEmpty()) {
                // 没有返回ServerHost
                manager.logger.info("DnsServerHost.Manager",
                        "updateServerHostThread success but body empty. msg:${tap.message ?: ""}", null)
                // Needed because this return skips the release at the end of run.
                manager.updatingHosts.remove(host)
                return
            }

            // 成功拿到ServerHost
            var minExpiredAt = Long.MAX_VALUE
            // Provisional refresh time five minutes ahead, written before parsing so it stands if
            // no line is valid.
            val expiredAt = TimeUtil.now() + 5 * 60 * 1000
            manager.prefs.edit().putLong("server_host.expired_at$host", expiredAt).apply()
            val list: MutableList<ServerHostInfo> = ArrayList()

            body.split("\\r?\\n".toRegex()).forEach { line ->
                var serverHostInfo: ServerHostInfo? = null

                if (line.isNotEmpty()) {
                    // Trailing empty fields are dropped, so "a,600,1," still gives three fields;
                    // fields past the third are ignored.
                    val strings = line.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if (strings.size >= 3) {
                        // A non-numeric lifetime or scheme throws inside runCatching and yields
                        // null, skipping the line.
                        serverHostInfo = kotlin.runCatching {
                            ServerHostInfo(host, currentPresetHost ?: "").apply {
                                this.host = strings[0]
                                val expireSecond = strings[1].toInt()
                                if (expireSecond <= 0) {
                                    // The labelled return leaves the forEach lambda for this line
                                    // only, dropping zero or negative lifetimes.
                                    return@forEach
                                }
                                // Seconds become an absolute time in milliseconds, computed in
                                // Long. Example: "a,600,1" expires 600000 ms from now, scheme
                                // https, port 443.
                                this.expiredAt = TimeUtil.now() + expireSecond * 1000L
                                this.scheme = if (strings[2].toInt() == 1) "https" else "http"
                                this.port = if ("https" == this.scheme) 443 else 80
                                this.weight = 1
                            }
                        }.getOrNull()
                    }
                }

                serverHostInfo?.let {
                    if (it.isValid()) {
                        if (manager.appInfo.customHostsEnabled && httpDnsDebugPort != null) {
                            it.port = httpDnsDebugPort!!
                        }
                        list.add(it)
                        if (minExpiredAt > it.expiredAt) {
                            minExpiredAt = it.expiredAt
                        }
                    }
                }
            }

            if (list.isNotEmpty()) {
                // The cache is written before the database, so it holds the new list even if the
                // database write fails.
                manager.executor.put(host, list)
                // set cache
                manager.dao.updateServerHostList(host, list, currentPresetHost)
                // refresh next request time
                manager.dao.queryServerHostList()?.forEach {
                    // The refresh time drops to the earliest expiry among the new records and
                    // stored rows, so no known entry lapses first.
                    if (it.expiredAt < minExpiredAt) {
                        minExpiredAt = it.expiredAt
                    }
                }
                if (minExpiredAt != Long.MAX_VALUE) {
                    manager.prefs.edit().putLong("server_host.expired_at$host", minExpiredAt).apply()
                }
            }
        } else { // 拿ServerHost失败
            manager.statsReporter?.recordRequest(false, "/getHttpDnsServerList",
                    "", manager.appInfo.region, manager.envHolder.dispatcher.getTitle(), manager.dnsConfig.aug(), tap.message
                        ?: "")
            manager.logger.debug("DnsServerHost.Manager",
                    "updateServerHostThread failed. msg:${tap.message ?: ""}", null)
        }

        manager.updatingHosts.remove(host)
    }

    /**
     * Replaces the host's stored list inside one transaction; a database error is only logged, not
     * rethrown.
     */
    private fun HttpDnsDao.updateServerHostList(host: String, list: List<ServerHostInfo>, normalizedPresetHost: String?) {
        try {
            this.getDatabase().runInTransaction(ServerHostReplaceTransaction(host, list, normalizedPresetHost))
        } catch (e: Exception) {
            this.logger?.let {
                it.warn("HttpDnsDao", "updateServerHostList sqlite error")
            }
        }
    }

    /**
     * Returns null on a database error, so the caller uses only the new records' expiries.
     */
    private fun HttpDnsDao.queryServerHostList(): List<ServerHostInfo>? =
            try {
                this.getDatabase().query(
                        DnsRequestOptions(),
                        ServerHostInfo::class.java)
            } catch (e: Exception) {
                this.logger?.let { logger ->
                    logger.warn("HttpDnsDao", "queryServerHostList sqlite error")
                }
                null
            }
}
