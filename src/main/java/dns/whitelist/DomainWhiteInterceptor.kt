/*
 * Decides per request whether the whitelist applies: a host whose force-local preference is set is
 * marked in the request extras and passed on without consulting WhiteDnsLogic, while any other
 * host is looked up through WhiteDnsLogic.containsHost, that result is stored in the extras, and
 * the chain proceeds either way.
 */
package dns.whitelist

import app.logger.SdkLogger
import app.net.request.DnsResponse
import net.quatavia.Interceptor
import net.quatavia.RealChain

/**
 * 根据配置判断域名是否强制走本地DNS，并标记域名是否在域名白名单列表中
 */
internal class DomainWhiteInterceptor(private val whiteLogic: WhiteDnsLogic, private val logger: SdkLogger?) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): DnsResponse {
        val realChain = chain as RealChain
        val req = realChain.request
        val host = req.dnsServer.host
        // The preference key is per host and reads false when absent.
        val isForceLocalDnsHost =
            whiteLogic.env.preferences.getBoolean("gslb_force_local_dns_$host", false)
        if (isForceLocalDnsHost) {
            req.extras["CODE_FORCE_LOCAL"] = isForceLocalDnsHost
            logger?.debug("DomainWhiteInterceptor", "force local dns :$host")
            return realChain.proceed(req)
        }
        val containsHost = whiteLogic.containsHost(host)
        req.extras["CODE_HOST_NOT_IN_WHITE_LIST"] = containsHost
        if (!containsHost) {
            logger?.debug("DomainWhiteInterceptor", ":$host not in white list")
        }
        return realChain.proceed(req)
    }

}
