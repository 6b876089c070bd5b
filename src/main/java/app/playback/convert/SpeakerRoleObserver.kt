/*
 * Copies the role-display flag into the view controller's role control, with false as the second
 * argument, and into the animated text view's selected state. Null parts are skipped.
 */
package app.playback.convert

import com.renlano.base.utils.DebugUtil

class SpeakerRoleObserver(private val fragment: PlaybackConvertFragment) : (Boolean) -> Unit {
    override fun invoke(isSpeakerRoleShowing: Boolean) {
        DebugUtil.i("PlaybackConvertFragment", "isShowConvertRole changeed $isSpeakerRoleShowing")
        fragment.convertManager?.convertViewController?.updateRoleControl(isSpeakerRoleShowing, false)
        fragment.binding?.animatedTextView?.animateSelected = isSpeakerRoleShowing
    }
}
