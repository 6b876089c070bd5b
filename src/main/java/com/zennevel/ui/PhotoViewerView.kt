/*
 * Stacks a black layer under a ViewPager2 filled by PhotoPageAdapter. open jumps to the pending
 * config's start page and runs FadeBackgroundAction. Page selections are reported to the pending
 * config, and the setters store callbacks that close, the click listener and isScaled invoke.
 */
package com.zennevel.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.insets.FadeBackgroundAction
import app.insets.PhotoPageAdapter
import com.zennevel.photoview.PhotoView
import photoviewer.PhotoViewerLauncher

/**
 * The viewer's page area: a black background and a pager of zoomable pictures from the pending config.
 */
class PhotoViewerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        /**
         * Fade length in milliseconds when open is asked to animate; otherwise 0 is passed.
         */
        const val DURATION = 300L
        /**
         * Returns the private black layer declared below, not the View's background drawable, to
         * code outside the class.
         */
        fun backgroundView(view: PhotoViewerView): View = view.background
    }

    /**
     * Starts at alpha 0; added first, so it lies under the pager.
     */
    private val background = View(context).apply { setBackgroundColor(0xFF000000.toInt()); alpha = 0f }
    private val adapter = PhotoPageAdapter()
    val pager = ViewPager2(context)
    private var onScaleChange: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    private var onClick: (() -> Unit)? = null
    private var onSwipe: ((Float) -> Unit)? = null

    init {
        addView(background, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                PhotoViewerLauncher.pendingConfig?.onItemSelected?.invoke(position)
            }
        })
        setOnClickListener { onClick?.invoke() }
    }

    val currentPosition: Int get() = pager.currentItem

    /** The picture on the page shown now, once the pager has laid it out. */
    fun currentPhotoView(): PhotoView? = adapter.holders.firstOrNull { it.position == pager.currentItem }?.photoView

    fun open(visible: Boolean, doOnStart: (Long) -> Unit) {
        // Jumps without animation; with no pending config, page 0 is shown.
        pager.setCurrentItem(PhotoViewerLauncher.pendingConfig?.startPosition ?: 0, false)
        FadeBackgroundAction(doOnStart, this).invoke(if (visible) DURATION else 0L)
    }

    /**
     * Passes the stored scale callback to whichever picture is current at each call; false while
     * no page is laid out.
     */
    fun isScaled(): Boolean = currentPhotoView()?.also { it.onScaleChange = onScaleChange }?.isScaled() == true

    fun resetScale() {
        currentPhotoView()?.resetScale()
    }

    fun close() {
        // Reports a swipe offset of 0 before the dismiss callback.
        onSwipe?.invoke(0f)
        onDismiss?.invoke()
    }

    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    fun release() {
        pager.adapter = null
    }

    fun setOnScaleChange(action: () -> Unit) { onScaleChange = action }
    fun setOnDismiss(action: () -> Unit) { onDismiss = action }
    fun setOnClick(action: () -> Unit) { onClick = action }
    fun setOnSwipe(action: (Float) -> Unit) { onSwipe = action }
}
