/*
 * Shows or dismisses the "key_tips_role_change" tip from a tip state and logs the values that
 * decide it. The tip is requested only when the convert tab is visible and more than one speaker
 * is counted. Otherwise it is dismissed.
 */
package app.playback.convert

import android.view.View
import app.playback.PlaybackViewModel
import com.renlano.base.ext.isInMultiWindowMode
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.TipUtil
import util.LogUtil
import util.StringBuilders
class SpeakerButtonTipObserver(private val fragment: PlaybackConvertFragment) : (PlaybackViewModel.ControlFirstTipState) -> Unit {
    override fun invoke(tipState: PlaybackViewModel.ControlFirstTipState) {
        DebugUtil.i("PlaybackConvertFragment", "mSpeakerButtonTip changed $tipState")
        // For example, a visible tab with one speaker gives false, so the tip is dismissed.
        val speakerTipStatus = tipState.panelStatus.isConvertTabVisible() && tipState.speakerNumber > 1
        val convertTab = tipState.panelStatus.isConvertTabVisible()
        val speakerNumber = tipState.speakerNumber
        LogUtil.logAppended(
            StringBuilders.builderOf("SpeakerButtonTipStatus: ", speakerTipStatus, " checkInnerConvertGroupShow ", convertTab, ", speakerNumber: "),
            speakerNumber,
            "PlaybackActivityViewModel"
        )
        if (speakerTipStatus) {
            DebugUtil.i("PlaybackConvertFragment", "addControlSpeakerTipTaskInner")
            // Yields the animated text view only while the convert page is active and null
            // otherwise, so the tip has no anchor when the page is inactive.
            val viewHolderProvider: () -> View? = {
                if (fragment.isConvertPageActive()) fragment.binding?.animatedTextView else null
            }
            // Passes the fragment's lifecycle and multi-window state to TipUtil along with the key
            // and 300L.
            TipUtil.checkShow(viewHolderProvider, "key_tips_role_change", 300L, fragment.lifecycle, fragment.isInMultiWindowMode())
        } else {
            TipUtil.dismissSelf("key_tips_role_change")
        }
    }
}
