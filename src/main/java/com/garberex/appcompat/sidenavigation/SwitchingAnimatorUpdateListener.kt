/*
 * Forwards each frame of a ValueAnimator to one of several unrelated targets, picked by the
 * integer selector fixed at construction. The target is held as Any and cast on every update, so
 * selector and target type must match or a ClassCastException is thrown. Some cases hand the
 * animator to a class-level helper, while others write the animated value straight into a color,
 * offset or frame. Any selector outside 0 to 7 falls to the last branch.
 */
package com.garberex.appcompat.sidenavigation

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.tips.COUIMarqueeTextView
import com.heytap.cloudkit.libpay.widget.CloudUpgradeChip
import com.oplus.anim.EffectiveAnimationView
import com.renlano.common.widget.OSImageView
import com.renlano.playback.newconvert.view.TransferAnimationTextView
import feedback.PressFeedbackHelper
import gesture.SwipeDismissHelper

/**
 * Shared animator update listener; [selector] decides how [target] is updated.
 */
class SwitchingAnimatorUpdateListener(
    val target: Any,
    val selector: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (selector) {
            // Cases 0 to 2 and 6 pass the whole animator on, so the helper reads whatever values
            // it needs.
            0 -> COUISideNavigationBar.onAnimatorUpdate(target as COUISideNavigationBar, animator)
            1 -> COUISnackBar.onAnimatorUpdate(target as COUISnackBar, animator)
            2 -> COUIMarqueeTextView.onAnimatorUpdate(target as COUIMarqueeTextView, animator)
            // Cases 3 and 4 need an animator that yields Int values, such as ARGB colors, or the
            // cast fails.
            3 -> (target as CloudUpgradeChip).setTextColor(animator.animatedValue as Int)
            4 -> (target as GradientDrawable).setColor(animator.animatedValue as Int)
            5 -> {
                val dragHelper: SwipeDismissHelper = target as SwipeDismissHelper
                // The animated value is ignored here; the animator only serves as a per-frame tick
                // that re-applies the view's current translationY.
                val dragAmount: Float =
                    dragHelper.slidingView.translationY
                dragHelper.applyDragOffset(dragAmount)
            }
            6 -> OSImageView.onCustomerAnimationUpdate(
                target as OSImageView,
                animator
            )
            7 -> {
                val pressFeedbackHelper: PressFeedbackHelper = target as PressFeedbackHelper
                // A holder name the animator lacks yields null, so that field keeps its previous
                // value.
                val valueHolderScale: Float? = animator.getAnimatedValue("scaleHolder") as Float?
                val valueHolderAlpha: Float? = animator.getAnimatedValue("alphaHolder") as Float?
                val valueHolderBrightness: Float? = animator.getAnimatedValue("brightnessHolder") as Float?
                if (valueHolderScale != null) {
                    pressFeedbackHelper.scale = valueHolderScale.toFloat()
                }
                if (valueHolderAlpha != null) {
                    pressFeedbackHelper.alpha = valueHolderAlpha.toFloat()
                }
                if (valueHolderBrightness != null) {
                    pressFeedbackHelper.brightness = valueHolderBrightness.toFloat()
                }
                // Runs after the optional overwrites, so it gets this frame's scale when the scale
                // holder exists.
                pressFeedbackHelper.updateFeedback(pressFeedbackHelper.scale, pressFeedbackHelper.feedbackTarget)
            }
            else -> {
                val animationTextView = target as TransferAnimationTextView
                val animationView: EffectiveAnimationView? = animationTextView.animationView
                // Without an animation view the frame is dropped; otherwise the animated value
                // must be an Int frame number.
                if (animationView != null) {
                    val frame = animator.animatedValue as Int
                    animationView.frame = frame
                }
            }
        }
    }
}
