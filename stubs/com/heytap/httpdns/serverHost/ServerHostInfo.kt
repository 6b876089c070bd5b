// Stands in for the vendor HTTP-DNS SDK's server host entry (com.heytap.httpdns.serverHost.ServerHostInfo):
// one HTTP-DNS server address for a queried name, with its scheme, port, weight and expiry.
package com.heytap.httpdns.serverHost

import entityparse.Column

data class ServerHostInfo(
    val domain: String = "",
    @field:Column("presetHost") val presetHost: String = "",
) {
    var host: String = ""
    var scheme: String = "http"
    var port: Int = 0
    var weight: Int = 0
    var expiredAt: Long = 0L
    var carrier: String = ""

    fun isValid(): Boolean = host.isNotEmpty() && port > 0

    fun isExpired(): Boolean = expiredAt < System.currentTimeMillis()

    fun isMatched(name: String, network: String): Boolean = domain == name && (carrier.isEmpty() || carrier == network)
}
