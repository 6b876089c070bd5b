package app.httpdns.addon

import app.httpdns2.HttpDnsDao
import com.heytap.httpdns.env.HttpDnsConfig
import device.gslb.DeviceResource
import httpdns.dns.AddressInfoQuery
import httpdns.dns.DnsResolver

/**
 * Beside the union logic: once HTTP-DNS is on, loads the stored addresses of the white-listed
 * hosts into the shared address cache (on the I/O executor), so the first lookups need no query.
 */
internal class DnsAddonLogic(config: HttpDnsConfig, deviceResource: DeviceResource, dao: HttpDnsDao) {
    init {
        val resolver = DnsResolver(config, deviceResource, dao)
        deviceResource.ioExecutor.execute {
            val carrier = deviceResource.dispatcher.getSubtitle()
            dao.getWhiteDomainList().forEach {
                resolver.addressCache.reader(AddressInfoQuery(resolver, it.host, carrier))
                    .key(resolver.buildDnsKey(it.host, carrier)).get()
            }
        }
    }
}
