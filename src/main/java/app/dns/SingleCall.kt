package app.dns

import app.config2.DnsRequestOptions
import com.heytap.httpdns.serverHost.ServerHostInfo

/** Loads the stored server hosts of one queried name (null or a database error: none). */
internal class SingleCall(
    private val manager: ServerHostManager,
    private val domain: String
) : () -> List<ServerHostInfo> {

    override fun invoke(): List<ServerHostInfo> {
        val dao = manager.dao
        return try {
            dao.getDatabase().query(DnsRequestOptions("domain = ?", arrayOf(domain)), ServerHostInfo::class.java)
        } catch (e: Exception) {
            dao.logger?.warn("HttpDnsDao", "queryServerHostByDomain sqlite error")
            null
        } ?: emptyList()
    }
}
