/*
 * Returns the same single fixed header for every URL; the url argument is not read.
 */
package app.net

import app.net2.HeaderProvider

class DnsHeaderProvider : HeaderProvider {
    override fun getHeaders(url: String?): Map<String, String?> {
        return mapOf("GSLB-OKHTTP" to "dns/4.9.3.6")
    }
}
