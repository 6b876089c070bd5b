/*
 * Contract for a chained request hook: wrap the next step, supply a priority, upload a segment.
 */
package app.trace

import dnsrequest.DnsRequest as NetworkChain
import response.DnsResponse as NetworkRequest2
import java.io.IOException

interface Interceptor {
	@Throws(IOException::class)
	fun intercept(chain: NetworkChain, next: (NetworkChain) -> NetworkRequest2): NetworkRequest2

	fun getPriority(): Int

	@Throws(Exception::class)
	fun upload(segment: TraceSegment)
}
