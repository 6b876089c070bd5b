/*
 * Looks up the stored address record for one host under the HTTP DNS type and carrier, fills in
 * its current IP entries, and runs as a no-argument function that returns a list. The record comes
 * from a generic query and the IP entries from a separate DAO call. Any exception is logged and
 * gives an empty list.
 */
package httpdns.dns

import com.heytap.httpdns.dnsList.AddressInfo
import app.config2.DnsRequestOptions
import app.net.request.DnsType as RequestType

internal class AddressInfoQuery(
    private val resolver: DnsResolver,
    private val host: String,
    private val carrier: String?,
) : () -> List<AddressInfo> {
    override fun invoke(): List<AddressInfo> {
        val dao = resolver.database
        val hostName = host
        val type = RequestType.TYPE_HTTP
        // A null carrier is queried as an empty string, so it matches rows stored with no carrier.
        val carrierName = carrier ?: ""
        val results = try {
            val fromResultSet = dao.getDatabase().query(
                DnsRequestOptions(
                    "host = ? AND dnsType = ? AND carrier = ?",
                    arrayOf(hostName, type.value().toString(), carrierName),
                ),
                AddressInfo::class.java,
            )
            val last = fromResultSet?.firstOrNull()
            val ipInfoList = dao.queryIpInfoList(hostName, type, carrierName)
            last?.also {
                ipInfoList?.let { list ->
                    with(it.ipList) {
                        clear()
                        addAll(list)
                    }
                }
            }
        } catch (e: Exception) {
            dao.logger?.warn("HttpDnsDao", "queryAddressInfoList sqlite error")
            null
        }
        return if (results == null) emptyList() else listOf(results)
    }
}
