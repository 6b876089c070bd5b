/*
 * Drives the alpha of the bookmark flags while an animation runs. Type 0 fades out the removed
 * flag's icon and line, and any other type fades the added flag's paint.
 */
package app.wave

import android.animation.ValueAnimator
import kotlin.math.roundToInt

internal class FlagAlphaUpdateListener(val owner: BookmarkAnimator, val type: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                val animatedValue = animation.animatedValue as Float
                owner.iconPaint.alpha = ((255 * animatedValue).roundToInt())
                // 76.5 is 30% of 255, so the line keeps its normal ratio to the icon while it
                // fades.
                owner.linePaint.alpha = ((76.5f * animatedValue).roundToInt())
                owner.itemView.postInvalidateOnAnimation()
            }

            else -> {
                val animatedValue = animation.animatedValue as Float
                owner.addFlagPaint.alpha = ((255 * animatedValue).toInt())
                owner.itemView.postInvalidateOnAnimation()
            }
        }
    }
}
