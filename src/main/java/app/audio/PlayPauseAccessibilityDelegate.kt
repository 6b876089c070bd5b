/*
 * Makes the play/pause control announce as a button and, on accessibility focus, labels the play
 * point as play or pause depending on whether the player is prepared.
 */
package app.audio

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import com.renlano.common.R
import editrecord.EditRecordViewModel

internal class PlayPauseAccessibilityDelegate(private val mViewModel: EditRecordViewModel?, private val mPlayPoint: View?) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, nodeInfo: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, nodeInfo)
        // Reporting the Button class name lets screen readers call the control a button.
        nodeInfo.className = Button::class.java.name
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            // An unknown state, such as a null view model or player, counts as not prepared, so
            // the label reads play.
            if (mViewModel?.player?.isPlayerPrepared != true) {
                mPlayPoint?.contentDescription = mPlayPoint?.resources?.getString(R.string.recorder_play)
            } else {
                mPlayPoint?.contentDescription = mPlayPoint?.resources?.getString(R.string.recorder_pause)
            }
        }
        super.sendAccessibilityEvent(host, eventType)
    }
}
