/*
 * Holds a lazily created concurrent map from string keys to weakly referenced sync states.
 */
package gslb.sync

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object GslbRegistry {
    val lazyCache: Lazy<ConcurrentHashMap<String, WeakReference<GslbSyncState>>> = lazy { ConcurrentHashMap() }
}
