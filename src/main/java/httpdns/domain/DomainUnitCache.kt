/*
 * Looks up the dnUnitSet for a host through a CacheStore shared by all instances, keyed by the
 * host plus the config's aug value. The reader block queries the DAO's database for rows of that
 * host and keeps those whose aug and adg match the current values. The dnUnitSet of the first
 * match is returned, or null when no row matches.
 */
package httpdns.domain

import app.httpdns2.HttpDnsDao
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.env.HttpDnsConfig
import store.CacheStore
import app.config2.DnsRequestOptions
import device.gslb.DeviceResource

class DomainUnitCache(private val config: HttpDnsConfig, private val sdk: DeviceResource, private val cloudConfig: HttpDnsDao) {

    private val loggerLazy = lazy { sdk.logger }

    /**
     * Example: host "a.com" with a blank aug gives "a.com#-1"; with aug "x" it gives "a.com#x".
     */
    fun buildCacheKey(host: String): String {
        val aug = config.aug()
        val suffix = if (aug.isBlank()) "-1" else aug
        return "$host#$suffix"
    }

    fun findDnUnitSet(host: String): String? {
        val cacheKey = buildCacheKey(host)
        return getDatabase().reader {
            val aug = config.aug()
            // A query failure is logged and treated as no rows, as is a null result, so the lookup
            // gives null rather than throwing.
            val entities: List<DomainUnitEntity> = try {
                cloudConfig.getDatabase().query(
                    DnsRequestOptions(selection = "host = ?", selectionArgs = arrayOf(host)),
                    DomainUnitEntity::class.java
                ) ?: emptyList()
            } catch (e: Exception) {
                cloudConfig.logger?.error("HttpDnsDao", "getDnUnitSet sqlite error")
                emptyList()
            }
            entities
                .filter { it.aug == aug }
                .filter { it.adg == sdk.dispatcher.getAdg() }
        }.key(cacheKey).get().firstOrNull()?.dnUnitSet
    }

    // Shared cache instance, created once on first use with the device's I/O executor
    private val dbLazy = lazy {
        val executor = sdk.ioExecutor
        // Double-checked locking on the companion's volatile field. The CacheStore is built with
        // the executor of the first instance to reach here, and later instances' executors are not
        // used for it.
        if (dbInstance == null) {
            synchronized(DomainUnitCache::class.java) {
                if (dbInstance == null) {
                    dbInstance = CacheStore<DomainUnitEntity>(executor)
                }
            }
        }
        dbInstance!!
    }

    fun getDatabase(): CacheStore<DomainUnitEntity> = dbLazy.value

    private companion object {

        @Volatile
        private var dbInstance: CacheStore<DomainUnitEntity>? = null

    }
}
