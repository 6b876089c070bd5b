/*
 * Shows or hides the four bottom-row views from a panel status, leaving them untouched when the
 * binding is null.
 */
package app.playback.convert

import android.view.View
import app.playback.PlaybackViewModel
import com.renlano.base.utils.DebugUtil

class LayoutVisibilityObserver(private val fragment: PlaybackConvertFragment) : (PlaybackViewModel.PanelShowStatus) -> Unit {
    override fun invoke(status: PlaybackViewModel.PanelShowStatus) {
        // The whole row shows only when the activity control view is hidden and convert content
        // exists. The animated text view also needs convertShowSwitch and the repeat view also
        // needs a summary; anything hidden becomes GONE.
        val showLayout = !status.showActivityControlView && status.hasConvertContent
        val hasSummary = status.hasSummary()
        val showRole = status.convertShowSwitch
        DebugUtil.i("PlaybackConvertFragment", "setVisibleLayoutRoleAndExport layout: $showLayout role:$showRole")
        val ft = fragment.binding
        ft?.flowLayout?.visibility = if (showLayout) View.VISIBLE else View.GONE
        ft?.animatedTextView?.visibility =
            if (showLayout && showRole) View.VISIBLE else View.GONE
        ft?.titleView?.visibility = if (showLayout) View.VISIBLE else View.GONE
        ft?.repeatTextView?.visibility =
            if (showLayout && hasSummary) View.VISIBLE else View.GONE
    }
}
