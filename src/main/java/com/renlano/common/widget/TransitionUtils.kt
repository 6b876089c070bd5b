/*
 * Plays a coordinated entrance transition for a group of views found by tag inside an animator
 * layer, and plays the same group backwards for exit. findNeedAnimView stores each tagged view in
 * an object-level field, and each create method reads one field and returns null when that view is
 * absent, so only the views found add an animator. runEnterAnimation waits for the next pre-draw
 * pass before building animators, so sizes and positions come from a finished layout, then plays
 * them all in one AnimatorSet. runExitAnimation builds the same animators at once and reverses the
 * set. panelHeight and startScale are shared inputs read while building, and release drops every
 * stored view reference.
 */
package com.renlano.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.utils.PathInterpolatorHelper
import com.renlano.common.utils.ViewUtils

/**
 * Being a singleton, every caller shares these fields, and each run replaces whatever views the
 * previous lookup stored.
 */
object TransitionUtils {
    /**
     * These tag values match the string literals that findNeedAnimView searches for, so renaming a
     * tag means changing both places.
     */
    const val MARK_VIEW: String = "markView"
    /**
     * Used as the duration of the toolbar and wave slides, and equal to the literal 400 ms used by
     * the shared, mark, stop and timer slides, so these all end together.
     */
    const val MAX_DURATION_OF_RECORDER: Long = 400
    const val SHARED_RED_CIRCLE_VIEW: String = "sharedRedCircleView"
    const val SHARED_VIEW: String = "sharedView"
    const val STOP_VIEW: String = "stopView"
    const val TAG: String = "TransitionUtils"
    const val TIMER_VIEW: String = "timerView"
    const val TOOLBAR: String = "toolBar"
    const val WAVE_RECYCLER_VIEW: String = "waveGradientView"

    /**
     * Subtracted from the shared view's height to get its starting Y offset. At the default 0, the
     * view starts lowered by its full height minus its bottom padding.
     */
    var panelHeight: Float = 0.0f
    /**
     * Passed unchanged to the red circle's createEnterAnimator as the scale it starts from.
     */
    var startScale: Float = 0.9f
    /**
     * putAnimView writes to this map and release clears it and sets it to null. initContainer
     * recreates it on the next put.
     */
    private var animMap: HashMap<String, View?>? = HashMap()
    /**
     * This and the view fields below are filled by findNeedAnimView and nulled by release. A null
     * field makes its create methods return null.
     */
    private var mMarkView: View? = null
    private var mRedCircleView: AnimatedCircleButton? = null
    private var mSharedView: View? = null
    private var mStopView: View? = null
    private var mTimerView: View? = null
    private var mToolBar: View? = null
    private var mWaveRecyclerView: View? = null

    @JvmStatic
    private fun addShadowView(view: View?, rootView: ViewGroup): ImageView? {
        if (view == null) {
            return null
        }
        val locations = IntArray(2)
        // After this call, locations[0] is the screen x and locations[1] is the screen y of the
        // view's top-left corner.
        view.getLocationOnScreen(locations)
        DebugUtil.i("TransitionUtils", "<<< lx = " + locations[0] + " , ly = " + locations[1])
        val bitmap = convertViewToBitmap(view)
        // A null bitmap means the view has zero width or height, so nothing is added to rootView.
        if (bitmap == null) {
            return null
        }
        val shadowView = ImageView(rootView.context)
        shadowView.setImageBitmap(bitmap)
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // In RTL the copy is anchored by its right margin. Example: screen
        // width 1080, view width 200 at x 100 gives rightMargin 780.
        if (rootView.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            lp.rightMargin = ScreenUtil.screenWidth - view.width - locations[0]
        } else {
            lp.leftMargin = locations[0]
        }
        // The top margin is the same in both layout directions; only the horizontal anchor
        // changes.
        lp.topMargin = locations[1]
        rootView.addView(shadowView, lp)
        return shadowView
    }

    @JvmStatic
    private fun convertViewToBitmap(view: View): Bitmap? {
        // Bitmap.createBitmap throws for a zero width or height, so a view that has not been
        // measured yields null here instead.
        if (0 >= view.width || 0 >= view.height) {
            return null
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Renders the view's current content into the bitmap at the bitmap's origin, not at the
        // view's position.
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    private fun createMarkViewAnim(rootView: View?): ValueAnimator? {
        // Fades the mark view in while sliding it from the centre of the red circle's parent to
        // its own place. It needs both the mark view and a circle whose parent is a View, or it
        // returns null.
        val markView = mMarkView ?: return null
        val parent = mRedCircleView?.parent
        val circleParent: View = (if (parent is View) parent else null) ?: return null
        val parentCenterX = circleParent.left.toFloat() + circleParent.width.toFloat() / 2.0f
        // Example: a circle parent with left 400 and width 280 has its centre at 540. A mark view
        // with left 100 and width 80 has its centre at 140, so startX is 400 and the view starts
        // 400 px right of its resting place.
        val startX = parentCenterX - (markView.left.toFloat() + markView.width.toFloat() / 2.0f)
        val endX = 0.0f
        DebugUtil.i("TransitionUtils", "<<< createMarkViewAnim mark view startX = $startX , endX = $endX")
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
        val translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX)
        val markAnim = ObjectAnimator.ofPropertyValuesHolder(markView, alpha, translationX)
        markAnim.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        // Matches the 400 ms slides of the other views, so the horizontal and vertical motions
        // finish together.
        markAnim.duration = 400
        return markAnim
    }

    @JvmStatic
    private fun createShadowCurrentModeLayoutAnim(view: View?): ValueAnimator? {
        if (view == null) {
            return null
        }
        DebugUtil.i("TransitionUtils", "<<< createShadowCurrentModeLayoutAnim")
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
        val hideAnim = ObjectAnimator.ofPropertyValuesHolder(view, alpha)
        hideAnim.interpolator = PathInterpolatorHelper.couiEaseInterpolator
        hideAnim.duration = 180
        return hideAnim
    }

    @JvmStatic
    private fun createShareViewAlphaAnim(): ValueAnimator? {
        // The 100 ms fade-in is much shorter than the 400 ms slide, so the shared view is fully
        // visible for most of its upward travel.
        val sharedView = mSharedView ?: return null
        DebugUtil.i("TransitionUtils", "<<< createShareViewAlphaAnim shared view")
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
        val showAnim = ObjectAnimator.ofPropertyValuesHolder(sharedView, alpha)
        showAnim.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        showAnim.duration = 100
        return showAnim
    }

    @JvmStatic
    private fun createSharedRedCircleViewAnim(): ValueAnimator? {
        DebugUtil.i("TransitionUtils", "<<< createSharedRedCircleViewEnterAnim scale = $startScale")
        // The circle builds its own animator from startScale. It returns null when no
        // AnimatedCircleButton was found under the tag.
        return mRedCircleView?.createEnterAnimator(startScale)
    }

    @JvmStatic
    private fun createSharedViewAnim(): ValueAnimator? {
        val sharedView = mSharedView ?: return null
        // Example: height 1000, panelHeight 300 and paddingBottom 20 give startY 680, so the view
        // starts 680 px lower and slides up to its laid-out position at 0.
        val startY = ((sharedView.height - panelHeight) - sharedView.paddingBottom.toFloat()).toFloat()
        val endY = 0.0f
        DebugUtil.i("TransitionUtils", "<<< createSharedViewAnim shared view startY = $startY , endY = $endY ")
        val translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY)
        val sharedAnim = ObjectAnimator.ofPropertyValuesHolder(sharedView, translationY)
        sharedAnim.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        sharedAnim.duration = 400
        return sharedAnim
    }

    @JvmStatic
    private fun createStopViewAnim(): ValueAnimator? {
        // Uses the same centring arithmetic as createMarkViewAnim, so the stop view and the mark
        // view both spread out from the circle's parent centre.
        val stopView = mStopView ?: return null
        val parent = mRedCircleView?.parent
        val circleParent: View = (if (parent is View) parent else null) ?: return null
        val parentCenterX = circleParent.left.toFloat() + circleParent.width.toFloat() / 2.0f
        val startX = parentCenterX - (stopView.left.toFloat() + stopView.width.toFloat() / 2.0f)
        val endX = 0.0f
        DebugUtil.i("TransitionUtils", "<<< createStopViewAnim stop view startX = $startX , endX = $endX")
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
        val translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX)
        val stopAnim = ObjectAnimator.ofPropertyValuesHolder(stopView, alpha, translationX)
        stopAnim.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        stopAnim.duration = 400
        return stopAnim
    }

    @JvmStatic
    private fun createTimerAlphaAnim(): ValueAnimator? {
        val timerView = mTimerView ?: return null
        DebugUtil.i("TransitionUtils", "<<< createTimerAlphaAnim")
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
        val showAnim = ObjectAnimator.ofPropertyValuesHolder(timerView, alpha)
        showAnim.interpolator = PathInterpolatorHelper.couiEaseInterpolator
        // With the 50 ms delay and 230 ms duration, the timer fade runs from 50 to 280 ms of the
        // 400 ms transition.
        showAnim.startDelay = 50
        showAnim.duration = 230
        return showAnim
    }

    @JvmStatic
    private fun createTimerTransAnim(): ValueAnimator? {
        val timerView = mTimerView ?: return null
        DebugUtil.i("TransitionUtils", "<<< createWaveTransAnim")
        // The timer, wave and toolbar each rise 90 dp over 400 ms with no delay, while their fades
        // start at 50, 100 and 150 ms, so they appear one after another as they move together.
        val translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, ViewUtils.dp2px(90.0f), 0.0f)
        val transAnim = ObjectAnimator.ofPropertyValuesHolder(timerView, translationY)
        transAnim.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        transAnim.startDelay = 0
        transAnim.duration = 400
        return transAnim
    }

    @JvmStatic
    private fun createToolBarAlphaAnim(): ValueAnimator? {
        val toolBar = mToolBar ?: return null
        DebugUtil.i("TransitionUtils", "<<< createToolBarAlphaAnim")
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
        val showAnim = ObjectAnimator.ofPropertyValuesHolder(toolBar, alpha)
        showAnim.interpolator = PathInterpolatorHelper.couiEaseInterpolator
        // A 150 ms delay plus 230 ms ends the toolbar fade at 380 ms, still inside the 400 ms
        // slide.
        showAnim.startDelay = 150
        showAnim.duration = 230
        return showAnim
    }

    @JvmStatic
    private fun createToolBarTransAnim(): ValueAnimator? {
        val toolBar = mToolBar ?: return null
        DebugUtil.i("TransitionUtils", "<<< createToolBarTransAnim")
        val translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, ViewUtils.dp2px(90.0f), 0.0f)
        val transAnim = ObjectAnimator.ofPropertyValuesHolder(toolBar, translationY)
        transAnim.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        transAnim.startDelay = 0
        transAnim.duration = MAX_DURATION_OF_RECORDER
        return transAnim
    }

    @JvmStatic
    private fun createWaveAlphaAnim(): ValueAnimator? {
        val waveView = mWaveRecyclerView ?: return null
        DebugUtil.i("TransitionUtils", "<<< createWaveAlphaAnim")
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f)
        val showAnim = ObjectAnimator.ofPropertyValuesHolder(waveView, alpha)
        showAnim.interpolator = PathInterpolatorHelper.couiEaseInterpolator
        // A 100 ms delay plus 230 ms ends the wave fade at 330 ms, between the timer and toolbar
        // fades.
        showAnim.startDelay = 100
        showAnim.duration = 230
        return showAnim
    }

    @JvmStatic
    private fun createWaveTransAnim(): ValueAnimator? {
        val waveView = mWaveRecyclerView ?: return null
        DebugUtil.i("TransitionUtils", "<<< createWaveTransAnim")
        val translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, ViewUtils.dp2px(90.0f), 0.0f)
        val transAnim = ObjectAnimator.ofPropertyValuesHolder(waveView, translationY)
        transAnim.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        transAnim.startDelay = 0
        transAnim.duration = MAX_DURATION_OF_RECORDER
        return transAnim
    }

    @JvmStatic
    private fun findNeedAnimView(animatorLayer: View) {
        // findViewWithTag searches the layer and its descendants by tag equality. The safe cast
        // gives null when the tagged view is not an AnimatedCircleButton, which also disables the
        // mark and stop slides because they need the circle's parent.
        mRedCircleView = animatorLayer.findViewWithTag<View>("sharedRedCircleView") as? AnimatedCircleButton
        mSharedView = animatorLayer.findViewWithTag<View>("sharedView")
        mStopView = animatorLayer.findViewWithTag<View>("stopView")
        mMarkView = animatorLayer.findViewWithTag<View>("markView")
        mWaveRecyclerView = animatorLayer.findViewWithTag<View>("waveGradientView")
        mTimerView = animatorLayer.findViewWithTag<View>("timerView")
        mToolBar = animatorLayer.findViewWithTag<View>("toolBar")
    }

    @JvmStatic
    private fun initContainer() {
        // Needed because release sets the map to null. Without this step, putAnimView would
        // silently drop views after a release.
        if (TransitionUtils.animMap == null) {
            TransitionUtils.animMap = HashMap<String, View?>()
        }
    }

    @JvmStatic
    fun putAnimView(transitionName: String, view: View?) {
        initContainer()
        val map = TransitionUtils.animMap
        if (map != null) {
            // A repeated transitionName replaces the earlier view, and a null view is stored as a
            // null value.
            map.put(transitionName, view)
        }
    }

    @JvmStatic
    fun release() {
        val map = TransitionUtils.animMap
        if (map != null) {
            map.clear()
        }
        TransitionUtils.animMap = null
        mRedCircleView = null
        mMarkView = null
        mStopView = null
        mSharedView = null
        mWaveRecyclerView = null
        mTimerView = null
        mToolBar = null
    }

    @JvmStatic
    fun runEnterAnimation(animatorLayer: ViewGroup?, rootView: ViewGroup?, listener: Animator.AnimatorListener?) {
        // If any argument is null, nothing runs and the listener never receives a callback.
        if (animatorLayer == null || rootView == null || listener == null) {
            return
        }
        // The lookup happens now, but the animators are only built in onPreDraw, where positions
        // and sizes come from the completed layout.
        findNeedAnimView(animatorLayer)
        AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    DebugUtil.i("TransitionUtils", "<<< runEnterAnimation onAnimationEnd")
                    // The caller's end callback runs after the whole set finishes, including the
                    // longest 400 ms animators.
                    listener.onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    DebugUtil.i("TransitionUtils", "<<< runEnterAnimation onAnimationStart")
                    val redCircleView = mRedCircleView
                    if (redCircleView != null) {
                        // The circle's flag is set before the caller's start callback runs, so the
                        // caller sees it already true.
                        redCircleView.animEnter = true
                    }
                    listener.onAnimationStart(animation)
                }
            })
        }.also {
            // Build and start the animations once the layer has been laid out
            val observer = animatorLayer.viewTreeObserver
            if (observer != null) {
                observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The observer is fetched again because one captured earlier may no longer
                        // be alive. Removing the listener here makes the build run once; without
                        // it, every later frame would rebuild and restart the set.
                        val currentObserver = animatorLayer.viewTreeObserver
                        if (currentObserver != null) {
                            currentObserver.removeOnPreDrawListener(this)
                        }
                        DebugUtil.i("TransitionUtils", "<<< rootView onPreDraw")
                        // Order in this list does not affect timing: playTogether starts all
                        // children at once, and each animator's own startDelay creates the
                        // stagger.
                        val animList = java.util.ArrayList<Animator>()
                        val sharedViewAnim = createSharedViewAnim()
                        if (sharedViewAnim != null) {
                            animList.add(sharedViewAnim)
                        }
                        val alphaAnim = createShareViewAlphaAnim()
                        if (alphaAnim != null) {
                            animList.add(alphaAnim)
                        }
                        val markViewAnim = createMarkViewAnim(rootView)
                        if (markViewAnim != null) {
                            animList.add(markViewAnim)
                        }
                        val stopViewAnim = createStopViewAnim()
                        if (stopViewAnim != null) {
                            animList.add(stopViewAnim)
                        }
                        val redCircleViewAnim = createSharedRedCircleViewAnim()
                        if (redCircleViewAnim != null) {
                            animList.add(redCircleViewAnim)
                        }
                        val timerAlphaAnim = createTimerAlphaAnim()
                        if (timerAlphaAnim != null) {
                            animList.add(timerAlphaAnim)
                        }
                        val timerTranslateAnim = createTimerTransAnim()
                        if (timerTranslateAnim != null) {
                            animList.add(timerTranslateAnim)
                        }
                        val waveAlphaAnim = createWaveAlphaAnim()
                        if (waveAlphaAnim != null) {
                            animList.add(waveAlphaAnim)
                        }
                        val waveTranslateAnim = createWaveTransAnim()
                        if (waveTranslateAnim != null) {
                            animList.add(waveTranslateAnim)
                        }
                        val toolBarAlphaAnim = createToolBarAlphaAnim()
                        if (toolBarAlphaAnim != null) {
                            animList.add(toolBarAlphaAnim)
                        }
                        val toolBarTranslateAnim = createToolBarTransAnim()
                        if (toolBarTranslateAnim != null) {
                            animList.add(toolBarTranslateAnim)
                        }
                        // Here it is the AnimatorSet built above, so the listener attached earlier
                        // receives the start and end of this run.
                        it.playTogether(animList)
                        it.start()
                        // Returning true lets the current draw pass go ahead instead of being
                        // cancelled.
                        return true
                    }
                })
            }
        }
    }

    @JvmStatic
    fun runExitAnimation(animatorLayer: ViewGroup?, rootView: ViewGroup?, listener: Animator.AnimatorListener?) {
        if (animatorLayer == null || rootView == null || listener == null) {
            return
        }
        // Unlike enter, exit builds its animators at once without waiting for a pre-draw pass, so
        // offsets come from whatever layout values the views have at call time.
        findNeedAnimView(animatorLayer)
        val exitAnimGroup = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    DebugUtil.i("TransitionUtils", "<<< runExitAnimation onAnimationEnd")
                    listener.onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    DebugUtil.i("TransitionUtils", "<<< runExitAnimation onAnimationStart")
                    val redCircleView = mRedCircleView
                    if (redCircleView != null) {
                        redCircleView.animEnter = true
                    }
                    listener.onAnimationStart(animation)
                }
            })
        }
        // The list uses the same builders in the same order as enter, so each view's reversed
        // motion exactly mirrors its entrance.
        val animList = java.util.ArrayList<Animator>()
        val sharedViewAnim = createSharedViewAnim()
        if (sharedViewAnim != null) {
            animList.add(sharedViewAnim)
        }
        val alphaAnim = createShareViewAlphaAnim()
        if (alphaAnim != null) {
            animList.add(alphaAnim)
        }
        val markViewAnim = createMarkViewAnim(rootView)
        if (markViewAnim != null) {
            animList.add(markViewAnim)
        }
        val stopViewAnim = createStopViewAnim()
        if (stopViewAnim != null) {
            animList.add(stopViewAnim)
        }
        val redCircleViewAnim = createSharedRedCircleViewAnim()
        if (redCircleViewAnim != null) {
            animList.add(redCircleViewAnim)
        }
        val timerAlphaAnim = createTimerAlphaAnim()
        if (timerAlphaAnim != null) {
            animList.add(timerAlphaAnim)
        }
        val timerTranslateAnim = createTimerTransAnim()
        if (timerTranslateAnim != null) {
            animList.add(timerTranslateAnim)
        }
        val waveAlphaAnim = createWaveAlphaAnim()
        if (waveAlphaAnim != null) {
            animList.add(waveAlphaAnim)
        }
        val waveTranslateAnim = createWaveTransAnim()
        if (waveTranslateAnim != null) {
            animList.add(waveTranslateAnim)
        }
        val toolBarAlphaAnim = createToolBarAlphaAnim()
        if (toolBarAlphaAnim != null) {
            animList.add(toolBarAlphaAnim)
        }
        val toolBarTranslateAnim = createToolBarTransAnim()
        if (toolBarTranslateAnim != null) {
            animList.add(toolBarTranslateAnim)
        }
        // reverse starts each child from its end values, so views move from their resting
        // positions back to their offset starts and fade from 1 to 0.
        exitAnimGroup.playTogether(animList)
        // The exit transition plays the enter animations backwards
        exitAnimGroup.reverse()
    }
}
