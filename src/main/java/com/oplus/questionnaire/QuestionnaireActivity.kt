/*
 * Shows a questionnaire page in a WebView, with a toolbar, a loading overlay and the submit
 * bridge. onCreate sets the theme and then the per-process WebView data directory, which must
 * precede inflating the WebView. It then builds the toolbar and insets, configures the WebView
 * from the "url" and "id" intent extras, applies night mode and loads the URL. When load progress
 * reaches 100, the overlay is hidden once, through a delayed handler message and a short fade.
 * onDestroy tears the WebView down and ends the whole process when the activity is finishing.
 */
package com.oplus.questionnaire

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.questionnaire.data.DeDuplicateInsetsCallback
import com.oplus.questionnaire.data.RootViewPersistentInsetsCallback
import com.oplus.questionnaire.utils.Log
import com.oplus.questionnaire.utils.StatusBarUtil
import com.renlano.base.BaseActivity
import kotlin.system.exitProcess

@annotations.ActivityAnnotation
class QuestionnaireActivity : BaseActivity() {
    companion object {
        const val TAG = "QuestionnaireH5Activity"
        const val ANIM_DURATION = 100L
        /**
         * The page reaches GetSubmitResultJsInterface through the global object with this name.
         */
        const val JS_INTERFACE_NAME = "nativeApiBridge"

        const val MESSAGE_HIDE_LOADING = 1
        const val PROGRESS_DONE = 100
        const val FUNCTION_NAME = "Question"
    }

    private var mUrl: String? = null
    private var mServiceId: Int? = null
    private lateinit var mWebView: WebView
    private lateinit var loadingView: FrameLayout
    private var mAlphaAnimation: ObjectAnimator? = null
    /**
     * This flag ensures the overlay is hidden only once, even if progress reports 100 again.
     */
    private var isLoadingDone = false

    /**
     * Handler on the main looper, so the fade runs on the UI thread; onDestroy clears its queue.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MESSAGE_HIDE_LOADING -> alphaAnimHide(loadingView)
            }
        }
    }

    /**
     * Fades alpha from 1 to 0 over ANIM_DURATION with a linear curve, then sets the view GONE so
     * it leaves the layout. The animator is kept so onDestroy can cancel it.
     */
    private fun alphaAnimHide(view: View) {
        mAlphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        mAlphaAnimation?.duration = ANIM_DURATION
        mAlphaAnimation?.interpolator = LinearInterpolator()
        mAlphaAnimation?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })
        mAlphaAnimation?.start()
    }

    /**
     * Finds the current process by matching its pid among running app processes, and returns null
     * for a null context or when no entry matches.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * loadingView is assigned here, before the hide message is queued, because the handler reads
     * this lateinit field. Timing: 200 ms delay plus the 100 ms fade, so the overlay is gone about
     * 300 ms after progress hits 100.
     */
    private fun hideLoadingUi() {
        loadingView = findViewById(R.id.loading_layout)
        mWebView.visibility = View.VISIBLE
        mHandler.postDelayed({ mHandler.sendEmptyMessage(MESSAGE_HIDE_LOADING) }, 200)
    }

    private fun initToolbar() {
        initiateWindowInsets()
        setSupportActionBar(findViewById<COUIToolbar>(R.id.toolbar))
        supportActionBar?.q("")
        supportActionBar?.n(true)
        supportActionBar?.m(true)
    }

    private fun initiateWindowInsets() {
        // Let the DecorView draw behind the system bars (edge to edge).
        WindowCompat.setDecorFitsSystemWindows(this.window, false)
        /**
         * The insets of the root layout are handled by
         * {@link RootViewPersistentInsetsCallback}.
         */
        val rootView = findViewById<View>(R.id.root_layout)
        // The anonymous subclass only adds a log line and keeps the parent's insets handling.
        val windowInsetCallback: RootViewPersistentInsetsCallback =
            object : RootViewPersistentInsetsCallback() {
                override fun onApplyInsets(
                    v: View,
                    insets: WindowInsetsCompat,
                ) {
                    super.onApplyInsets(v, insets)
                    Log.i(DeDuplicateInsetsCallback.TAG, "onApplyInsets")
                }
            }
        ViewCompat.setOnApplyWindowInsetsListener(rootView, windowInsetCallback)
    }

    /**
     * This only acts under night UI mode. forceDarkAllowed true prefers the page's own dark theme
     * over user-agent darkening, while false allows only web theme darkening.
     */
    private fun setUpNightMode(forceDarkAllowed: Boolean = false) {
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Setup night mode using WebKit APIs.
            if (WebViewFeature.isSupported(WebViewFeature.FORCE_DARK)) {
                // Don't force anything dark if the app isn't (already) in night mode.
                WebSettingsCompat.setForceDark(mWebView.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
            if (WebViewFeature.isSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                WebSettingsCompat.setForceDarkBehavior(
                    mWebView.settings,
                    if (forceDarkAllowed) WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING else WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY
                )
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpWebView() {
        mWebView = findViewById(R.id.webView)
        mUrl = intent.extras?.getString("url")
        // takeIf keeps mServiceId null when the extra is absent, instead of getInt's default 0. A
        // null id makes the bridge skip all database and preference writes.
        mServiceId = intent.extras?.takeIf { it.containsKey("id") }?.getInt("id")
        val settings = mWebView.settings
        settings.setJavaScriptEnabled(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = true
        settings.domStorageEnabled = true
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.d(TAG, "onProgressChanged $newProgress")
                if (newProgress == PROGRESS_DONE && !isLoadingDone) {
                    isLoadingDone = true
                    hideLoadingUi()
                }
            }

            // A null or blank page title falls back to the questionnaire_page_title string.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title.isNullOrBlank().not()) {
                    supportActionBar?.q(title)
                } else {
                    supportActionBar?.q(resources.getString(R.string.questionnaire_page_title))
                }
            }
        }
        // Must follow the extras read above, because the bridge captures the service id value at
        // this moment.
        mWebView.addJavascriptInterface(
            GetSubmitResultJsInterface(this, mServiceId),
            JS_INTERFACE_NAME
        )
    }

    /**
     * Gives each process its own WebView data directory suffix. WebView rejects this call once a
     * WebView is already in use in the process, which the catch logs.
     */
    private fun setupWebviewDataDirectorySufffix() {
        try {
            val processName = this.getProcessName(this)
            if (processName != null) {
                Log.i(TAG, "setupWebviewDataDirectorySufffix processName: $processName")
                WebView.setDataDirectorySuffix(processName)
            }
        } catch (e: Exception) {
            Log.e(TAG, "setupWebviewDataDirectorySufffix error: $e")
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // Set before super.onCreate so the theme applies when the window is created.
        setTheme(R.style.DarkForceTheme)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarTransparentAndBlackFont(this)
        // Runs before setContentView because the layout inflates the WebView.
        setupWebviewDataDirectorySufffix()
        setContentView(R.layout.questionnaire_activity)
        initToolbar()
        setUpWebView()
        setUpNightMode(forceDarkAllowed = true)
        loadDataWithTheme(mUrl)
    }

    /**
     * The WebView is detached from its parent before being destroyed. Pending hide messages are
     * removed so none fire against the torn-down views.
     */
    override fun onDestroy() {
        super.onDestroy()
        val parent = mWebView.parent
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }
        mWebView.stopLoading()
        mWebView.webChromeClient = null
        mWebView.clearFormData()
        mWebView.clearHistory()
        mWebView.clearFocus()
        mWebView.destroy()
        mHandler.removeCallbacksAndMessages(null)
        mAlphaAnimation?.cancel()
        mAlphaAnimation = null
        // The process exits only on a real finish (for example the home button below), not when
        // the activity is destroyed for recreation.
        if (isFinishing) {
            exitProcess(0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null URL loads nothing, so progress never reaches 100 and the loading overlay stays
     * visible.
     */
    private fun loadDataWithTheme(url: String?) {
        if (url != null) {
            mWebView.loadUrl(url)
        }
    }

    /**
     * Supplies the FUNCTION_NAME constant to BaseActivity through this override.
     */
    override fun getFunctionName(): String {
        return FUNCTION_NAME
    }
}
