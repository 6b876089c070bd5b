/*
 * Supplier that returns MarkPlaybackState.hostOf for the captured environment, computed afresh on
 * each call.
 */
package app.dns

import device.gslb.DnsEnvironment
import kotlin.jvm.internal.Lambda

internal class EnvPrimaryHostSupplier(val env: DnsEnvironment) : Lambda<String>(0), () -> String {

     override fun invoke(): String = MarkPlaybackState.hostOf(env)
}
