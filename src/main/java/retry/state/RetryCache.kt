/*
 * Exposes one shared RetryCache instance and a lazily built concurrent map from string keys to
 * weakly held RetryState objects.
 */
package retry.state

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal class RetryCache {
    companion object {
        internal val INSTANCE: RetryCache = RetryCache()

        private val cache: Lazy<ConcurrentHashMap<String, WeakReference<RetryState>>> = lazy {
            ConcurrentHashMap<String, WeakReference<RetryState>>()
        }

    }


}
