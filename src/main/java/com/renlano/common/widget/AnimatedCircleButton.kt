/*
 * Draws a filled circle behind the image drawable and animates both on touch: a press shrinks them
 * from full size toward the configured scale while fading the drawable out, and a release grows
 * them back to full size while fading it in. Touch events go from onTouchEvent through
 * dispatchVibrate and dispatchAnim into actionDown, actionMove, actionUp and actionCancel. These
 * handlers share flags with the animator listeners that record whether the press was very short,
 * left the view or was already released. The up animation is therefore started either by actionUp
 * or by the down animator's end callback, whichever comes second. onDraw repaints from
 * mScaleCircle and mStateAlpha, which the animator update listeners set on every frame.
 */
package com.renlano.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.support.appcompat.R.attr

open class AnimatedCircleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Size factor applied to both the circle radius and the drawable bounds; 1 is full size.
     */
    open var mScaleCircle = SCALE_100
    private var mCircleCenterX = 0F
    private var mCircleCenterY = 0F
    open var mCircleRadius = DEFAULT_CIRCLE_RADIUS
    /**
     * Size factor reached at the end of the down animation; init rejects values below 0 or above
     * 1.
     */
    open var mCircleScale = DEFAULT_CIRCLE_SCALE
    open var mCircleColor = DEFAULT_CIRCLE_COLOR
    /**
     * While true, onTouchEvent skips vibration and press animation; the enter animator clears it
     * on end, and nothing in this class sets it to true.
     */
    var animEnter = false
    private var mDownTime: Long = 0
    private var mDownAnimator: ValueAnimator? = null
    private var mUpAnimator: ValueAnimator? = null
    /**
     * Up animation used for very short presses; it starts from a scale 40% of the way from 1 to
     * mCircleScale instead of from mCircleScale.
     */
    private var mUpMinTimeAnimator: ValueAnimator? = null
    open var mCirclePaint: Paint? = null
    /**
     * Drawable opacity factor from 0 to 1: the down animator sets it to 1 minus the fraction and
     * the up animators set it to the fraction.
     */
    private var mStateAlpha = 1F
    /**
     * Once an up animator has started, actionUp returns early until the next accepted down resets
     * this.
     */
    private var mUpAnimatorStarted = false
    private var mDownAnimatorEnd = false
    /**
     * Set when the release comes within MIN_TIME_PRESSED of the down; the down animator then hands
     * over to mUpMinTimeAnimator.
     */
    private var mIsDownMinTimeInterruptedAnimator = false
    /**
     * Set by the first move outside the visible rect; it suppresses the vibration on ACTION_UP and
     * the start-scale recording in the up animator.
     */
    private var mIsOutButtonInterruptedAnimator = false
    /**
     * Records a release that arrived while the down animation was still running, so the down
     * animator's end listener can start the up animation.
     */
    private var mActionUp = false
    private var mVibrateToggle = false
    /**
     * When false, the drawable is always drawn fully opaque.
     */
    private var mStateChange = true
    open var logTag = AnimatedCircleButton::class.java.simpleName
    private var mDrawablePlay: Drawable? = null
    private var mDrawablePause: Drawable? = null

    init {
        foregroundGravity = Gravity.CENTER
        // The default is in dp and converted to pixels; for example, 24dp at density 3 gives 72px.
        // A circle_radius attribute then overrides it.
        mCircleRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_CIRCLE_RADIUS,
            context.resources.displayMetrics
        )
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.AnimatedCircleButton,
            defStyleAttr,
            0
        )
        mCircleRadius = ta.getDimension(
            R.styleable.AnimatedCircleButton_circle_radius,
            mCircleRadius
        )
        mCircleColor = ta.getColor(
            R.styleable.AnimatedCircleButton_circle_color,
            DEFAULT_CIRCLE_COLOR
        )
        mCircleScale = ta.getFloat(
            R.styleable.AnimatedCircleButton_circle_scale,
            DEFAULT_CIRCLE_SCALE
        )
        require(!(FLOAT_0 > mCircleScale || mCircleScale > FLOAT_1)) { "circle scale must in (0..1)" }
        mVibrateToggle = ta.getBoolean(
            R.styleable.AnimatedCircleButton_vibrate_toggle,
            false
        )
        mStateChange = ta.getBoolean(R.styleable.AnimatedCircleButton_state_change, true)
        // The animators capture mCircleScale when they are created, so they must be built after
        // the attribute is read.
        initAnimator()
        initPaint()
        ta.recycle()
    }

    private fun initAnimator() {
        mDownAnimator = createDownAnimator()
        mUpAnimator = createUpAnimator(mCircleScale)
        // With the default scale 0.9, this start value is 1 - 0.1 * 0.4 = 0.96.
        mUpMinTimeAnimator = createUpAnimator(FLOAT_1 - (FLOAT_1 - mCircleScale) * FRACTION_40)
    }

    /**
     * Does not invalidate, so the new radius shows at the next draw.
     */
    fun refreshCircleRadius(radius: Float) {
        mCircleRadius = radius
    }

    private fun initPaint() {
        mCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Returns an unstarted animator that grows from startScale to full size; the caller starts it.
     * onAnimationEnd also runs after a cancel, so animEnter is cleared either way.
     */
    fun createEnterAnimator(startScale: Float): ValueAnimator {
        DebugUtil.i(logTag, "<<< createEnterAnimator start scale = $startScale")
        val animator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat(PROPERTY_SCALE_CIRCLE, startScale, SCALE_100)
        )
        animator.duration = ANIM_DURATION_ENTER
        animator.addUpdateListener {
            mScaleCircle = (it.getAnimatedValue(PROPERTY_SCALE_CIRCLE) as? Float) ?: SCALE_100
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                DebugUtil.i(logTag, "<<< createEnterAnimator onAnimationEnd ${hashCode()}")
                animEnter = false
            }
        })
        return animator
    }

    private fun createDownAnimator(): ValueAnimator {
        DebugUtil.i(logTag, "<<< createDownAnimator end scale = $mCircleScale")
        val animator: ValueAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat(PROPERTY_SCALE_CIRCLE, SCALE_100, mCircleScale)
        )
        animator.duration = ANIM_DURATION_DOWN
        animator.interpolator = INTERPOLATOR_SWITCH_PRESS
        animator.addUpdateListener {
            mScaleCircle = (it.getAnimatedValue(PROPERTY_SCALE_CIRCLE) as? Float) ?: SCALE_100
            val currentFraction = it.animatedFraction
            mStateAlpha = FLOAT_1 - currentFraction
            DebugUtil.i(logTag, "mScaleCircle = $mScaleCircle currentFraction = $currentFraction")
            // A very short press stops the down animation early and plays the shorter up animation
            if (mIsDownMinTimeInterruptedAnimator && currentFraction > FRACTION_40) {
                DebugUtil.i(logTag, "when down min time cancel down anim , play up anim.")
                // Cancelling fires onAnimationEnd, which sets mDownAnimatorEnd but skips
                // mUpAnimator because the short-press flag is set. Crossing the 40% fraction
                // leaves the scale near the min-time animator's start value.
                mDownAnimator?.cancel()
                mUpMinTimeAnimator?.start()
            }
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mDownAnimatorEnd = true
                // If the finger already lifted after a normal-length press, the up animation
                // starts here; otherwise actionUp starts it later.
                if (mActionUp && !mIsDownMinTimeInterruptedAnimator) {
                    mUpAnimator?.start()
                }
            }
        })
        return animator
    }

    /**
     * Grows from startScale to full size while raising mStateAlpha from 0 to 1, which reverses the
     * down animation's fade.
     */
    private fun createUpAnimator(startScale: Float): ValueAnimator {
        DebugUtil.i(logTag, "<<< createUpAnimator start scale = $startScale")
        val animator: ValueAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat(PROPERTY_SCALE_CIRCLE, startScale, SCALE_100)
        )
        animator.duration = ANIM_DURATION_UP
        animator.interpolator = INTERPOLATOR_SWITCH_LIFT
        animator.run {
            addUpdateListener {
                mStateAlpha = it.animatedFraction
                mScaleCircle = (it.getAnimatedValue(PROPERTY_SCALE_CIRCLE) as? Float) ?: SCALE_100
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    DebugUtil.i(logTag, "<<< createUpAnimator onAnimationEnd ${hashCode()}")
                    invalidate()
                }

                override fun onAnimationStart(animation: Animator) {
                    DebugUtil.i(logTag, "<<< createUpAnimator onAnimationStart ${hashCode()}")
                    // This blocks any later actionUp in the same press from starting another up
                    // animation.
                    mUpAnimatorStarted = true
                    if (!mIsOutButtonInterruptedAnimator) {
                        var startScale: Float = if (!mIsDownMinTimeInterruptedAnimator) {
                            mCircleScale
                        } else {
                            // This matches mUpMinTimeAnimator's start value.
                            FLOAT_1 - (FLOAT_1 - mCircleScale) * FRACTION_40
                        }
                        TransitionUtils.startScale = startScale
                    } else {
                        DebugUtil.i(logTag, "when out the button, there is no need to respond to events.")
                    }
                }
            })
        }
        return animator
    }

    override fun onDraw(canvas: Canvas) {
        // The center is recomputed on every draw, so size changes take effect without extra hooks.
        mCircleCenterX = width * HALF_NUMBER
        mCircleCenterY = height * HALF_NUMBER
        drawCircle(canvas)
        drawState(canvas)
    }

    open fun drawCircle(canvas: Canvas?) {
        mCirclePaint?.run {
            // For example, a 72px radius at scale 0.9 draws at 64.8px.
            val radius = mCircleRadius * mScaleCircle
            this.color = mCircleColor
            canvas?.drawCircle(mCircleCenterX, mCircleCenterY, radius, this)
        }
    }

    @SuppressLint("Range")
    open fun drawState(canvas: Canvas?) {
        canvas ?: return
        drawable?.run {
            alpha = if (mStateChange) {
                // Rounds to the nearest alpha; for example, mStateAlpha 0.5 gives 127.5 + 0.5 =
                // 128.
                val alphaInt = (mStateAlpha * OPAQUE + HALF_NUMBER).toInt() + 0
                alphaInt
            } else OPAQUE
            // Insets the drawable so it shrinks with the circle; for example, width 100 at scale
            // 0.9 gives 5px per side, so the bounds run from 5 to 95.
            val heightCircle = height * (1f - mScaleCircle) / FLOAT_2
            val widthCircle = width * (1f - mScaleCircle) / FLOAT_2
            this.run {
                this.bounds = Rect(
                    (FLOAT_0 + widthCircle).toInt(),
                    (FLOAT_0 + heightCircle).toInt(),
                    (width - widthCircle).toInt(),
                    (height - heightCircle).toInt()
                )
                draw(canvas)
            }
        }
    }

    /**
     * Always returns the superclass result, so click handling is unaffected; the press effects
     * only run when no enter animation is flagged.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (animEnter) {
            return super.onTouchEvent(event)
        }
        dispatchVibrate(event)
        dispatchAnim(event)
        return super.onTouchEvent(event)
    }

    /**
     * Runs before dispatchAnim, so on ACTION_UP the out-of-view flag reflects earlier moves. On
     * down it vibrates only when no animator is running, which is the same check actionDown uses
     * to accept a press.
     */
    private fun dispatchVibrate(event: MotionEvent?) {
        if (!mVibrateToggle) {
            return
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownAnimator?.run {
                    if (isRunning) {
                        DebugUtil.i(logTag, "dispatchVibrate down or up anim is running.")
                        return
                    }
                }
                mUpAnimator?.run {
                    if (isRunning) {
                        DebugUtil.i(logTag, "dispatchVibrate down or up anim is running.")
                        return
                    }
                }
                mUpMinTimeAnimator?.run {
                    if (isRunning) {
                        DebugUtil.i(logTag, "dispatchVibrate down or up anim is running.")
                        return
                    }
                }
                vibrate()
            }
            MotionEvent.ACTION_UP -> {
                if (!mIsOutButtonInterruptedAnimator) {
                    vibrate()
                }
            }
        }
    }

    /**
     * Other actions, such as pointer events, are ignored.
     */
    private fun dispatchAnim(event: MotionEvent?) {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> actionDown(event)
            MotionEvent.ACTION_UP -> actionUp()
            MotionEvent.ACTION_MOVE -> actionMove(event)
            MotionEvent.ACTION_CANCEL -> actionCancel()
            else -> {
            }
        }
    }

    /**
     * Only the first move outside the view acts as a release; later moves just log.
     */
    private fun actionMove(event: MotionEvent?) {
        if (!isInButtonView(event)) {
            if (mIsOutButtonInterruptedAnimator) {
                DebugUtil.i(logTag, "actionMove is out button interrupted anim.")
            } else {
                mIsOutButtonInterruptedAnimator = true
                actionUp()
            }
        }
    }

    private fun actionCancel() {
        DebugUtil.i(logTag, "<<< actionCancel")
        actionUp()
    }

    /**
     * Compares the event's view-local coordinates with the local visible rect, edges included; a
     * null event is tested as (0, 0).
     */
    private fun isInButtonView(event: MotionEvent?): Boolean {
        val x = event?.x ?: 0F
        val y = event?.y ?: 0F
        val targetRect = Rect()
        getLocalVisibleRect(targetRect)
        if (targetRect.left <= x && x <= targetRect.right
            && targetRect.top <= y && y <= targetRect.bottom
        ) {
            return true
        }
        return false
    }

    private fun vibrate() {
        // Haptic feedback is only requested on SDK levels above Q.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // 震动效果
            performHapticFeedback(303)
        }
    }

    /**
     * A down that arrives while any animator runs is ignored, so the flags of the current sequence
     * are not reset midway. After that, the flags and down time are reset even when the touch
     * falls outside the visible rect, but the animation then does not start.
     */
    private fun actionDown(event: MotionEvent?) {
        DebugUtil.i(logTag, "<<< actionDown scaleCircle = ${mScaleCircle}")
        mDownAnimator?.run {
            if (isRunning) {
                DebugUtil.i(logTag, "actionDown down or up anim is running.")
                return
            }
        }
        mUpAnimator?.run {
            if (isRunning) {
                DebugUtil.i(logTag, "actionDown down or up anim is running.")
                return
            }
        }
        mUpMinTimeAnimator?.run {
            if (isRunning) {
                DebugUtil.i(logTag, "actionDown down or up anim is running.")
                return
            }
        }
        mUpAnimatorStarted = false
        mDownAnimatorEnd = false
        mIsDownMinTimeInterruptedAnimator = false
        mIsOutButtonInterruptedAnimator = false
        mActionUp = false
        mDownTime = System.currentTimeMillis()
        if (isInButtonView(event)) {
            mDownAnimator?.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach nulls these, so they are rebuilt here when the view is attached again.
        if (mDownAnimator == null) {
            initAnimator()
        }
        if (mCirclePaint == null) {
            initPaint()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // onAttachedToWindow recreates these, so until then the ?. calls make press animations and
        // circle drawing do nothing.
        mDownAnimator = null
        mUpAnimator = null
        mUpMinTimeAnimator = null
        mCirclePaint = null
        mDrawablePlay = null
        mDrawablePause = null
    }

    /**
     * Case trace: a short press while the down animation runs only sets the flag, and the down
     * listener switches to mUpMinTimeAnimator after 40%. If down already ended, the up animation
     * starts now. A longer press during down sets mActionUp so the end listener starts it.
     */
    private fun actionUp() {
        DebugUtil.i(logTag, "<<< actionUp ${hashCode()}")
        if (mUpAnimatorStarted) {
            DebugUtil.i(logTag, "actionUp anim up is started.")
            return
        }
        if (isMinPressedTime()) {
            mIsDownMinTimeInterruptedAnimator = true
        }
        if (mIsDownMinTimeInterruptedAnimator && !mDownAnimatorEnd) {
            DebugUtil.i(logTag, "actionUp is down min time and anim down end.")
        } else {
            if (mDownAnimatorEnd) {
                mUpAnimator?.start()
            }
            mActionUp = true
        }
    }

    private fun isMinPressedTime(): Boolean {
        // For example, a release 30ms after down counts as short, and one at 60ms does not.
        val diff = System.currentTimeMillis() - mDownTime
        if (diff <= MIN_TIME_PRESSED) {
            return true
        }
        return false
    }

    /**
     * visible false uses the theme's press background color, true uses the primary color.
     */
    fun setCircleColor(visible: Boolean) {
        mCircleColor = if (!visible) {
            COUIContextUtil.getAttrColor(context, attr.couiColorPressBackground)
        } else {
            COUIContextUtil.getAttrColor(context, attr.couiColorPrimary)
        }
        invalidate()
    }

    /**
     * The drawable is loaded once and cached; detaching clears the cache, so the next call reloads
     * it.
     */
    open fun switchPlayState() {
        if (mDrawablePlay == null) {
            mDrawablePlay = ContextCompat.getDrawable(context, R.drawable.ic_play_icon)
        }
        setImageDrawable(mDrawablePlay)
    }

    open fun switchPauseState() {
        if (mDrawablePause == null) {
            mDrawablePause = ContextCompat.getDrawable(context, R.drawable.ic_pause_icon)
        }
        setImageDrawable(mDrawablePause)
    }

    companion object {
        const val PROPERTY_SCALE_CIRCLE = "scaleCircle"
        const val DEFAULT_CIRCLE_RADIUS = 24F
        const val DEFAULT_CIRCLE_SCALE = 0.9F
        const val ANIM_DURATION_ENTER = 200L
        const val ANIM_DURATION_DOWN = 200L
        const val ANIM_DURATION_UP = 200L
        const val FRACTION_40 = 0.4F
        const val MIN_TIME_PRESSED = 50L
        const val HALF_NUMBER = 0.5F
        const val OPAQUE = 255F.toInt()
        const val FLOAT_0 = 0F
        const val FLOAT_1 = 1F
        const val FLOAT_2 = 2f
        const val SCALE_100 = 1F
        const val DEFAULT_CIRCLE_COLOR = 0xFFE85654.toInt()
        private const val PERCENT_100 = 1F
        private const val PERCENT_90 = 0.9F
        private const val PERCENT_67 = 0.67F
        private const val PERCENT_33 = 0.33F
        private const val PERCENT_0 = 0F
        /**
         * Press and lift use the same cubic curve.
         */
        private val INTERPOLATOR_SWITCH_PRESS = PathInterpolator(PERCENT_33, PERCENT_0, PERCENT_67, PERCENT_100)
        private val INTERPOLATOR_SWITCH_LIFT = PathInterpolator(PERCENT_33, PERCENT_0, PERCENT_67, PERCENT_100)
    }
}
