/*
 * Bridges two NetworkCall interfaces: each DnsRequest is wrapped in ConvertData and passed to the
 * wrapped client's execute2. Its DnsResponse is returned unchanged, and the method is declared to
 * throw IOException.
 */
package app.net

import app.log.NetworkCall
import app.net2.NetworkCall as NetworkCall2
import convert.ConvertData
import dnsrequest.DnsRequest
import response.DnsResponse
import java.io.IOException

class HttpClientAdapter(
    private val client: NetworkCall
) : NetworkCall2 {

    @Throws(IOException::class)
    override fun execute(request: DnsRequest): DnsResponse {
        val wrapper = ConvertData(request)
        return client.execute2(wrapper)
    }
}
