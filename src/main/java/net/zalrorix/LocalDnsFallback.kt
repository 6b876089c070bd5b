/*
 * A host-to-address function that logs a warning and returns an empty list for every host.
 */
package net.zalrorix

import okhttp3.httpdns.IpInfo

class LocalDnsFallback(private val holder: DnsLoggerHolder) : (String) -> List<IpInfo> {
    override fun invoke(it: String): List<IpInfo> {
        holder.logger.warn("DnsNearX", "fall back to local dns", null)
        return emptyList()
    }
}
