/*
 * Cancels any running animation, then animates the view's alpha to the target over the duration
 * with a shared easing curve.
 */
package app.pager

import android.view.View
import com.renlano.common.utils.PathInterpolatorHelper

internal fun View.fadeTo(alpha: Float, @Suppress("SameParameterValue") duration: Long) {
    clearAnimation()
    animate()
        .alpha(alpha)
        .setDuration(duration)
        .setInterpolator(PathInterpolatorHelper.couiMoveEaseInterpolator)
        .start()
}
