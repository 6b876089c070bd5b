package app.net.request

import okhttp3.httpdns.IpInfo

/**
 * What one step of the DNS lookup chain answers for [request]: the addresses in [ipList], with
 * [code] 100 when the HTTP-DNS server gave them and 101 when the local lookup did.
 */
class DnsResponse(
    val request: DnsRequest,
    val result: Any?,
    val sorter: Any?,
    val ipList: MutableList<IpInfo>,
    val code: Int,
    val message: String,
    val body: String?,
    val weight: Int,
) {

    fun toBuilder(): Builder = Builder(this)

    class Builder(private val from: DnsResponse) {
        var code: Int = from.code

        fun build(): DnsResponse = DnsResponse(
            from.request, from.result, from.sorter, from.ipList, code, from.message, from.body, from.weight
        )
    }

    override fun toString(): String = "DnsResponse(code=$code, message=$message, ipList=$ipList)"
}
