/*
 * Fades a list of views on each frame of a ValueAnimator, turning the animated Float into an alpha
 * that ConvertViewController applies to the views.
 */
package app.convert.callbacks

import android.animation.ValueAnimator
import android.view.View
import com.renlano.playback.newconvert.convert.ConvertViewController

class AlphaAnimatorUpdateListener(private val convertView: ConvertViewController,
                                  private val viewList: List<View?>,
                                  private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    /**
     * animatedValue must be a Float or the cast throws; a value of 0.25 gives alpha 0.75 in mode 0
     * and 0.25 otherwise.
     */
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            // 0 fades the visible views out, any other mode fades the list in
            0 -> convertView.setViewsAlpha(1 - (animator.animatedValue as Float),
                    viewList.filter { it != null && it.visibility == View.VISIBLE })
            else -> convertView.setViewsAlpha(animator.animatedValue as Float, viewList)
        }
    }
}
