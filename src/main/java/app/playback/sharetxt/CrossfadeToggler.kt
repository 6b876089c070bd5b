/*
 * Swaps the fragment's data and no-data layouts with a fade: the layout being shown fades from
 * alpha 0 to 1 while the other fades from 1 to 0 and is set to GONE, both over 200 ms with the
 * same easing.
 */
package app.playback.sharetxt

import android.view.View
import android.view.animation.AlphaAnimation
import com.renlano.common.utils.PathInterpolatorHelper

class CrossfadeToggler(private val fragment: ShareWithTxtFragment) :
    Function1<Boolean, Unit> {
    override fun invoke(showData: Boolean) {
        val showAnim: AlphaAnimation = AlphaAnimation(0f, 1f)
        val hideAnim: AlphaAnimation = AlphaAnimation(1f, 0f)
        showAnim.interpolator = PathInterpolatorHelper.couiEaseInterpolator
        hideAnim.interpolator = PathInterpolatorHelper.couiEaseInterpolator
        hideAnim.duration = 200
        showAnim.duration = 200
        // Passing true shows dataLayout and hides noDataLayout. Passing false does the reverse
        // with the same two animation objects.
        if (showData) {
            fragment.binding.dataLayout.startAnimation(showAnim)
            fragment.binding.dataLayout.visibility = View.VISIBLE
            fragment.binding.noDataLayout.startAnimation(hideAnim)
            fragment.binding.noDataLayout.visibility = View.GONE
        } else {
            fragment.binding.noDataLayout.startAnimation(showAnim)
            fragment.binding.noDataLayout.visibility = View.VISIBLE
            fragment.binding.dataLayout.startAnimation(hideAnim)
            fragment.binding.dataLayout.visibility = View.GONE
        }
    }

}
