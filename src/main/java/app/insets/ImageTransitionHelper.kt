package app.insets

import android.graphics.Rect
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.renlano.common.utils.PathInterpolatorHelper

/**
 * Helper class for image transition animations between a target ImageView and a transition ImageView.
 */
class ImageTransitionHelper(val targetView: ImageView, val transitionView: ImageView) {
    var isTransitioning = false
    var isCancelled = false

    /**
     * Both getters cast without checking. The transition view's parent and that view's parent must
     * be FrameLayouts.
     */
    val transitionContainer: FrameLayout
        get() = transitionView.parent as FrameLayout

    val outerContainer: FrameLayout
        get() = transitionContainer.parent as FrameLayout

    /**
     * Creates a transition animation with the given listener.
     * @param onTransitionEnd Callback to execute when transition ends.
     * @return The created Transition instance.
     */
    fun createTransition(onTransitionEnd: (() -> Unit)?): Transition {
        val transitionListener = object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            // The listener removes itself after the first end, so reusing the returned Transition
            // never fires onTransitionEnd twice.
            override fun onTransitionEnd(transition: Transition) {
                onTransitionEnd?.invoke()
                transition.removeListener(this)
            }
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        }

        return TransitionSet().apply {
            addTransition(q1.b_2())
            addTransition(q1.c_2())
            addTransition(q1.e_2())
            addTransition(q1.d_2())
            // 300 ms, the same length as animateIn's container animation, so the two finish
            // together.
            setDuration(300L)
            setInterpolator(PathInterpolatorHelper.getCouiMoveEaseInterpolator())
            addListener(transitionListener)
        }
    }

    /**
     * Places the transition view over the target view's position and size
     * and animates the outer container back to its resting state.
     */
    fun animateIn() {
        transitionView.scaleType = targetView.scaleType
        val location = Rect()
        // Gives the window coordinates of the target's visible part only, so a clipped target
        // reports a smaller rectangle.
        targetView.getGlobalVisibleRect(location)

        transitionView.layoutParams = (transitionView.layoutParams as FrameLayout.LayoutParams).apply {
            // LEFT|TOP gravity is needed so the margins place the view from the container's
            // top-left corner.
            gravity = Gravity.LEFT or Gravity.TOP
            // Padding is removed from the size and added to the margins. For example, a target 400
            // wide with 20 padding on each side gives a width of 360 and a left margin of
            // location.left + 20.
            width = targetView.width - targetView.paddingLeft - targetView.paddingRight
            height = targetView.height - targetView.paddingTop - targetView.paddingBottom
            leftMargin = location.left + targetView.paddingLeft
            topMargin = location.top + targetView.paddingTop
        }

        // Returns the outer container to zero translation and unit scale.
        outerContainer.animate()
            .translationY(0f)
            .translationX(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setInterpolator(PathInterpolatorHelper.getCouiMoveEaseInterpolator())
            .setDuration(300L)
            .start()
    }
}
