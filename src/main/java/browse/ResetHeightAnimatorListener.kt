/*
 * Resets a RecyclerView item's height to WRAP_CONTENT when an animation ends, unless its params
 * are not RecyclerView.LayoutParams, then passes the end event to an optional wrapped listener.
 */
package browse

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ResetHeightAnimatorListener(private val view: View,
                                   private val listener: Animator.AnimatorListener?) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        (view.layoutParams as? RecyclerView.LayoutParams)?.let {
            it.height = RecyclerView.LayoutParams.WRAP_CONTENT
            view.layoutParams = it
        }
        // Called after the reset, so the wrapped listener sees the restored height.
        listener?.onAnimationEnd(animation)
    }
}
