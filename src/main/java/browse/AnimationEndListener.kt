/*
 * When an animation ends, hides the fragment's list view and then runs its refresh; start and
 * repeat events are ignored.
 */
package browse

import android.view.View
import android.view.animation.Animation

class AnimationEndListener(private val fragment: BrowseFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        fragment.mBinding.mListView.visibility = View.GONE
        fragment.refreshRunnable()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
