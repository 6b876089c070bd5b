/*
 * Recolors an item holder's checkbox background on each animation frame, passing the animator's
 * current value cast to Int as the tint; both mode branches apply the same tint, so mode does not
 * change the result.
 */
package accessibility

import android.animation.ValueAnimator
import com.garberex.appcompat.tintimageview.COUITintUtil

internal class TintUpdateListener(
    private val holder: ItemBrowseViewHolder,
    private val mode: Int
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                COUITintUtil.tintDrawable(
                    holder.binding.checkboxLayout.background,
                    animation.animatedValue as Int
                )
            }

            else -> {
                COUITintUtil.tintDrawable(
                    holder.binding.checkboxLayout.background,
                    animation.animatedValue as Int
                )
            }
        }
    }
}
