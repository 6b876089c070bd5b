/*
 * Handles WebView errors and link navigation for PrivacyPolicyInfoWebActivity. An error sets the
 * activity's pageLoaded flag, which PrivacyPolicyChromeClient reads at full progress to choose the
 * failure view. Links leave the WebView through jumpToBrowser unless they start with the
 * activity's url.
 */
package app.privacypolicy

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renlano.base.utils.DebugUtil
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity

internal class PrivacyPolicyWebViewClient(
    private val activity: PrivacyPolicyInfoWebActivity,
) : WebViewClient() {

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        DebugUtil.d("PrivacyPolicyInfoWebActivity", "onReceivedError ${error?.description}")
        // Later errors leave the flag set; nothing here clears it.
        if (activity.pageLoaded) return
        activity.pageLoaded = true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL returns false, letting the WebView load it itself.
        val url = request?.url?.toString() ?: return false
        // The bridge link and any link outside the target page are handed to jumpToBrowser.
        if ("privacy://openbridgebctivity" == url) {
            PrivacyPolicyInfoWebActivity.jumpToBrowser(activity, url)
            return true
        }
        // A URL that starts with activity.url, such as the same page plus a fragment, returns
        // false and stays in the WebView.
        if (!url.startsWith(activity.url)) {
            PrivacyPolicyInfoWebActivity.jumpToBrowser(activity, url)
            return true
        }
        return false
    }
}
