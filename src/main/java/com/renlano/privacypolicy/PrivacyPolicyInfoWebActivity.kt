/*
 * Shows a privacy policy page in a WebView, with a fading loading overlay and empty-state views
 * for offline and failed loads. onCreate first gives the WebView a per-process data directory and
 * then inflates and wires the views, clients and JavaScript bridge. Last, it calls loadPolicyPage,
 * which either reveals the offline view or posts message 2 to animationHandler and loads the page
 * URL. Helper objects are handed this activity, and its public fields (pageLoaded, destroyed,
 * loadFailedView, the views) are the state they share. Back key and toolbar Home both step back
 * through page history before finishing.
 */
package com.renlano.privacypolicy

import android.animation.ObjectAnimator
import android.app.ActivityManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.BaseActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.LanguageUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.XORUtil
import com.renlano.common.utils.FunctionOption

import app.privacypolicy.LoadingAnimEndListener
import app.privacypolicy.PrivacyPolicyChromeClient
import app.privacypolicy.PrivacyPolicyDownloader
import app.privacypolicy.PrivacyPolicyInsetsCallback
import app.privacypolicy.PrivacyPolicyWebViewClient
import app.privacypolicy.WebActivityClickListener
import app.privacypolicy.WebLoadingEndListener

class PrivacyPolicyInfoWebActivity : BaseActivity() {

    var webView: WebView? = null
    var networkDisconnectView: COUIEmptyStateView? = null
    @JvmField
    var loadFailedView: COUIEmptyStateView? = null
    var loadingLayout: RelativeLayout? = null
    var loadingView: EffectiveAnimationView? = null
    var alphaAnimator: ObjectAnimator? = null

    /**
     * Computed once on first access by loadPolicyPage, then reused by each later reload.
     */
    val url: String by lazy { XORUtil.enOrDecrypt("", 8) }
    @JvmField
    var pageLoaded: Boolean = false
    @JvmField
    var destroyed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // set WebView data directory suffix for the current process
        try {
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val runningApps = manager.runningAppProcesses
            // Finds this process's name by pid; if no running process matches, the receiver is
            // null and no suffix is set.
            with(runningApps.find { p -> p.pid == Process.myPid() }?.processName) {
                this?.let {
                    DebugUtil.d(TAG, "setupWebViewDataDirectorySuffix processName: $this")
                    WebView.setDataDirectorySuffix(this)
                }
            }
        } catch (e: IllegalStateException) {
            DebugUtil.e(TAG, "setupWebViewDataDirectorySuffix error: $e")
        }

        // Must follow the suffix step, because inflating this layout creates the WebView.
        setContentView(R.layout.activity_privacy_policy_info_web)
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // content extends behind the system bars; the root layout handles the insets
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val rootLayout = findViewById<View>(R.id.root_layout)
        // Insets are handled by a callback that receives the activity.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, PrivacyPolicyInsetsCallback(this))

        loadingLayout = findViewById(R.id.loading_layout)
        loadingView = findViewById(com.renlano.common.R.id.loadingView)
        webView = findViewById(R.id.web_view)
        loadFailedView = findViewById(R.id.load_failed_view)
        networkDisconnectView = findViewById(R.id.network_disconnect_view)
        // The same listener type gets code 0 for the disconnect view and 1 for the load-failed
        // view.
        networkDisconnectView?.setOnButtonClickListener(WebActivityClickListener(this, ZERO))
        loadFailedView?.setOnButtonClickListener(WebActivityClickListener(this, 1))
        webView?.settings?.apply {
            setJavaScriptEnabled(true)
            domStorageEnabled = true
        }
        webView?.webChromeClient = PrivacyPolicyChromeClient(this)
        webView?.webViewClient = PrivacyPolicyWebViewClient(this)
        // Page scripts reach PrivacyPolicyDownloader under the global name nativeApiBridge, which
        // works only because JavaScript is enabled above.
        webView?.addJavascriptInterface(PrivacyPolicyDownloader(this), "nativeApiBridge")
        loadPolicyPage()
    }


    override fun onDestroy() {
        // Teardown stops loading, detaches the chrome client, clears form data, history and focus,
        // then destroys the WebView.
        super.onDestroy()
        (webView?.parent as? ViewGroup)?.removeAllViews()
        webView?.stopLoading()
        webView?.webChromeClient = null
        webView?.clearFormData()
        webView?.clearHistory()
        webView?.clearFocus()
        webView?.destroy()
        // Drops pending fade messages so the handler does not animate views after the activity is
        // gone.
        animationHandler.removeCallbacksAndMessages(null)
        alphaAnimator?.cancel()
        loadingView?.cancelAnimation()
        alphaAnimator = null
        loadingView = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps one page back in WebView history and consumes the key; with no history the
        // activity finishes and the key still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView?.canGoBack() == true) { // go back in browse history
                webView?.goBack()
                return true
            } else {
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A tap that follows the previous one too quickly returns false, reporting the item as not
        // handled.
        val isFastDoubleClick = ClickUtils.isFastDoubleClick()
        if (isFastDoubleClick) {
            DebugUtil.e(TAG, "onOptionsItemSelected() isFastDoubleClick return")
            return false
        }
        when (item.itemId) {
            // Home mirrors the back key: it goes back in history if it can, otherwise it finishes.
            android.R.id.home -> {
                if (webView?.canGoBack() == true) { // go back in browse history
                    webView?.goBack()
                    return true
                } else {
                    finish()
                    return super.onOptionsItemSelected(item)
                }
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Retries the load only while the offline view is showing, so returning to an already
        // loaded page does not reload it.
        if (networkDisconnectView?.visibility == View.VISIBLE) {
            loadPolicyPage()
        }
    }

    /**
     * Runs on the main looper and drives the overlay's alpha. Message 1 fades it from 1 to 0 over
     * 100 ms and ends in WebLoadingEndListener. Message 2 fades it from 0 to 1 and ends in
     * LoadingAnimEndListener.
     */
    val animationHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                val target: RelativeLayout? = loadingLayout
                // Each fade overwrites alphaAnimator, and onDestroy cancels whichever one is
                // stored there.
                alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0f)
                alphaAnimator?.duration = 100L
                alphaAnimator?.interpolator = LinearInterpolator()
                alphaAnimator?.addListener(WebLoadingEndListener(this@PrivacyPolicyInfoWebActivity, target))
                alphaAnimator?.start()

            } else if (msg.what == 2) {
                val target: RelativeLayout? = loadingLayout
                alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 0f, 1.0f)
                alphaAnimator?.duration = 100L
                alphaAnimator?.interpolator = LinearInterpolator()
                alphaAnimator?.addListener(LoadingAnimEndListener(target, this@PrivacyPolicyInfoWebActivity))
                alphaAnimator?.start()
            }
        }
    }


    companion object {

        private const val TAG = "PrivacyPolicyInfoWebActivity"

        /**
         * Passed as the code of the network-disconnect view's button listener.
         */
        const val ZERO = 0

        @JvmStatic
        fun jumpToBrowser(activity: PrivacyPolicyInfoWebActivity, url: String) = with(activity) {
            try {
                val intent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    data = Uri.parse(url)
                }
                startActivity(intent)
            } catch (t: Throwable) {
                DebugUtil.e(TAG, "jumpToBrowser error", t)
            }
        }
    }

    /**
     * Loads the page only when the network check passes: it hides the offline view, fades the
     * overlay in, and loads url with its query parameters.
     */
    fun loadPolicyPage() {
        if (!NetworkUtils.isNetworkInvalid(this)) {
            networkDisconnectView?.visibility = View.GONE
            animationHandler.sendEmptyMessage(2)
            // The language value is chosen by checking the three Chinese locales in order and
            // falling back to the default branch.
            val languageCode = when {
                LanguageUtil.isZHCN() -> ""
                LanguageUtil.isZHHK() -> ""
                LanguageUtil.isZHTW() -> ""
                else -> ""
            }
            // Both booleans are appended as the text true or false.
            val isThirdHighLight = FunctionOption.hasSupportXunFei()
            val isNightMode = COUIDarkModeUtil.isNightMode(this)
            // 1代表oppo及其他, 2代表realme, 3代表一加
            val brandType = when {
                BaseUtil.isOPPO() -> 1
                BaseUtil.isRealme() -> 2
                BaseUtil.isOnePlus() -> 3
                else -> 1
            }.toString()
            val targetUrl = url +
                "?language=" + languageCode +
                "&isThirdHighLight=" + isThirdHighLight +
                "&isNightMode=" + isNightMode +
                "" +
                brandType
            webView?.loadUrl(targetUrl)
        } else {
            // Offline, nothing is loaded; onResume retries while this view stays visible.
            networkDisconnectView?.visibility = View.VISIBLE
        }
    }
}
