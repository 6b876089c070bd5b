/*
 * Animator listener for the mark bottom line. When the animation ends, it hides bottomView's line
 * and restores full alpha, so a later show starts opaque. When it is cancelled, it restores
 * animBottomView's line alpha instead.
 */
package app.lanvatix

import android.animation.Animator
import android.view.View
import app.playback.binding.MarkBinding

class BottomLineAnimatorListener(private val bottomView: MarkBinding,
                                 private val animBottomView: MarkBinding) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        bottomView.viewLineMarkBottom.visibility = View.INVISIBLE
        bottomView.viewLineMarkBottom.alpha = 1f
    }

    override fun onAnimationCancel(animation: Animator) {
        animBottomView.viewLineMarkBottom.alpha = 1f
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
