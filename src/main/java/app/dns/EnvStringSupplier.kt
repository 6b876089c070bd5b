/*
 * Supplier that returns MarkPlaybackState.backupHostOf for the captured environment on every call.
 */
package app.dns

import device.gslb.DnsEnvironment
import kotlin.jvm.internal.Lambda

internal class EnvStringSupplier(val env: DnsEnvironment) : Lambda<String>(0), () -> String {
    override fun invoke(): String = MarkPlaybackState.backupHostOf(env)
}
