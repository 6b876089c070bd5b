/*
 * Value object that pairs a DNS server index with a URL, plus a retry flag and free-form extras.
 */
package app.net.request

import httpdns.dns.DnsIndex

/**
 * DNS请求对象
 */
class DnsRequest internal constructor(dnsIndex: DnsIndex, url: String) {

    /**
     * requestId holds the same fixed value on every instance, so equality and hashing are in
     * effect decided by dnsServer, url and httpRetry; extras are left out of both.
     */
    val requestId: String = ""
    val dnsServer: DnsIndex = dnsIndex
    val url: String = url
    var httpRetry: Boolean = false
    val extras = mutableMapOf<String, Any>()

    /**
     * Returns false when the key is absent or its value is not a Boolean.
     */
    fun getBooleanExtra(attr: String): Boolean {
        return extras[attr] as? Boolean ?: false
    }

    override fun toString(): String {
        return "DnsRequest(id=$requestId, dnsIndex=$dnsServer, url=$url, isHttpRetry=$httpRetry)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DnsRequest) return false
        if (requestId != other.requestId) return false
        if (dnsServer != other.dnsServer) return false
        if (url != other.url) return false
        if (httpRetry != other.httpRetry) return false
        return true
    }

    override fun hashCode(): Int {
        var result = requestId.hashCode()
        result = 31 * result + dnsServer.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (if (httpRetry) 1 else 0)
        return result
    }
}
