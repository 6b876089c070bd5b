/*
 * Gives the duration view a spoken description of the player's current time each time it gains
 * accessibility focus.
 */
package app.audio

import android.view.View
import android.view.accessibility.AccessibilityEvent
import com.renlano.base.BaseApplication
import com.renlano.base.utils.TimeUtils
import editrecord.EditRecordViewModel

internal class DurationAccessibilityDelegate(private val mViewModel: EditRecordViewModel?) : View.AccessibilityDelegate() {
    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            var duration = mViewModel?.player?.curTime?.value
            // A missing view model, player or value reads as 0, so the hint falls back to a zero
            // duration.
            duration = if (duration == null) 0 else duration
            host.contentDescription = TimeUtils.getDurationHint(BaseApplication.getAppContext(), duration)
        }
        // The description is set before the event goes out, so the announcement uses the fresh
        // text.
        super.sendAccessibilityEvent(host, eventType)
    }
}
