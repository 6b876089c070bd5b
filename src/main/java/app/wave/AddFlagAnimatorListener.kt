/*
 * When the add-bookmark fade-in ends, this clears the list's addMarkData and the owner's
 * addAnimator, so getFlagPaint returns the normal paint again and a later add can animate.
 */
package app.wave

import android.animation.Animator
import com.renlano.lanvatix.wave.view.WaveRecyclerView

internal class AddFlagAnimatorListener(val owner: BookmarkAnimator) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // noop
    }

    override fun onAnimationEnd(animation: Animator) {
        (owner.itemView.parent as? WaveRecyclerView<*>)?.addMarkData = null
        owner.addAnimator = null
    }

    override fun onAnimationCancel(animation: Animator) {
        // noop
    }

    override fun onAnimationRepeat(animation: Animator) {
        // noop
    }
}
