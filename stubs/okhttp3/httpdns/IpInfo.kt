// Stands in for okhttp3.httpdns.IpInfo of the vendor's OkHttp fork (stock OkHttp has no such
// class): one resolved address of a host, as the HTTP-DNS code keeps it.
package okhttp3.httpdns

import app.net2.Weighted
import entityparse.Column
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

data class IpInfo(
    val host: String = "",
    @field:Column("dnsType") val dnsType: Int = 0,
    val ttl: Long = 0L,
    val carrier: String = "",
    val ip: String = "",
    val port: Int = 0,
    var weight: Int = 0,
    val dnUnitSet: String = "",
    @field:Column("failCount") var failCount: Int = 0,
    @field:Column("failTime") var failTime: Long = 0L,
    @field:Column("failMsg") var failMsg: String = "",
    var expire: Long = 0L,
    var inetAddress: InetAddress? = null,
    var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null,
) : Weighted {
    /** Picks among addresses go by the weight the server gave. */
    override fun weight(): Int = weight

    val isExpire: Boolean
        get() = expire < System.currentTimeMillis()

    /** Whether a connection to this address failed within the last [withinMs] ms. */
    fun isFailedRecently(withinMs: Long = 1800000L): Boolean =
        failCount > 0 && System.currentTimeMillis() - failTime < withinMs

    /** Clears the failure record; true when there was one to clear. */
    fun markSuccess(): Boolean {
        if (failCount == 0) return false
        failCount = 0
        failTime = 0L
        failMsg = ""
        return true
    }

    fun markFailed(count: Int, time: Long, msg: String) {
        failCount += count
        failTime = time
        failMsg = msg
    }
}
