/*
 * Acts as a function that, on each call, returns a new empty concurrent map from string keys to
 * weak references of NetworkDetectorManager.
 */
package app.network2

import com.heytap.nearx.http.detector.NetworkDetectorManager
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object DetectorCacheFactory : () -> ConcurrentHashMap<String, WeakReference<NetworkDetectorManager>> {

    override fun invoke(): ConcurrentHashMap<String, WeakReference<NetworkDetectorManager>> {
        return ConcurrentHashMap()
    }
}
