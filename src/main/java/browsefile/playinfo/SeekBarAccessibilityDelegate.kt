/*
 * Refreshes a COUISeekBar's content description from its current progress whenever the host gains
 * accessibility focus.
 */
package browsefile.playinfo

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.utils.RecorderTextUtils

/**
 * 获取无障碍焦点时，为seekbar设置进度描述
 */
class SeekBarAccessibilityDelegate(private val seekBar: COUISeekBar) : View.AccessibilityDelegate() {

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            seekBar.contentDescription =
                RecorderTextUtils.getNewProgressDescription(seekBar.context, seekBar.progress.toLong())
        }
        // The event is still dispatched after the update, so every event type keeps its default
        // handling.
        super.sendAccessibilityEvent(host, eventType)
    }
}
