/*
 * Resolves hostnames for OkHttp through the ServiceLocator's lookupIpInfo, or through fallbackDns
 * alone when no locator is given. The mutable fields at the end are read by each lookup and passed
 * into the locator query. Lookup also stores its result's DNS type in dnsType, and reportResult
 * sends a route's connection outcome to the locator's EventReporter.
 */
package com.heytap.okhttp.extension

import app.service.ServiceLocator
import app.net2.EventReporter
import model.DnsType
import okhttp3.Dns
import okhttp3.Route
import okhttp3.httpdns.IpInfo
import report.ResultInfo
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class HeyDnsResolver(
    private val heyCenter: ServiceLocator?,
    private val fallbackDns: Dns
) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        if (heyCenter == null) {
            return fallbackDns.lookup(hostname).toList()
        }
        // The lambda lets the locator resolve through fallbackDns, turning each address into a
        // local-type IpInfo that holds just that address.
        val ipInfoList = heyCenter.lookupIpInfo(
            hostname,
            port,
            fallbackEnabled,
            bizTag, { host ->
            val l = fallbackDns.lookup(host)
            l.map { inetAddress ->
                IpInfo(
                    hostname, DnsType.TYPE_LOCAL.value(),
                    inetAddress = inetAddress,
                    inetAddressList = CopyOnWriteArrayList(listOf(inetAddress))
                )
            }
        })
        if (ipInfoList.isEmpty()) {
            heyCenter.logger.d("DnsStub", "hey dns lookup is empty")
            return arrayListOf()
        }
        // Taken from the first entry, or the local type when that value is null.
        dnsType = ipInfoList.firstOrNull()?.dnsType ?: DnsType.TYPE_LOCAL.value()
        val addressList = arrayListOf<InetAddress>()
        ipInfoList.forEach {
            // Entries with a null list add nothing, so e.g. lists of 2 and 1 addresses give 3.
            it.inetAddressList?.let { list -> addressList.addAll(list) }
        }
        return addressList
    }

    fun reportResult(route: Route, result: ResultInfo) {
        val host = route.address.url.host
        var ip = route.socketAddress.address?.hostAddress
        // An unresolved socket address is reported with an empty ip.
        if (ip == null) {
            ip = ""
        }
        val port = route.port
        heyCenter?.getService(EventReporter::class.java)
            ?.reportTrace(host, ip, port, result.success,
                result.retry, (result.message as String?) ?: "")
    }

    var port = 80
    var fallbackEnabled = false
    var bizTag = ""
    var dnsType = 0

}
