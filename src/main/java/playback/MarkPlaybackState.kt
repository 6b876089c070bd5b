package playback

import android.graphics.Rect
import android.view.View
import com.renlano.common.flexible.FollowHandPanelUtils
import recorder.setting.RecordSettingFragment

/**
 * Layout-change callback of the settings list while the follow-hand panel is supported: the list
 * takes the panel's background while the window fits the panel, else the page background.
 */
class MarkPlaybackState(private val target: Any, private val type: Int) : (View, Rect, Rect) -> Unit {
    override fun invoke(view: View, newRect: Rect, oldRect: Rect) {
        val fragment = target as RecordSettingFragment
        val suitable = FollowHandPanelUtils.isFlexibleActivitySuitable(view.resources.configuration)
        fragment.listView?.setBackgroundResource(
            if (suitable) com.renlano.common.R.color.common_follow_panel_background
            else com.renlano.base.R.color.common_background_color
        )
    }
}
