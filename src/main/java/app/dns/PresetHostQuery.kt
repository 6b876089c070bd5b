/*
 * Reads from the database the ServerHostInfo rows whose presetHost column equals the given value,
 * packaged as a no-argument function returning a list.
 */
package app.dns

import app.config2.DnsRequestOptions
import com.heytap.httpdns.serverHost.ServerHostInfo

internal class PresetHostQuery(
        private val manager: ServerHostManager,
        private val presetHost: String

) : Function0<List<ServerHostInfo>> {

    override fun invoke(): List<ServerHostInfo> {
        val dao = manager.dao
        return try {
            dao.getDatabase().query(
                    DnsRequestOptions("presetHost = ?", arrayOf(presetHost)),
                    ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            dao.logger?.let { logger ->
                logger.warn(
                        "HttpDnsDao",
                        "queryServerListByHost sqlite error"
                )
            }
            // A failed query is logged as a warning and, like a null result, turns into an empty
            // list, so the caller gets no exception from the database.
            null
        } ?: emptyList()
    }
}
