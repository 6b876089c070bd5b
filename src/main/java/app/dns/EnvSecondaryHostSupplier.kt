/*
 * Supplier that returns MarkPlaybackState.hostOf for the captured environment each time it is
 * invoked.
 */
package app.dns

import device.gslb.DnsEnvironment
import kotlin.jvm.internal.Lambda

internal class EnvSecondaryHostSupplier(val env: DnsEnvironment) :
    Lambda<String>(0), () -> String {

    override fun invoke(): String {
        return MarkPlaybackState
            .hostOf(env)
    }
}
