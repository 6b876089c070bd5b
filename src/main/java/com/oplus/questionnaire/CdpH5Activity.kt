/*
 * Shows a questionnaire or skill web page in a WebView that is built at runtime and placed in a
 * ConstraintLayout below the app bar. onCreate reads the launch extras, then shows either the app
 * bar or status-bar padding, and configures the WebView settings, clients, two JavaScript bridges
 * and optional force-dark. It then adds query parameters chosen by substrings of the URL and loads
 * the page. webClient keeps navigation on the launch URL's host and sends load or SSL errors to
 * noNetworkAnim, which swaps the WebView for an error image. onDestroy and a lost render process
 * both destroy the WebView and set webView to null, so every later use checks for null first.
 */
package com.oplus.questionnaire

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.customer.feedback.sdk.R
import com.google.android.material.appbar.AppBarLayout
import com.oplus.feedback.common.view.FbLoadingView

import androidx.webkit.internal.WebViewGlueCommunicator

import util.AppInfo
import util.AppLogger
import util.StatusBarHelper
import questionnaire3.QuestionnaireChromeClient
import questionnaire3.SubmitResultJsInterface
import questionnaire3.UserSkillJsInterface
import common.ArrayUtils
import androidx.webkit.internal.WebViewFeatureInternal as WebViewFeature

class CdpH5Activity : AppCompatActivity() {

    companion object {
        private const val TAG: String = "QuestionnaireActivity"
    }

    /**
     * Root layout that holds the runtime WebView; it gets status-bar top padding when the page
     * draws its own title bar, and zero padding whenever showAppBar runs.
     */
    var content: ConstraintLayout? = null
    var appBar: AppBarLayout? = null
    var toolbar: Toolbar? = null
    /**
     * Not part of the layout: created in onCreate, and nulled by onDestroy and
     * onRenderProcessGone.
     */
    @JvmField
    var webView: WebView? = null
    /**
     * Hidden in onCreate when the URL contains "skill"; this class does not change it otherwise.
     */
    @JvmField
    var loadingView: FbLoadingView? = null
    /**
     * The view the page-loaded fade is posted on, once per page.
     */
    @JvmField
    var feedbackView: View? = null
    @JvmField
    var feedbackLoaded: Boolean = false
    var errorView: View? = null
    var noNetworkImage: ImageView? = null

    var url: String? = null
    /**
     * Stays null when the extras have no "id" key, so a missing id is not read as 0; it is passed
     * to SubmitResultJsInterface.
     */
    var serviceId: Int? = null
    /**
     * Bundle.getInt gives 0 for a missing key, so this is null only when the intent has no extras
     * at all.
     */
    var contentType: Int? = null
    var pageTitle: String? = null
    // 原控件是否显示标题栏
    var isH5HasTitleBar: Boolean = false

    /**
     * Set to true only by noNetworkAnim; nothing in this class sets it back to false.
     */
    @JvmField
    var isLoadFailed: Boolean = false

    val webClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            AppLogger.info(TAG, "onPageFinished -> $url")
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            AppLogger.info(TAG, "onPageStarted -> $url")
        }

        // Returning true tells WebView the loss was handled. The dead view is removed from its
        // parent and destroyed so nothing uses it again, which leaves the page area empty without
        // showing the error view.
        override fun onRenderProcessGone(
            view: WebView,
            detail: RenderProcessGoneDetail
        ): Boolean {
            AppLogger.error(TAG, "onRenderProcessGone: $detail")
            if (webView != null) {
                (webView!!.getParent() as ViewGroup).removeView(webView)
                webView?.destroy()
                webView = null

                return true // The app is not to crash.
            }

            return false // The app is to crash.
        }

        // This overload fires for any failed request the page makes, so one failing resource also
        // switches the whole screen to the error view.
        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            AppLogger.error(TAG, "onReceivedError: " + error?.getDescription())
            noNetworkAnim()
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // The default WebViewClient handling cancels the load, so the page is not shown after
            // an SSL error.
            super.onReceivedSslError(view, handler, error)
            AppLogger.error(TAG, "onReceivedSslError: $error")
            noNetworkAnim()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            AppLogger.warn(TAG, "shouldOverrideUrlLoading url=$url")
            val host: String? = Uri.parse(url).host
            val allowedHost: String? = this@CdpH5Activity.url?.let { Uri.parse(it).host }
            if (host != null && host.equals(allowedHost, ignoreCase = true)) {
                return false
            }
            // Another site opens in the browser, away from the page's native bridges.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                // The result is still true, so the WebView stays on its current page even when no
                // app can open the link.
                AppLogger.error(TAG, "shouldOverrideUrlLoading no app for url: $e")
            }
            return true
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun noNetworkAnim() {
        AppLogger.info(TAG, "noNetworkAnim()")
        isLoadFailed = true
        showAppBar()
        webView?.let { it.visibility = View.GONE }
        errorView?.visibility = View.VISIBLE
        if (resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            noNetworkImage?.setImageDrawable(getDrawable(R.drawable.fb_no_network_night))
        } else {
            noNetworkImage?.setImageDrawable(getDrawable(R.drawable.fb_no_network_light))
        }
        val drawable: Drawable? = noNetworkImage?.drawable
        // Only animated drawables are started; a static image is simply shown.
        if (drawable is Animatable) {
            (drawable as Animatable).start()
        }
    }

    /**
     * The window is laid out fullscreen, so the app bar is padded by the status bar height and
     * content's padding is cleared. Setting the toolbar as the support action bar sends the up
     * arrow to onOptionsItemSelected. This runs from onCreate and again from noNetworkAnim.
     */
    fun showAppBar() {
        AppLogger.info(TAG, "showAppBar")
        appBar?.let {
            it.visibility = View.VISIBLE
            // getIdentifier returns 0 when the dimension is not found, and the padding then falls
            // back to 0.
            val result: Int = Resources.getSystem()
                .getIdentifier("status_bar_height", "dimen", "android")
            it.setPadding(0, if (result > 0) Resources.getSystem().getDimensionPixelSize(result) else 0, 0, 0)
        }
        content?.setPadding(0, 0, 0, 0)
        toolbar?.setTitle(if(pageTitle.isNullOrBlank()) getString(R.string.questionnaire_page_title) else pageTitle)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Each call resets the configuration to its defaults before returning, so resources resolve
     * against default values instead of the device's settings.
     */
    override fun getResources(): Resources {
        val rs: Resources = super.getResources()
        val config: Configuration = Configuration()
        config.setToDefaults()
        rs.updateConfiguration(config, rs.displayMetrics)
        return rs
    }

    /**
     * Steps back through the page history before leaving the activity.
     */
    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack()) {
            (webView as WebView).goBack()
        } else {
            finish()
        }
    }

    @SuppressLint("ScreencaptureDetector")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.questionnaire_activity)
        content = findViewById(R.id.content)
        appBar = findViewById(R.id.appbar)
        toolbar = findViewById(R.id.toolbar)
        loadingView = findViewById(R.id.loading_view)
        errorView = findViewById(R.id.error_rl)
        noNetworkImage = findViewById(R.id.iv_no_network)
        content?.let {
            webView = WebView(CdpApi.INSTANCE.specialContext ?: this@CdpH5Activity)
            // Starts hidden and transparent; within this class, only noNetworkAnim changes its
            // visibility again, setting it to GONE.
            webView?.visibility = View.GONE
            webView?.setBackgroundColor(Color.TRANSPARENT)
            // A height of 0 with top and bottom constraints fills the space between the app bar
            // and the bottom of content. When the app bar is GONE, ConstraintLayout collapses it,
            // so the page starts at content's padded top.
            val layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            )
            layoutParams.bottomToBottom = it.id
            appBar?.let { appbar ->
                layoutParams.topToBottom = appbar.id
            }
            AppLogger.info(TAG, "addWebView")
            it.addView(webView, layoutParams)
            feedbackView = it
        }

        url = intent.extras?.getString("url")
        serviceId = intent.extras?.takeIf { it.containsKey("id") }?.getInt("id")
        contentType = intent.extras?.getInt("content_type")
        pageTitle = intent.extras?.getString("title")
        isH5HasTitleBar = intent.extras?.getBoolean("is_has_title_bar", false)
            ?: false
        AppLogger.debug(
            TAG,
            "getDataFromIntent url = $url, serviceId = $serviceId, contentType = $contentType, title = $pageTitle, isH5HasTitleBar = $isH5HasTitleBar",
        )
        // Matches "skill" anywhere in the URL, including in its query.
        if(url != null && url!!.contains("skill")) loadingView?.visibility = View.GONE
        // When the page draws its own title bar, content takes the status-bar padding that the app
        // bar would otherwise hold.
        if (isH5HasTitleBar) {
            AppLogger.info(TAG, "hideAppBar")
            appBar?.visibility = View.GONE
            content?.let {
                val result = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
                it.setPadding(
                    0,
                    if (result > 0) Resources.getSystem().getDimensionPixelSize(result) else 0,
                    0,
                    0
                )
            }
        } else {
            showAppBar()
        }
        // JavaScript and DOM storage are on so the page and its bridges work; file and geolocation
        // access stay off.
        webView?.settings?.let {
            it.javaScriptEnabled = true
            it.builtInZoomControls = true
            it.displayZoomControls = true
            it.domStorageEnabled = true
            it.allowFileAccess = false
            it.allowFileAccessFromFileURLs = false
            it.allowUniversalAccessFromFileURLs = false
            it.setGeolocationEnabled(false)
        }
        webView?.webViewClient = webClient
        webView?.webChromeClient = QuestionnaireChromeClient(this)
        // The page's scripts reach these objects under the names "nativeApiBridge" and
        // "userSkillNativeApiBridge"; links to other hosts leave the WebView, so only pages on the
        // launch host get these bridges.
        webView?.addJavascriptInterface(
            SubmitResultJsInterface(this, serviceId),
            "nativeApiBridge"
        )
        webView?.addJavascriptInterface(UserSkillJsInterface(this), "userSkillNativeApiBridge")
        var isDebug: Boolean = false
        // This static switch applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(isDebug)
        if (resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // isSupported is true when either the framework or the WebView provider supports the
            // feature. The framework setter is tried first, then the provider's settings through
            // the compat converter; the throw is reached only when neither reports support.
            if (WebViewFeature.isSupported("FORCE_DARK")) {
                val darkSettings = webView?.settings!!
                if(WebViewFeature.FORCE_DARK.isSupportedByFramework()) {
                    darkSettings.setForceDark(2)
                }else{
                    if(WebViewFeature.FORCE_DARK.isSupportedByWebView()) {
                        WebViewGlueCommunicator.getCompatConverter().convertSettings(darkSettings).setForceDark(2)
                    }else{
                        throw WebViewFeature.getUnsupportedOperationException()
                    }
                }
            }
            // The strategy is set only through the WebView provider's settings.
            if (WebViewFeature.isSupported("FORCE_DARK_STRATEGY")) {
                val strategySettings = webView?.settings!!
                if(WebViewFeature.FORCE_DARK_STRATEGY.isSupportedByWebView()) {
                    WebViewGlueCommunicator.getCompatConverter().convertSettings(strategySettings).setForceDarkStrategy(2)
                }else{
                    throw WebViewFeature.getUnsupportedOperationException()
                }
            }
        }
        var pageUrl: String? = url
        if (!pageUrl.isNullOrEmpty()) {
            if (pageUrl!!.contains("skill")) {
                // Example: with version "V12.1" and package "com.a.b", ov becomes "12.1", cosv
                // stays "V12.1", and tags becomes "com_a_b".
                pageUrl = "$pageUrl?ov=${AppInfo.getVersion().replace("V","")}&dv=${AppInfo.getCvn()}&cvn=${ArrayUtils.getUniqueId(this)}&cosv=${AppInfo.getVersion()}&tags=${this.packageName.replace(".","_")}"
            } else if (pageUrl!!.contains("wj") && pageUrl!!.contains("heytap")) {
                val pkgInfo: PackageInfo? = packageManager?.getPackageInfo(packageName, 0)
                var clientVer: String = ""
                if (pkgInfo != null) {
                    // A null versionName leaves clientVer empty, so the client value ends with
                    // "@".
                    clientVer = if (pkgInfo.versionName == null) "" else pkgInfo.versionName
                }
                val ouid: String = ArrayUtils.getOuid(applicationContext)
                pageUrl = pageUrl + "?os=" + AppInfo.getVersion() + "&ouid=" + ouid + "&client=" + packageName + "@" + clientVer
            }
        }
        AppLogger.debug(TAG, "load url = $pageUrl")
        // A null url loads nothing, leaving only the loading or app-bar views.
        pageUrl?.let { webView?.loadUrl(it) }
        val window: Window = this.window
        val decorView: View = window.decorView
        // The window draws behind the status bar, which is why both the app bar and content take
        // the status bar height as top padding.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val systemUiVisibility: Int = decorView.systemUiVisibility
        // Read from resources, so it can change with resource qualifiers.
        val statusBarWhiteTint: Boolean = resources.getBoolean(R.bool.is_status_white)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Dark status bar clears the light bar flags; otherwise the tint resource picks the flag to add
        val vis: Int = if (StatusBarHelper.isDarkStatusBar()) {
            systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        } else if (!statusBarWhiteTint) {
            systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        decorView.systemUiVisibility = vis
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after super.onDestroy, and the field is nulled so later null
        // checks skip it.
        webView?.destroy()
        webView = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With page history, Back goes back one page and consumes the event; otherwise
        // onBackPressed runs, which checks the history again and then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView!!.canGoBack()) {
                (webView as WebView).goBack()
                return true
            }
            onBackPressed()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This is the up arrow enabled in showAppBar; it closes the activity directly instead of
        // going back through the page history.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
