/*
 * Supplies the extra host list. It splits HostConfig.extraHosts on commas when the environment is
 * primary and custom hosts are enabled, and returns an empty list otherwise.
 */
package app.dns

import device.gslb.DnsEnvironment
import kotlin.jvm.internal.Lambda
import net.beltetix.HostConfig

internal class ConfigListSupplier(val env: DnsEnvironment) : Lambda<List<String>>(0), () -> List<String> {

    override fun invoke(): List<String> {
        val environment = env
        if (environment.isPrimary && environment.customHostsEnabled) {
            try {
                // Anything thrown while reading or splitting is swallowed, and the empty list
                // below is returned.
                return HostConfig.extraHosts.split(",")
            } catch (t: Throwable) {
                // fall back to an empty list
            }
        }
        return ArrayList()
    }
}
