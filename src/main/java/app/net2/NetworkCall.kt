/*
 * Contract that runs a DnsRequest synchronously into a DnsResponse and may throw IOException.
 */
package app.net2

import dnsrequest.DnsRequest
import response.DnsResponse
import java.io.IOException

interface NetworkCall {
    @Throws(IOException::class)
    fun execute(request: DnsRequest): DnsResponse
}
