package app.insets

import android.view.View

/**
 * Enter transition end action.
 * Shows the target view, posts the end callback on the transition view, and finalizes the transition.
 */
internal class EnterTransitionEndAction(
    private val helper: ImageTransitionHelper,
    private val onTransitionEnd: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The target is made visible before the callback is posted, so the callback runs a frame
        // later, after the target is showing.
        helper.targetView.visibility = View.VISIBLE
        helper.transitionView.post { onTransitionEnd() }
        // The flag is cleared before the posted callback runs.
        helper.isTransitioning = false
    }
}
