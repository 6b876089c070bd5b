// Stands in for okhttp3.httpdns.IpInfo of the vendor's OkHttp fork (stock OkHttp has no such
// class): one resolved address of a host, as the HTTP-DNS code keeps it.
package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

data class IpInfo(
    val host: String,
    val dnsType: Int,
    val ttl: Long = 0L,
    val carrier: String = "",
    val ip: String = "",
    val port: Int = 0,
    val weight: Int = 0,
    val dnUnitSet: String = "",
    val failCount: Int = 0,
    val failTime: Long = 0L,
    val failMsg: String = "",
    val expire: Long = 0L,
    var inetAddress: InetAddress? = null,
    var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null,
) {
    val isExpire: Boolean
        get() = expire < System.currentTimeMillis()
}
