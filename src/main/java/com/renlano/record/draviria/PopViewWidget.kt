/*
 * Shows a small popup with a thumbnail of the first picture and a count badge. It scales up from
 * its bottom center when attached to a window, and on hide it plays that animation backwards, then
 * removes itself from its parent. Callers add the widget to a parent, then call setPopPictures,
 * setRedDotNum and setPopUpLocation. The widget stays invisible until setPopUpLocation has placed
 * it. One lazily built animator set is shared by attach, hide and detach, and the image request
 * data is kept so the same key can be cleared from the memory cache on detach.
 */
package com.renlano.record.draviria

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.common.utils.ViewUtils
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import com.renlano.record.R

class PopViewWidget(val mContext: Context) : FrameLayout(mContext) {

    companion object{
        const val DEFAULT_FLAG = 0
    }

    val contentLayout: ConstraintLayout
    private val moveInterpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
    private var pictureNumView: TextView? = null
    private val popPictures = ArrayList<PopPicture>()
    private val imageLoadData = ImageLoadData("",0,0)
    /**
     * Built on first use because it dereferences pictureNumView with !!, which init assigns only
     * after inflating the layout.
     */
    private val popUpAnimatorSetLazy = lazy{
        AnimatorSet().apply {
            interpolator = moveInterpolator
            playTogether(
                ObjectAnimator.ofFloat(contentLayout, View.SCALE_X, 0f, 1f).apply {
                    duration = 250
                    // The pivot is set again on every frame because width and height may still be
                    // zero when the animator is built; the content grows upward from its bottom
                    // edge.
                    addUpdateListener {
                        contentLayout.pivotX = contentLayout.width * 0.5f
                        contentLayout.pivotY = contentLayout.height.toFloat()
                    }
                },
                ObjectAnimator.ofFloat(contentLayout, View.SCALE_Y, 0f, 1f).apply {
                    duration = 250
                    addUpdateListener {
                        contentLayout.pivotX = contentLayout.width * 0.5f
                        contentLayout.pivotY = contentLayout.height.toFloat()
                    }
                },
                ObjectAnimator.ofFloat(contentLayout, View.ALPHA, 0f, 1f).apply {
                    duration = 250
                },
                ObjectAnimator.ofFloat(pictureNumView!!, View.SCALE_X, 0f, 1f).apply {
                    pivotY = 0.5f
                    pivotX = 0.5f
                    // The badge runs for 520 ms, so it keeps scaling for 270 ms after the 250 ms
                    // content animations finish.
                    duration = 520
                },
                ObjectAnimator.ofFloat(pictureNumView!!, View.SCALE_Y, 0f, 1f).apply {
                    pivotY = 0.5f
                    pivotX = 0.5f
                    duration = 520
                }
            )
        }
    }

    private val popUpAnimatorSet by popUpAnimatorSetLazy

    var popLayoutParams: LayoutParams? = null
    init {
        // Kept hidden until setPopUpLocation has positioned it, so it is not seen at its default
        // spot first.
        visibility = INVISIBLE
        // Inflated with a null root, so the layout's own root params are dropped; WRAP_CONTENT
        // params are supplied on addView instead.
        val view = inflate(mContext,R.layout.layout_popup_picture_recommendation, null)
        contentLayout = view as ConstraintLayout
        popLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(contentLayout , popLayoutParams)
        pictureNumView = contentLayout.findViewById(R.id.tv_picture_num)
        contentLayout.accessibilityDelegate = object : AccessibilityDelegate() {
            override fun sendAccessibilityEvent(
                host: View,
                eventType: Int
            ) {
                // Announce the popup's purpose once it gains accessibility focus
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    contentLayout.contentDescription = mContext.resources.getString(com.renlano.common.R.string.photo_mark_recommend_popup_insert)
                }
                super.sendAccessibilityEvent(host, eventType)
            }
        }
        // Taps on the outer frame dismiss the popup; taps on the content go to the listener from
        // setPopUpOnClickListener.
        setOnClickListener {
            hidePopView()
        }
    }

    /**
     * Plays the shared set in reverse from its current state; at the end the widget removes
     * itself, which then triggers onDetachedFromWindow.
     */
    fun hidePopView() {
        DebugUtil.i("PictureRecommendPopupWidget", "onDetachedFromWindow")
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The widget may already have left its parent by the time the reverse animation
                // ends.
                if (parent != null) {
                    (parent as ViewGroup).removeView(this@PopViewWidget)
                }
                // Clearing listeners on end or cancel stops them from piling up when hidePopView
                // runs again.
                popUpAnimatorSet.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {
                popUpAnimatorSet.removeAllListeners()
            }
        }
        popUpAnimatorSet.addListener(listener)
        popUpAnimatorSet.reverse()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DebugUtil.i("PictureRecommendPopupWidget", "onAttachedToWindow")
        // Cancelling first makes start replay from zero scale instead of continuing an earlier
        // run.
        if (popUpAnimatorSet.isRunning) {
            popUpAnimatorSet.cancel()
        }
        popUpAnimatorSet.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val previewPicture = popPictures.firstOrNull()
        // Clears the cache only when a picture with data was set, using the same imageLoadData
        // object as the key.
        if (previewPicture?.data != null){
            ImageLoaderUtils.clearMemoryCacheByKey(imageLoadData)
        }
        popUpAnimatorSet.cancel()
    }

    fun setPopPictures(popPictures: List<PopPicture>) {
        this.popPictures.clear()
        this.popPictures.addAll(popPictures)
        val makePictureView = findViewById<ImageView>(R.id.iv_picture_recommendation)
        // first() throws on an empty list, so at least one picture must be passed.
        val previewPicture = popPictures.first()
        imageLoadData.src = previewPicture.data
        // Requests a square thumbnail 30 dp on each side.
        imageLoadData.width = ViewUtils.dp2px(30f).toInt()
        imageLoadData.height = imageLoadData.width
        with(ImageLoaderUtils) { makePictureView.into(imageLoadData) }
    }

    fun setRedDotNum(num: Int) {
        pictureNumView?.let {
            // A count of 0 or 1 hides the badge: 1 hides it, while 3 shows "3".
            if (num <= 1) {
                it.visibility = GONE
            } else {
                it.text = num.toString()
                // Raised above its siblings inside the content so the thumbnail does not cover it.
                it.bringToFront()
                it.visibility = VISIBLE
            }
        }
    }

    /**
     * Posted so it runs after layout, when both views have sizes; the parent must already be set,
     * or the cast throws.
     */
    fun setPopUpLocation(anchorView: View) {
        (parent as ViewGroup).post {
            // Place the popup centered above the anchor, relative to the parent
            val anchorLocation = IntArray(2)
            anchorView.getLocationInWindow(anchorLocation)
            val parentLocation = IntArray(2)
            (parent as? View)?.getLocationInWindow(parentLocation)
            // Centers horizontally: anchor at window x 100, parent at 20, anchor 80 wide and popup
            // 40 wide give x = 80 + 20 = 100.
            x = (anchorLocation[0] - parentLocation[0] + (anchorView.width - width) / 2).toFloat()
            // The bottom edge sits on the anchor's top: anchor y 500, parent y 50 and height 60
            // give y = 390.
            y = (anchorLocation[1] - parentLocation[1] - height).toFloat()
            visibility = VISIBLE
        }
    }

    fun setPopUpOnClickListener(listener: View.OnClickListener) {
        contentLayout.setOnClickListener(listener)
    }

}
