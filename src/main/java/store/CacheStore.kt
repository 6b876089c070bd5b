package store

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * The HTTP-DNS SDK's memory cache: lists of entries by key. A reader answers a key from memory
 * and, on a miss, from its loader (a database query), keeping a non-empty result for the next
 * read. A reader with an expiry check loads again once the check says the kept list is stale;
 * fetch() runs that load on the executor.
 */
class CacheStore<T>(val executor: ExecutorService) {

    private val entries = ConcurrentHashMap<String, List<T>>()

    val cache: CacheStore<T> get() = this

    fun get(key: String): List<T> = entries[key] ?: emptyList()

    fun put(key: String, values: List<T>) {
        entries[key] = values
    }

    fun remove(key: String) {
        entries.remove(key)
    }

    fun writer(): CacheStore<T> = this

    fun reader(loader: () -> List<T>): Reader = Reader(loader)

    inner class Reader(private val loader: () -> List<T>) {
        private var key = DEFAULT_KEY
        private var expired: () -> Boolean = { false }

        fun key(key: String): Reader = apply { this.key = key }

        fun cached(): Reader = this

        fun expiredCheck(check: () -> Boolean): Reader = apply { expired = check }

        fun get(): List<T> {
            val kept = entries[key]
            if (!kept.isNullOrEmpty() && !expired()) return kept
            val loaded = loader()
            if (loaded.isNotEmpty()) entries[key] = loaded
            return loaded.ifEmpty { kept ?: loaded }
        }

        fun fetch() {
            executor.execute { get() }
        }
    }

    companion object {
        private const val DEFAULT_KEY = "default"

        @Volatile
        private var shared: CacheStore<*>? = null

        /** The one store of the process's GSLB key, created with the first caller's executor. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> getInstance(executor: ExecutorService): CacheStore<T> {
            return (shared ?: synchronized(this) {
                shared ?: CacheStore<T>(executor).also { shared = it }
            }) as CacheStore<T>
        }
    }
}
