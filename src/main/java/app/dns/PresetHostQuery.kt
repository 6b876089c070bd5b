package app.dns

import app.database.QueryParam
import com.heytap.httpdns.serverHost.ServerHostInfo

internal class PresetHostQuery(
        private val manager: ServerHostManager,
        private val presetHost: String

) : Function0<List<ServerHostInfo>> {

    /**
     * Returns the rows stored under this preset host. A database error or null result yields an
     * empty list.
     */
    override fun invoke(): List<ServerHostInfo> {
        val dao = manager.dao
        return try {
            dao.database().query(
                    QueryParam("presetHost = ?", arrayOf(presetHost)),
                    ServerHostInfo::class.java
            )
        } catch (e: Exception) {
            dao.logger?.let { logger ->
                logger.warn(
                        "HttpDnsDao",
                        "queryServerListByHost sqlite error"
                )
            }
            null
        } ?: emptyList()
    }
}
