/*
 * Shows a duration in milliseconds, which may be null, on the button panel's duration text. Both
 * the formatted text and the spoken content description are built from that one value.
 */
package app.playback

import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.TimeUtils

internal class DurationTextUpdater(
    private val fragment: PlaybackFragment
) : (Long?) -> Unit {
    override operator fun invoke(duration: Long?) {
        fragment.binding.buttonPanel.durationText.apply {
            contentDescription = TimeUtils.getContentDescriptionForTimeDuration(duration)
            text = duration.durationInMsFormatTimeExclusive(true)
        }
    }
}
