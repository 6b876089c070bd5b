/*
 * Refreshes the play button's accessibility label each time the button gains accessibility focus.
 * When the player reports playing or paused, the label is the pause string, otherwise the play
 * string. Every event, focused or not, is then passed on to the default handling.
 */
package app.playback

import android.view.View
import android.view.View.AccessibilityDelegate
import android.view.accessibility.AccessibilityEvent
import com.renlano.common.R

class PlayPauseAccessibilityDelegate(private val fragment: PlaybackFragment) : AccessibilityDelegate() {

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {

            if (fragment.run { viewModel?.player?.isPlayingOrPaused == true }) {
                fragment.run { binding.controlsBinding.playButton.contentDescription = resources.getString(R.string.recorder_pause) }
            } else {
                fragment.run { binding.controlsBinding.playButton.contentDescription = resources.getString(R.string.recorder_play) }

            }
        }
        super.sendAccessibilityEvent(host, eventType)
    }
}
