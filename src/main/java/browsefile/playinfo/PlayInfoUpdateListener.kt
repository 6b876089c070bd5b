package browsefile.playinfo

import android.animation.ValueAnimator
import com.renlano.browsefile.home.view.ItemBrowsePlayInfoLayout

/**
 * Applies each animator frame to an ItemBrowsePlayInfoLayout: types 0 and 2 set the item height,
 * while 1 and any other value set the alpha of the progress and total duration texts together.
 */
internal class PlayInfoUpdateListener(
    private val layout: ItemBrowsePlayInfoLayout,
    // Selects which animation of the layout this listener drives
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (type) {
            0 -> {
                // Height types need an animator producing Int values and the alpha types Float
                // values; any other value type makes the cast throw ClassCastException.
                layout.setItemHeight(valueAnimator.animatedValue as Int)
            }
            1 -> {
                layout.progressView.alpha = valueAnimator.animatedValue as Float
                layout.totalDurationView.alpha = valueAnimator.animatedValue as Float
            }
            2 -> {
                layout.setItemHeight(valueAnimator.animatedValue as Int)
            }
            else -> {
                layout.progressView.alpha = valueAnimator.animatedValue as Float
                layout.totalDurationView.alpha = valueAnimator.animatedValue as Float
            }
        }
    }
}
