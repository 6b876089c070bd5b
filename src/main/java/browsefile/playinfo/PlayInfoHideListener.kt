/*
 * Keeps an ItemBrowsePlayInfoLayout visible during its hide animation and then sets it GONE, stops
 * its seek bar's physics movement, detaches itself and clears exitAnimator. Start and end are
 * logged and forwarded to an optional delegate first.
 */
package browsefile.playinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

internal class PlayInfoHideListener(
    private val delegate: AnimatorListenerAdapter?,
    private val layout: ItemBrowsePlayInfoLayout,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        DebugUtil.d("ItemBrowsePlayInfoLayout", "onAnimationStart")
        delegate?.onAnimationStart(animation)
        layout.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        DebugUtil.d("ItemBrowsePlayInfoLayout", "onAnimationEnd")
        delegate?.onAnimationEnd(animation)
        layout.visibility = View.GONE
        layout.seekBar.stopPhysicsMove()
        animation.removeListener(this)
        // PlayInfoSeekBarListener ignores seek touches while exitAnimator is running, so the
        // finished animator must not stay referenced here.
        layout.exitAnimator = null
    }
}
