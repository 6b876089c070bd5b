/*
 * Hides the animator's mark list view (GONE) when the attached fade-out ends; Android also calls
 * onAnimationEnd after a cancel.
 */
package recordpage

import android.animation.Animator
import android.view.View

/**
 * 标记列表隐藏监听器
 */
internal class MarkListHideListener(private val viewAnimation: RecordViewAnimator) : Animator.AnimatorListener {
    override fun onAnimationEnd(animator: Animator) {
        viewAnimation.markListView.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
