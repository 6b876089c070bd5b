/*
 * A shared map from string keys to weakly held HostConfigManager instances, so entries do not keep
 * managers alive. HostCacheFactory creates the map on first access.
 */
package app.hostconfig

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object HostConfigProvider {
    val manager: Lazy<ConcurrentHashMap<String, WeakReference<HostConfigManager>>> = lazy(HostCacheFactory)

    object HostCacheFactory : () -> ConcurrentHashMap<String, WeakReference<HostConfigManager>> {
        override fun invoke(): ConcurrentHashMap<String, WeakReference<HostConfigManager>> {
            return ConcurrentHashMap()
        }
    }
}
