/*
 * Starts the loading animation once a preceding animator finishes. The passed view is made
 * visible, and then the activity's animation view, if there is one, is reset and played with a
 * night or day resource.
 */
package app.privacypolicy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.base.utils.NightModeUtil
import com.renlano.common.R
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity

internal class LoadingAnimEndListener(
    private val loadingView: View?,
    private val webActivity: PrivacyPolicyInfoWebActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        loadingView?.visibility = View.VISIBLE
        webActivity.loadingView?.let { eav ->
            eav.clearAnimation()
            if (NightModeUtil.isNightMode(webActivity)) {
                eav.setAnimation(R.raw.loading_night)
            } else {
                eav.setAnimation(R.raw.loading)
            }
            eav.playAnimation()
        }
    }
}
