package net.quatavia

import app.net.request.DnsRequest
import app.net.request.DnsResponse

/**
 * The DNS lookup chain: [proceed] hands [request] to the interceptor at [index], giving it the
 * chain that starts at the next one. The last interceptor sees index == interceptors.size.
 */
class RealChain(
    val interceptors: List<Interceptor>,
    val request: DnsRequest,
    val index: Int,
) : Interceptor.Chain {

    fun proceed(request: DnsRequest): DnsResponse {
        check(index < interceptors.size) { "no interceptor left for ${request.dnsServer.host}" }
        return interceptors[index].intercept(RealChain(interceptors, request, index + 1))
    }
}
