/*
 * Builds the track event provider's content URI from the app package name, once, when the
 * companion initializes.
 */
package track.provider

import android.net.Uri
import device.stdid.DeviceStdId

/**
 * TrackEventProvider 的 content URI
 */
class TrackEventUris {
    companion object {
        @JvmField
        val contentUri: Uri =
            Uri.parse("content://" + DeviceStdId.context.packageName + ".Track.TrackEventProvider")
    }
}
