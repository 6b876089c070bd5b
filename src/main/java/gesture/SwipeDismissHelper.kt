/*
 * Drives a drag-to-dismiss gesture. While a drag is active, slidingView follows the finger on both
 * axes. A downward drag also shrinks slidingView and fades fadingView, and the remaining fraction
 * is reported to onProgress. On release, a downward offset of at least threshold calls onDismiss;
 * a shorter one animates slidingView back to the origin and reports 1 when the animation ends.
 */
package gesture

import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import kotlin.math.abs

class SwipeDismissHelper(
        private val fadingView: View,
        private val slidingView: View,
        private val onDismiss: () -> Unit,
        private val onProgress: (progress: Float) -> Unit
) {

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var downX = 0f
    private var downY = 0f

    private var dragging = false

    fun onTouchEvent(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Any ACTION_DOWN starts a drag and records the start point that every later offset is
            // measured from.
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                activePointerId = event.actionIndex
                downX = event.getX(activePointerId)
                downY = event.getY(activePointerId)
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    slidingView.translationX = event.getX(activePointerId) - downX
                    val dy = event.getY(activePointerId) - downY
                    slidingView.translationY = dy
                    applyDragOffset(dy)
                }
            }

            // The drag ends on any of these actions. The release handling below runs only when the
            // lifted pointer's id equals activePointerId.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                dragging = false
                if (event.getPointerId(event.actionIndex) == activePointerId) {
                    // Only the vertical offset decides the outcome. v.height is the target on
                    // dismissal, but that branch calls onDismiss without animating.
                    val dst = if (slidingView.translationY >= threshold.value) v.height.toFloat()
                    else 0f
                    if (dst == 0f) {
                        slidingView.animate()
                                .translationY(dst)
                                .translationX(0f)
                                .setDuration(ANIM_DURATION)
                                .setInterpolator(AccelerateInterpolator())
                                .setUpdateListener {
                                    // Re-applies fade and scale on each frame, so they return to
                                    // full as the view slides back.
                                    applyDragOffset(
                                            slidingView.translationY
                                    )
                                }.withEndAction {
                                    onProgress(1f)
                                }.start()
                    } else {
                        onDismiss()
                    }
                }
            }

            else -> return false
        }
        return true
    }

    private fun applyDragOffset(dy: Float) {
        // progress is the vertical distance as a share of 3×threshold, capped at 1. For example,
        // with threshold 144 px (stable density 480), dy 216 gives progress 0.5, fraction 0.5,
        // alpha 0.5 and scale about 0.83.
        val progress = abs(dy).coerceAtMost(threshold.value * 3f) / (threshold.value * 3f)
        val fraction = 1 - abs(progress)
        onProgress(fraction)
        // Upward drags still report the fraction but leave alpha and scale unchanged.
        if (dy >= 0) {
            fadingView.alpha = fraction
            val scale = 1 - abs(progress) / 3
            slidingView.scaleX = scale
            slidingView.scaleY = scale
        }
    }

    companion object {
        /**
         * Length of the return animation, in milliseconds.
         */
        private const val ANIM_DURATION = 200L
        /**
         * 48 dp converted to pixels with the device's stable density, computed once on first use.
         */
        private val threshold = lazy { 48f * DisplayMetrics.DENSITY_DEVICE_STABLE / 160 }
    }

}
