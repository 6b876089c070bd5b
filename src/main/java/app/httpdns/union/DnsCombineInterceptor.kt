package app.httpdns.union

import app.bribenor.ConvertData
import app.logger.SdkLogger
import app.net.request.DnsResponse
import net.quatavia.Interceptor
import net.quatavia.RealChain

/**
 * The HTTP-DNS step of the lookup chain: a white-listed host (as DomainWhiteInterceptor marked it)
 * is answered from DnsUnionLogic's addresses. With none kept it asks the server at once; with only
 * expired ones it answers with them and refreshes in the background. Other hosts, forced-local
 * hosts and empty answers go on down the chain, to the local lookup. The allnet values are kept
 * for the allnet path, which InitTask leaves off.
 */
internal class DnsCombineInterceptor(
    private val unionLogic: DnsUnionLogic,
    private val logger: SdkLogger?,
    private val enableHttpDns: Boolean,
    private val enableAllnet: Boolean,
    private val extDnsCallback: ConvertData?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): DnsResponse {
        chain as RealChain
        val request = chain.request
        val host = request.dnsServer.host
        if (!enableHttpDns || request.getBooleanExtra("CODE_FORCE_LOCAL") ||
            !request.getBooleanExtra("CODE_HOST_NOT_IN_WHITE_LIST")
        ) {
            return chain.proceed(request)
        }
        val dnUnitSet = unionLogic.getDnUnitSet(host) ?: ""
        var (status, ips, saveExpired) = unionLogic.resolveIpList(request.dnsServer, dnUnitSet)
        if (status == 1) {
            logger?.debug("DnsCombineInterceptor", "no address kept for $host, asking the server")
            unionLogic.requestHost(host, false, true, false, NoopAction)
            ips = unionLogic.resolveIpList(request.dnsServer, dnUnitSet).second
        } else if (status == 2) {
            unionLogic.requestHost(host, false, false, false, saveExpired)
        }
        if (ips.isEmpty()) {
            return chain.proceed(request)
        }
        return DnsResponse(request, ips, null, ips.toMutableList(), 100, "", null, 0)
    }
}
