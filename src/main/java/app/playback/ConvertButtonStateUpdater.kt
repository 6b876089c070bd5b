/*
 * Acts as a (String) -> Unit callback on a MIME type. A type in the fixed audio list enables the
 * convert button at full opacity, and any other type disables it and dims it to 0.15.
 */
package app.playback

import kotlin.jvm.internal.Lambda

class ConvertButtonStateUpdater(
    private val activity: PlaybackFragment
): Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(type: String) {
        val list = arrayOf(
            "audio/mpeg", //mp3
            "audio/amr",
            "audio/amr-wb",
            "audio/3gpp"
        ).plus("audio/aac")
            .plus("audio/aac-adts")
            .plus("audio/x-wav")

        // The match is exact and case-sensitive against the array, which is rebuilt on every call.
        if (list.contains(type)) {
            activity.binding.controlsBinding.convertButton.isEnabled = true
            activity.binding.controlsBinding.convertButton.alpha = 1f
        } else {
            activity.binding.controlsBinding.convertButton.isEnabled = false
            activity.binding.controlsBinding.convertButton.alpha = 0.15f
        }
    }
}
