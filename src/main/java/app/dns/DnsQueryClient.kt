/*
 * Queries DNS servers over HTTP and walks a chain of fallback hosts until a result passes the
 * request's check. execute takes candidate hosts from ResolveConfig's providers, builds each
 * target URL and optional Host header, and hands them to queryHost. queryHost adds query
 * parameters and GSLB headers, runs the call through the optional Interceptor and the registered
 * NetworkCall, stores any returned TAP-GSLB-KEY and wraps the response as a TapConfig. setCallback
 * turns each TapConfig into a RESULT, which counts only when resultCheck accepts it.
 */
package app.dns

import android.util.Pair
import app.logger.SdkLogger
import app.compat.CloudHelper
import app.http.Request
import app.net2.NetworkCall
import app.net2.SessionInfo
import app.net2.SupportChecker
import app.service.ServiceLocator
import app.trace.Interceptor
import app.url.UrlBuilder
import app.util.RandomPicker
import device.gslb.DeviceResource
import device.gslb.DnsEnvironment

@Suppress("UNCHECKED_CAST")
internal class DnsQueryClient(
    val environment: DnsEnvironment,
    val logger: SdkLogger?,
    val interceptor: Interceptor?,
    val config: ResolveConfig,
    val deviceResource: DeviceResource
) {

    /**
     * Exceptions raised inside the try become a TapConfig that carries the exception text. The
     * SessionInfo lookup and the GSLB key load happen before the try, so a failure there still
     * propagates to the caller.
     */
    fun <RESULT> queryHost(host: String, hostHeader: String?, request: CallRequest<RESULT>): TapConfig {

        val urlBuilder = UrlBuilder(host + request.url)

        for (entry in request.param.entries) {
            val key = entry.key
            val value = entry.value
            // Entries with a null or empty key are skipped, and values are added as they are.
            if (key != null && key.isNotEmpty()) {
                urlBuilder.params.add(Pair(key, value))
            }
        }

        // url
        val url = urlBuilder.build()
        val builder = Request.Builder()

        builder.url(url)

        // When non-null, this is sent as the Host header; execute passes null only for the plain
        // domain attempt.
        if (hostHeader != null) {
            builder.header("Host", hostHeader)
        }

        builder.header("Connection", "Close")

        builder.header("Accept-Security", "v2")

        builder.header("Package-Name", ServiceLocator[SessionInfo::class.java]!!.getId())

        // Async requests send the stored command versions for this host and globally as
        // "host,global", with 0 when absent (e.g. "3,7"); other requests send the stored GSLB key
        // instead.
        if (request.async) {
            builder.header(
                "TAP-GSLB",
                deviceResource.preferences.getLong("gslb_cmd_ver_host_$host", 0L).toString() + "," +
                        deviceResource.preferences.getLong("gslb_cmd_ver_global", 0L)
            )
        } else {
            builder.header("TAP-GSLB-KEY", deviceResource.loadGslbKey())
        }

        for (header in request.header.entries) {
            builder.header(header.key, header.value)
        }

        builder.timeout(2000, 2000, 2000)

        logger?.debug(
            "DnsServerHost.Client", "request dns server: " + urlBuilder.build() + " ," +
                    "header:" + builder.headers + ", hostInHeader:" + hostHeader + ", fast:true"
        )

        return try {
            val dnsRequest = builder.build()
            val handler = ServiceLocator[NetworkCall::class.java] as NetworkCall

            // If there is no interceptor, or it returns null, the handler executes the request
            // directly.
            val response = interceptor?.intercept(dnsRequest) {
                handler.execute(dnsRequest)
            } ?: handler.execute(dnsRequest)
            val responseHeaders = response?.headers
            // Whatever the response carries in TAP-GSLB-KEY, null included, goes to saveGslbKey,
            // and later non-async requests send the stored key.
            deviceResource.saveGslbKey(responseHeaders?.get("TAP-GSLB-KEY"))
            TapConfig.fromResponse("DnsServerHost.Client", url, response, request.background, environment, logger)
        } catch (e: Exception) {
            logger?.debug("DnsServerHost.Client", "dns server failed $e")
            TapConfig(null, false, null, e.toString())
        }
    }

    /**
     * Tries random cached server hosts first, then the configured domain, then the preset addresses.
     */
    fun <RESULT> execute(request: CallRequest<RESULT>): RESULT? {
        val resolveConfig = config
        val hostsProvider = resolveConfig.providers.serverHostsProvider
        // Cached server hosts for the lazily computed host name; a missing provider gives an empty
        // list.
        val primary = hostsProvider?.invoke(resolveConfig.lazyHost.value) ?: ArrayList()

        // A copy is needed so that picked entries can be removed, and each entry is tried once in
        // random order.
        val candidates = primary.toMutableList()
        var domain = ""
        if (candidates.isNotEmpty()) {
            while (candidates.size > 0) {
                val info = RandomPicker.pick(candidates)!!
                candidates.remove(info)
                val host = info.host
                val target: kotlin.Pair<String, String>? = if (CloudHelper.orZero(host?.length) == 0) {
                    null
                } else if (CloudHelper.isValidInput(info.host)) {
                    val parser = ServiceLocator[SupportChecker::class.java]
                    val parsed = parser?.parse(info.presetHost)
                    if (parsed != null) {
                        val port = parsed.port
                        if (port > 0) {
                            info.port = port
                        }
                    }
                    if (info.port == 0) {
                        info.port = if ("https" == info.scheme) 443 else 80
                    }
                    kotlin.Pair(
                        info.scheme + "://" + info.host + ":" + info.port,
                        parsed?.host ?: ""
                    )
                } else {
                    // Hosts failing isValidInput are used without a port and with an empty Host
                    // value.
                    kotlin.Pair(info.scheme + "://" + info.host, "")
                }
                // A result counts only when a resultCheck exists and accepts it; otherwise the
                // next host is tried.
                if (target != null) {
                    val tapConfig = queryHost(target.first, target.second, request)
                    val value = request.setCallback?.invoke(tapConfig)
                    val predicate = request.resultCheck
                    if (predicate != null && predicate.invoke(value as RESULT)) {
                        return value
                    }
                }
            }
        }

        val domainConfig = config
        // The primary environment takes hostSupplier and other environments take
        // fallbackHostSupplier; a missing supplier leaves domain empty, and the domain step is
        // skipped.
        val primaryHost = if (domainConfig.env.isPrimary) {
            domainConfig.providers.hostSupplier
        } else {
            domainConfig.providers.fallbackHostSupplier
        }?.invoke()
        if (primaryHost != null) {
            domain = primaryHost
        }

        // Holds only the domain and preset attempts; values from cached-host attempts are not
        // carried here.
        var result: RESULT?
        if (domain.isNotEmpty()) {
            logger?.debug("DnsServerHost.Client", "get " + domain + " ip info is null and retry use domain ")
            val tapConfig = queryHost(domain, null, request)
            result = request.setCallback?.invoke(tapConfig)
            val predicate = request.resultCheck
            if (predicate != null && predicate.invoke(result as RESULT)) {
                return result
            }
        } else {
            result = null
        }

        val presetHosts = config.providers.presetHostsSupplier?.invoke() ?: ArrayList()
        if (presetHosts.isNotEmpty()) {
            for (preset in presetHosts) {
                if (!preset.isNullOrEmpty()) {
                    val parser = ServiceLocator[SupportChecker::class.java]
                    // The domain is parsed again for every preset; when parse returns null, or no
                    // SupportChecker is registered, that preset is skipped.
                    val parsed = parser?.parse(domain)
                    if (parsed != null) {
                        val tapConfig = queryHost(parsed.scheme + "://" + preset, parsed.host, request)
                        result = request.setCallback?.invoke(tapConfig)
                        val predicate = request.resultCheck
                        if (predicate != null && predicate.invoke(result as RESULT)) {
                            return result
                        }
                    }
                }
            }
            // With no accepted result, the last callback value from the domain or preset steps is
            // returned even though it was rejected. It is null when none of those queries ran.
            return result
        }
        return result
    }
}
