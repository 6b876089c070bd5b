/*
 * Reacts to WebView load progress for PrivacyPolicyInfoWebActivity. When progress reaches 100 it
 * runs once, sends message 1 to the animation handler, and shows either the failure view or the
 * page. It reads pageLoaded, which PrivacyPolicyWebViewClient sets when an error arrives.
 */
package app.privacypolicy

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.renlano.base.utils.DebugUtil
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity

internal class PrivacyPolicyChromeClient(
    private val activity: PrivacyPolicyInfoWebActivity,
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        DebugUtil.d("PrivacyPolicyInfoWebActivity", "onProgressChanged $newProgress")
        // Earlier progress values and any repeated 100 report return here. destroyed is set next,
        // so the rest runs only once.
        if (newProgress != 100 || activity.destroyed) return

        activity.destroyed = true
        activity.animationHandler.sendEmptyMessage(1)

        // Once loading completes, show the failure view if an error was reported, otherwise the page.
        if (activity.pageLoaded) {
            // Both other views are hidden before the chosen one is shown, so exactly one of the
            // three stays visible.
            activity.webView?.visibility = View.GONE
            activity.networkDisconnectView?.visibility = View.GONE
            activity.loadFailedView?.visibility = View.VISIBLE
        } else {
            activity.loadFailedView?.visibility = View.GONE
            activity.networkDisconnectView?.visibility = View.GONE
            activity.webView?.visibility = View.VISIBLE
        }
    }
}
