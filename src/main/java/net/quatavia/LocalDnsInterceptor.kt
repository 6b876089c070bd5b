package net.quatavia

import app.net.request.DnsRequest
import app.net.request.DnsResponse
import app.net.request.DnsType
import app.logger.SdkLogger
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException

/**
 * default local dns
 */
class LocalDnsInterceptor(
    val localDnsLookup: (String) -> List<IpInfo>,
    val logger: SdkLogger?
) : Interceptor {


    fun lookupLocal(request: DnsRequest): DnsResponse {
        logger?.verbose(
            "RealDnsInterceptor",
            "start use default local dns lookup ${request.dnsServer.host}"
        )

        // Each local result is rebuilt with the request host and TYPE_LOCAL, keeping its ip and
        // addresses. An empty lookup gives an empty list.
        val list = localDnsLookup.invoke(request.dnsServer.host).map { ipInfo ->
            val transformIp = IpInfo(
                request.dnsServer.host,
                DnsType.TYPE_LOCAL.value(),
                ip = ipInfo.ip
            ).apply {
                this.inetAddress = ipInfo.inetAddress
                this.inetAddressList = ipInfo.inetAddressList
            }

            logger?.verbose(
                "RealDnsInterceptor",
                "use default local dns lookup ${transformIp.host}:$transformIp"
            )
            transformIp
        }

        // Responses built here carry code 101, never the 100 that intercept accepts from the next
        // interceptor.
        return DnsResponse(
            request,
            null,
            null,
            list.toMutableList(),
            101,
            "",
            null,
            1
        )
    }


    @Throws(UnknownHostException::class)
    override fun intercept(chain: Interceptor.Chain): DnsResponse {
        // Any Chain other than RealChain throws ClassCastException here.
        chain as RealChain
        // Try call next interceptor, first interceptor run here finally, use index compare current interceptor is the finally interceptor
        val request = chain.request
        // try call next get network dns.
        if (chain.index == chain.interceptors.size) {
            // When index equals the interceptor count, nothing follows, so the local lookup
            // answers directly.
            return lookupLocal(request)
        }
        val response = chain.proceed(request)
        // Try get result not empty and code is 100(success get) else use local dns lookup make up
        val privateDnsResponse =
            if (!response.ipList.isNullOrEmpty() && response.code == 100 && response.result != null) {
                // The proceeded response is kept only with a non-empty ipList, code 100 and a
                // non-null result. Otherwise the local lookup replaces it entirely.
                response.toBuilder().apply { code = 100 }.build()
            } else {
                lookupLocal(request)
            }
        return privateDnsResponse
    }

}
