package app.httpdns.extra

import app.httpdns2.HttpDnsDao
import com.heytap.httpdns.env.HttpDnsConfig
import device.gslb.DeviceResource
import httpdns.domain.DomainUnitCache

/**
 * Beside the union logic: once HTTP-DNS is on, loads the stored unit sets of the white-listed
 * hosts into the shared unit-set cache (on the I/O executor), so the first requests carry them.
 */
internal class DnsExtraLogic(config: HttpDnsConfig, deviceResource: DeviceResource, dao: HttpDnsDao) {
    init {
        val unitSets = DomainUnitCache(config, deviceResource, dao)
        deviceResource.ioExecutor.execute {
            dao.getWhiteDomainList().forEach { unitSets.findDnUnitSet(it.host) }
        }
    }
}
