/*
 * Full-screen photo viewer activity driven by the shared PhotoViewerLauncher.pendingConfig, which
 * must be set before launch; without it onCreate finishes at once. When the config has a
 * resultListener, a cancel/OK panel replaces the header and footer. Cancel and back send an empty
 * list, OK sends the config's images, and each then hides the chrome and closes the viewer. Viewer
 * callbacks for scale, click, swipe and dismiss go to action objects that control the bars or
 * finish the activity. On a finishing destroy the config's references are cleared and the shared
 * config is set to null.
 */
package com.zennevel.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.insets.ActivityStartRunnable
import app.insets.FinishActivityAction
import app.insets.HideBarsAction
import app.insets.SetBarsAlphaAction
import app.insets.ToggleBarsAction
import com.garberex.appcompat.toolbar.COUIToolbar
import com.renlano.base.BaseActivity
import com.stfalcon.imageviewer.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.WindowInsetsCompat
import photoviewer.PhotoViewerLauncher

class PhotoViewerActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val ZERO = 0
    }

    /**
     * These lazy lookups must first be read after setContentView, because lazy keeps whatever
     * findViewById returns on first access.
     */
    val viewerView by lazy {
        findViewById<PhotoViewerView>(R.id.photoViewerView)
    }

    val singleSaveRootView by lazy {
        findViewById<FrameLayout>(R.id.singleSaveRootView)
    }

    val layoutHeader by lazy {
        findViewById<FrameLayout>(R.id.layoutHeader)
    }

    val layoutFooter by lazy {
        findViewById<FrameLayout>(R.id.layoutFooter)
    }

    /**
     * Coroutine scope on the main thread, cancelled in onDestroy only when the activity is
     * finishing.
     */
    private val markerTracker by lazy {
        MainScope() + CoroutineName("DraviRia")
    }

    /**
     * Calling overridePendingTransition after finish turns off the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * A zoomed photo is reset first, so two presses are needed to leave: one to unzoom, one to
     * send an empty result and close.
     */
    override fun onBackPressed() {
        if (viewerView.isScaled()) {
            viewerView.resetScale()
        } else {
            val config = PhotoViewerLauncher.pendingConfig
            config?.resultListener?.invoke(emptyList())
            hideViews()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnCancel -> {
                val config = PhotoViewerLauncher.pendingConfig
                config?.resultListener?.invoke(emptyList())
                hideViews()
            }
            R.id.btnOk -> {
                // With no pending config, or config images of null, an empty list is sent.
                val images = if (PhotoViewerLauncher.pendingConfig != null) {
                    PhotoViewerLauncher.pendingConfig?.images ?: listOf()
                } else {
                    listOf()
                }
                val config = PhotoViewerLauncher.pendingConfig
                config?.resultListener?.invoke(images)
                hideViews()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the activity opens with no enter or exit animation.
        overridePendingTransition(ZERO, ZERO)
        setRequestedOrientation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)
        // There is nothing to show without a config, so the activity finishes before any listener
        // is attached.
        if (PhotoViewerLauncher.pendingConfig == null) {
            finish()
            return
        }
        // Runs once before the first draw, when the viewer is laid out; the flag is true only for
        // a fresh start, not a recreation from saved state.
        OneShotPreDrawListener.add(
            viewerView,
            ActivityStartRunnable(
                viewerView,
                this,
                savedInstanceState == null
            )
        )
        viewerView.setOnScaleChange(HideBarsAction(this))
        val config = PhotoViewerLauncher.pendingConfig
        // With no listener the activity is in view-only mode with header and footer; with a
        // listener it is in selection mode.
        if (config?.resultListener == null) {
            singleSaveRootView.visibility = View.GONE
            layoutHeader.visibility = View.VISIBLE
            layoutFooter.visibility = View.VISIBLE
        } else {
            singleSaveRootView.visibility = View.VISIBLE
            layoutHeader.visibility = View.GONE
            layoutFooter.visibility = View.GONE
            val titleView = findViewById<View>(R.id.tvTitle)
            titleView.visibility = if (!isInMultiWindowMode) View.VISIBLE else View.GONE
            findViewById<View>(R.id.btnCancel).setOnClickListener(this)
            findViewById<View>(R.id.btnOk).setOnClickListener(this)
        }
        viewerView.setOnDismiss(FinishActivityAction(this))
        viewerView.setOnClick(ToggleBarsAction(this))
        viewerView.setOnSwipe(SetBarsAlphaAction(this))
        setAppearance()
    }

    // System bar appearance, window insets and toolbar/navigation listeners
    private fun setAppearance() {
        val window = window
        val windowInsetsControllerCompat = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsControllerCompat.isAppearanceLightStatusBars = false
        windowInsetsControllerCompat.isAppearanceLightNavigationBars = false
        // Draws edge to edge, so the listener below pads the views for the system bars by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Insets that ignore visibility keep the padding the same while the bars are hidden, so
        // the layout does not jump; CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            val bars = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            singleSaveRootView.setPadding(singleSaveRootView.paddingLeft, bars.top, singleSaveRootView.paddingRight, bars.bottom)
            layoutHeader.setPadding(bars.left, bars.top, bars.right, layoutHeader.paddingBottom)
            layoutFooter.setPadding(layoutFooter.paddingLeft, layoutFooter.paddingTop, layoutFooter.paddingRight, bars.bottom)
            WindowInsetsCompat.CONSUMED
        }
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Does not finish the activity itself; the viewer's dismiss callback, set to
     * FinishActivityAction in onCreate, does that.
     */
    private fun hideViews() {
        singleSaveRootView.visibility = View.GONE
        layoutHeader.visibility = View.GONE
        layoutFooter.visibility = View.GONE
        viewerView.close()
    }

    override fun onDestroy() {
        // A destroy during a configuration change keeps the config, so the recreated activity can
        // show it again.
        if (isFinishing) {
            // cancel pending work and drop the shared viewer config
            markerTracker.cancel()
            viewerView.release()
            // The fields are cleared before the reference is dropped, so other holders of this
            // config object keep no images, views or callbacks.
            PhotoViewerLauncher.pendingConfig?.apply {
                images = listOf()
                bindImageView = null
                imageView = null
                unbindImageView = null
                resultListener = null
                onItemSelected = null
            }
            PhotoViewerLauncher.pendingConfig = null
        }
        super.onDestroy()
    }

}
