// Stands in for the vendor HTTP-DNS SDK's address entry (com.heytap.httpdns.dnsList.AddressInfo):
// the addresses known for one host on one carrier, and the one used last.
package com.heytap.httpdns.dnsList

import entityparse.Column
import okhttp3.httpdns.IpInfo
import java.util.concurrent.CopyOnWriteArrayList

data class AddressInfo(
    val host: String = "",
    @field:Column("dnsType") val dnsType: Int = 0,
    val carrier: String = "",
) {
    var latelyIp: IpInfo? = null
    val ipList: CopyOnWriteArrayList<IpInfo> = CopyOnWriteArrayList()

    /** Whether any address is still usable: not expired and not failed within the last 30 minutes. */
    fun isAddressAvailable(): Boolean = ipList.any { !it.isExpire && !it.isFailedRecently() }
}
