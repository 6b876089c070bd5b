/*
 * Keeps an ItemBrowsePlayInfoLayout visible from start to end of its show animation, calling an
 * optional delegate before each step, then detaches itself and clears the layout's enterAnimator.
 */
package browsefile.playinfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

internal class PlayInfoShowListener(
    private val delegate: AnimatorListenerAdapter?,
    private val layout: ItemBrowsePlayInfoLayout,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        delegate?.onAnimationStart(animation)
        layout.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        delegate?.onAnimationEnd(animation)
        layout.visibility = View.VISIBLE
        animation.removeListener(this)
        layout.enterAnimator = null
    }
}
