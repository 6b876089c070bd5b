package httpdns.dns

import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.env.HttpDnsConfig
import store.CacheStore
import app.httpdns2.HttpDnsDao
import device.gslb.DeviceResource
import app.net2.RecorderSession

class DnsResolver(
    val config: HttpDnsConfig,
    val environment: DeviceResource,
    val database: HttpDnsDao,
) {

    // One cache instance is shared by all resolvers.
    val addressCache: CacheStore<AddressInfo> by lazy {
        val executor = environment.ioExecutor
        // Checked again under the lock so only one cache is ever created; later resolvers reuse
        // it, whatever their own ioExecutor.
        sharedAddressCache ?: synchronized(DnsResolver::class.java) {
            sharedAddressCache ?: CacheStore<AddressInfo>(executor).also {
                sharedAddressCache = it
            }
        }
    }
    private val serviceConfig: Lazy<RecorderSession> = lazy { environment.dispatcher }

    /**
     * Builds the key from [host] and [portTag], followed by [HttpDnsConfig.aug] or "-1" when that is blank.
     */
    fun buildDnsKey(host: String, portTag: String?): String {
        val carrier = config.aug()
        val suffix = if (carrier.isBlank()) "-1" else carrier
        // No separator: "a.com", "443" and a blank carrier give "a.com443-1"; a null portTag
        // appears as "null".
        return host + portTag + suffix
    }

    companion object {
        /**
         * Volatile so the unlocked first read sees the instance written inside the lock.
         */
        @Volatile
        internal var sharedAddressCache: CacheStore<AddressInfo>? = null
    }
}
