/*
 * Ends the loading state when an animator finishes: it cancels the activity's animation view, if
 * any, and sets the passed view to GONE so it takes no layout space.
 */
package app.privacypolicy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity

internal class WebLoadingEndListener(
    private val webActivity: PrivacyPolicyInfoWebActivity,
    private val loadingView: View?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        webActivity.loadingView?.cancelAnimation()
        loadingView?.visibility = View.GONE
    }
}
