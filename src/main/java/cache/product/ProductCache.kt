/*
 * Hands out one TraceSession per product id from a process-wide map, reusing it while still
 * strongly reachable elsewhere and otherwise creating a new one.
 */
package cache.product

import app.logging.Logger2
import app.trace3.TraceSession
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object ProductCache {

    /**
     * Values are weak, so the map alone never keeps a session alive.
     */
    private val cacheHolder: Lazy<ConcurrentHashMap<String, WeakReference<TraceSession>>> =
        lazy(CacheMapInitializer)


    fun getOrCreate(productId: String, logger: Logger2): TraceSession {
        require(productId.isNotBlank()) { "productId can not be blank!" }
        var session: TraceSession? = null
        // Atomic per key, so concurrent callers share one session.
        cacheHolder.value.compute(productId) { _, ref ->
            val existing = ref?.get()
            val current = existing ?: TraceSession(logger)
            session = current
            if (existing != null) ref else WeakReference(current)
        }
        return session!!
    }

    object CacheMapInitializer : () -> ConcurrentHashMap<String, WeakReference<TraceSession>> {
        override fun invoke(): ConcurrentHashMap<String, WeakReference<TraceSession>> =
            ConcurrentHashMap()
    }
}
