package app.net.request

/**
 * Where a resolved address came from: the system's resolver, the HTTP-DNS server, or the
 * all-network HTTP-DNS service. [IpInfo][okhttp3.httpdns.IpInfo] keeps it as [value].
 */
enum class DnsType(private val code: Int) {
    TYPE_LOCAL(0),
    TYPE_HTTP(1),
    TYPE_HTTP_ALLNET(2);

    fun value(): Int = code
}
