/*
 * Gives the seek bar a spoken progress description whenever it gains accessibility focus, then
 * passes every event to the default handling.
 */
package app.playback

import android.view.View
import android.view.View.AccessibilityDelegate
import android.view.accessibility.AccessibilityEvent
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.BaseApplication
import com.renlano.base.utils.RecorderTextUtils

class SeekBarAccessibilityDelegate(
    private val seekBar: COUISeekBar,
    private val currentPosition: Long,
    private val totalDuration: Long
) : AccessibilityDelegate() {
    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            // Position and duration were captured when the delegate was built, so later playback
            // does not change this text until a new delegate is set.
            seekBar.contentDescription = RecorderTextUtils.getNewProgressDescription(
                BaseApplication.getAppContext(),
                currentPosition,
                totalDuration
            )
        }
        super.sendAccessibilityEvent(host, eventType)
    }
}
