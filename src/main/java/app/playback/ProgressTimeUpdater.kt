/*
 * Shows the current playback position on the button panel. When the player's isTouchSeekbar value
 * is false, it also moves the seek bar to match and gives the bar fresh accessibility text and a
 * new delegate.
 */
package app.playback

import com.renlano.base.BaseApplication
import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.utils.RecorderTextUtils
import com.renlano.base.utils.TimeUtils

internal class ProgressTimeUpdater(
    private val fragment: PlaybackFragment
) : (Long) -> Unit {
    override operator fun invoke(currentTime: Long) {
        val f = fragment
        f.binding.buttonPanel.currentTimeText.apply {
            contentDescription = TimeUtils.getContentDescriptionForTimeDuration(currentTime)
            text = currentInMsFormatTimeExclusive(
                currentTime,
                f.viewModel?.player?.getDuration()
            )
        }
        var isTouching = false
        // Only an exact false moves the seek bar; true, a null value or a missing player skips it.
        if (f.viewModel?.player?.isTouchSeekbar?.getValue() == false) {
            isTouching = true
        }
        if (isTouching) {
            val duration = f.viewModel?.player?.getDuration() ?: 0L
            // A zero or unknown duration (null gives 0) skips the update and avoids division by
            // zero.
            if (duration > 0) {
                f.seekBar?.apply {
                    // Scaled by 1000, so 30000 ms of 120000 ms gives 250; multiplying first keeps
                    // precision in Long arithmetic.
                    progress = (1000 * currentTime / duration).toInt()
                    contentDescription = RecorderTextUtils.getNewProgressDescription(
                        BaseApplication.getAppContext(),
                        currentTime,
                        duration
                    )
                    accessibilityDelegate = SeekBarAccessibilityDelegate(this@apply, currentTime, duration)
                }
            }
        }
    }
}
