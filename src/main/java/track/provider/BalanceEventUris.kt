/*
 * Builds the balance event provider's content URI from the app package name, once, when the
 * companion initializes.
 */
package track.provider

import android.net.Uri
import device.stdid.DeviceStdId

/**
 * BalanceEventProvider 的 content URI
 */
class BalanceEventUris {
    companion object {
        @JvmField
        val contentUri: Uri =
            Uri.parse("content://" + DeviceStdId.context.packageName + ".Track.BalanceEventProvider")
    }
}
