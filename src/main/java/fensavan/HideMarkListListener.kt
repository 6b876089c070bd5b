/*
 * Hides the mark list when its fade-out ends. Animator also calls onAnimationEnd after a cancel,
 * so a cancelled fade still hides it.
 */
package fensavan

import android.animation.Animator
import android.view.View
import databinding.EditRecordBinding

class HideMarkListListener(private val dataBinding: EditRecordBinding) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        dataBinding.markListView.visibility = View.GONE
    }
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
