/*
 * Holds the environment and the optional providers that DnsQueryClient.execute takes hosts from;
 * every provider starts null. lazyHost computes MarkPlaybackState.hostOf(env) once, on first
 * access, and reuses that value afterwards.
 */
package app.dns

import com.heytap.httpdns.serverHost.ServerHostInfo
import device.gslb.DnsEnvironment
import kotlin.jvm.internal.Lambda

internal class ResolveConfig(
    val env: DnsEnvironment,
    val providers: ResolveProviders
) {

    @Suppress("MemberVisibilityCanBePrivate")
    class ResolveProviders {
        var hostSupplier: (() -> String)? = null
        var fallbackHostSupplier: (() -> String)? = null
        var serverHostsProvider: ((String?) -> List<ServerHostInfo>)? = null
        var presetHostsSupplier: (() -> List<String>)? = null
    }

    val lazyHost = lazy(LazyHostSupplier())

    private inner class LazyHostSupplier : Lambda<String>(0), () -> String {

        override fun invoke(): String = MarkPlaybackState.hostOf(env)
    }
}
