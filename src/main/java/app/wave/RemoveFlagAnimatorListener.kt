/*
 * When the remove fade ends, this clears removeMarkData so drawRemoveFlag stops drawing. It also
 * clears removeAnimator so a later removal can start a fresh fade. A cancelled animation changes
 * nothing.
 */
package app.wave

import android.animation.Animator
import com.renlano.base.utils.DebugUtil
import com.renlano.lanvatix.wave.view.WaveRecyclerView

internal class RemoveFlagAnimatorListener(val owner: BookmarkAnimator) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // noop
    }

    override fun onAnimationEnd(animation: Animator) {
        DebugUtil.i("BookmarkAnimator", "doRemoveFlagAnim doOnEnd")
        (owner.itemView.parent as? WaveRecyclerView<*>)?.removeMarkData = null
        owner.removeAnimator = null
    }

    override fun onAnimationCancel(animation: Animator) {
        // noop
    }

    override fun onAnimationRepeat(animation: Animator) {
        // noop
    }
}
