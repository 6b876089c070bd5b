/*
 * Zero-argument supplier that returns MarkPlaybackState.defaultHost on each call.
 */
package app.dns

import kotlin.jvm.internal.Lambda

internal object DefaultStringSupplier : Lambda<String>(0), () -> String {
    override fun invoke(): String = MarkPlaybackState.defaultHost
}
