package net.quatavia

import app.logger.SdkLogger
import app.net.request.DnsResponse

/**
 * Logs each lookup the chain makes and what the steps after it answered.
 */
class LoggerInterceptor(private val logger: SdkLogger) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): DnsResponse {
        chain as RealChain
        val request = chain.request
        logger.debug("DnsLookup", "lookup ${request.dnsServer.host}, httpRetry=${request.httpRetry}")
        return chain.proceed(request).also {
            logger.debug("DnsLookup", "lookup ${request.dnsServer.host} answered $it")
        }
    }
}
