/*
 * Animator listener that acts only when an animation ends: it empties the adapter's header views,
 * refreshes the whole list, then runs the optional callback. Start, cancel and repeat events are
 * ignored.
 */
package accessibility

import android.animation.Animator

class ClearListAnimatorListener(
    val browseListAdapter: BrowseAdapter,
    private val onAnimEnd: (() -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        browseListAdapter.headerViews.clear()
        browseListAdapter.notifyDataSetChanged()
        onAnimEnd?.invoke()
    }
}
