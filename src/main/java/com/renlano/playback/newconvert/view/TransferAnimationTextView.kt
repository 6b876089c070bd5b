/*
 * Plays an animation above a caption according to a transfer state. ValueAnimators write frames
 * into the EffectiveAnimationView. mainAnimator plays an optional lead-in and then loops between
 * the repeat frames, while resumeAnimator plays once from the current frame to the last frame.
 * updateTransferState picks the caption and either starts the loop or ends it through
 * restartAnimation. Frame settings, light and night resources and sizes come from XML attributes
 * read in init, and a uiMode change swaps the resource and restarts whatever was running.
 */
package com.renlano.playback.newconvert.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NightModeUtil
import com.renlano.playback.R
import com.renlano.common.R as CommonR

class TransferAnimationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        /**
         * Serves both as the no-resource id and as the start frame passed to
         * startProgressAnimation.
         */
        const val DEFAULT_VALUE = 0
    }

    private val logTag = "TransferAnimationTextView"
    private var mainAnimator: ValueAnimator? = null
    private var resumeAnimator: ValueAnimator? = null

    /**
     * With these -1 defaults, createAnimator returns null. No frames are animated unless the
     * attributes give a non-negative start, a larger end and a positive frame rate.
     */
    private var repeatStartFrame = -1
    private var repeatEndFrame = -1
    private var frameRate = -1
    private var lightRawRes = DEFAULT_VALUE
    private var nightRawRes = DEFAULT_VALUE
    private var defaultImageRes = DEFAULT_VALUE
    private var animationView: EffectiveAnimationView? = null
    private var textView: TextView? = null
    /**
     * Holds the uiMode from creation or the last change, so that onConfigurationChanged acts only
     * when the uiMode actually differs.
     */
    private var uiMode = 0

    init {
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.TransferAnimationTextView, defStyleAttr, defStyleRes
        )
        frameRate = ta.getInteger(
            R.styleable.TransferAnimationTextView_animFrameRate,
            frameRate
        )
        repeatStartFrame = ta.getInteger(
            R.styleable.TransferAnimationTextView_animRepeatRateStart,
            repeatStartFrame
        )
        repeatEndFrame = ta.getInteger(
            R.styleable.TransferAnimationTextView_animRepeatRateEnd,
            repeatEndFrame
        )
        lightRawRes = ta.getResourceId(R.styleable.TransferAnimationTextView_anim_rawRes_light, 0)
        nightRawRes = ta.getResourceId(R.styleable.TransferAnimationTextView_anim_rawRes_night, 0)
        defaultImageRes =
            ta.getResourceId(R.styleable.TransferAnimationTextView_default_image_res, 0)

        val imageWidth = ta.getDimension(
            R.styleable.TransferAnimationTextView_animViewWidth,
            LayoutParams.WRAP_CONTENT.toFloat()
        ).toInt()
        val imageHeight = ta.getDimension(
            R.styleable.TransferAnimationTextView_animViewHeight,
            LayoutParams.WRAP_CONTENT.toFloat()
        ).toInt()

        val tv = ta.getString(R.styleable.TransferAnimationTextView_bottom_text)
        val textMarginTop = ta.getDimension(
            R.styleable.TransferAnimationTextView_bottom_text_margin_top,
            0f
        )
        val textPaddingBottom = ta.getDimension(
            R.styleable.TransferAnimationTextView_bottom_text_paddingBottom,
            0f
        )
        val textPaddingHorizontal = ta.getDimension(
            R.styleable.TransferAnimationTextView_bottom_text_paddingHorizontal,
            0f
        )
        val minWidthStyle = ta.getBoolean(
            R.styleable.TransferAnimationTextView_bottom_text_minWidthStyle,
            false
        )
        ta.recycle()

        val animView = EffectiveAnimationView(context)
        animView.setImageResource(defaultImageRes)
        animationView = animView
        val style = if (minWidthStyle) {
            R.style.textView_playBack_bottomTool_minWidth_force_dark
        } else {
            R.style.textView_playBack_bottomTool_force_dark
        }

        val bottomTextView = TextView(context, null, 0, style).apply {
            this.text = tv
            // Inside apply, paddingTop is the TextView's own, so the style's top padding is kept
            // while the other paddings come from attributes.
            setPadding(
                textPaddingHorizontal.toInt(),
                paddingTop,
                textPaddingHorizontal.toInt(),
                textPaddingBottom.toInt()
            )
        }
        textView = bottomTextView
        // Needs animationView to be set above. It replaces the default image with the light or
        // night raw animation.
        updateAnimationResource()
        addView(animView, imageWidth, imageHeight)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = textMarginTop.toInt()
            gravity = Gravity.CENTER
        }
        addView(bottomTextView, params)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        uiMode = context.resources.configuration.uiMode
        // Force dark stays off because night mode is handled by switching to nightRawRes.
        isForceDarkAllowed = false
    }

    /**
     * Listeners are dropped before cancel so the end listener from startProgressAnimation cannot
     * restart the loop. Setting repeatCount to 0 stops an infinite animator from going on. A null
     * or idle animator is left alone.
     */
    private fun stopAnimator(animator: ValueAnimator?) {
        if (animator != null && (animator.isRunning || animator.isStarted)) {
            animator.repeatCount = 0
            animator.removeAllListeners()
            animator.removeAllUpdateListeners()
            animator.cancel()
        }
    }

    /**
     * Returns null for an empty or backward range, a negative start or a missing frame rate.
     * Otherwise the duration is the frame distance divided by the frame rate, in seconds: frames
     * 30 to 90 at 60 fps last 1000 ms.
     */
    private fun createAnimator(startFrame: Int, endFrame: Int, repeatCount: Int): ValueAnimator? {
        if (startFrame >= endFrame) {
            DebugUtil.i(logTag, "startFrame >= endFrame ")
            return null
        }
        val distance = (endFrame - startFrame).toFloat()
        DebugUtil.i(logTag, "getAnimationDuration," +
                "startFrame $startFrame, endFrame $endFrame,  frameRate$frameRate"
        )
        val animationDuration = if (startFrame >= 0 && endFrame > 0 && frameRate > 0 && distance > 0f) {
            (distance / frameRate * 1000).toLong()
        } else {
            0L
        }
        if (animationDuration <= 0) {
            DebugUtil.i(logTag, "animationDuration <= 0 ")
            return null
        }
        val animator = ValueAnimator.ofInt(startFrame, endFrame)
        animator.duration = animationDuration
        animator.repeatCount = repeatCount
        animator.repeatMode = ValueAnimator.RESTART
        animator.addUpdateListener {
            animationView?.frame = it.animatedValue as Int
        }
        return animator
    }

    /**
     * Only cancel runs the callback, so restartAnimation's follow-up happens on a cancel and not
     * on a natural end.
     */
    class AnimationCancelListener(private val callback: () -> Unit) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
            callback.invoke()
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * Ends the loop and lets the animation finish: once any running main animator is cancelled,
     * the animation plays once from the current frame to maxFrame. Nothing plays when the frame is
     * still 0.
     */
    private fun restartAnimation() {
        if (resumeAnimator?.isRunning == true) {
            resumeAnimator?.cancel()
        }
        val recheckFrame = {
            val currentFrame = animationView?.frame ?: 0
            val endFrame: Number = animationView?.maxFrame ?: 0
            if (currentFrame > 0 && currentFrame != endFrame) {
                resumeAnimator = createAnimator(currentFrame, animationView?.maxFrame?.toInt() ?: 0, 0)
                resumeAnimator?.start()
            }
        }

        // The main animator's own listeners are removed first, so neither the lead-in chain nor
        // frame updates continue. The cancel listener then runs recheckFrame on the frame that was
        // left behind. If the main animator is idle, the check runs at once.
        if (mainAnimator?.isRunning == true || mainAnimator?.isStarted == true) {
            mainAnimator?.repeatCount = 0
            mainAnimator?.removeAllListeners()
            mainAnimator?.removeAllUpdateListeners()
            mainAnimator?.addListener(AnimationCancelListener(recheckFrame))
            mainAnimator?.cancel()
        } else {
            recheckFrame()
        }
    }

    /**
     * A start frame below repeatStartFrame is played once up to repeatEndFrame before the endless
     * loop begins. At or past repeatStartFrame, the loop starts at once. Example: with a repeat
     * range of 30..90 and repeatRate 0, frames 0..90 play once and then 30..90 loop.
     */
    private fun startProgressAnimation(repeatRate: Int) {
        stopAnimator(mainAnimator)
        stopAnimator(resumeAnimator)
        if (repeatRate >= repeatStartFrame) {
            mainAnimator = createAnimator(
                repeatStartFrame, repeatEndFrame, ValueAnimator.INFINITE
            )
            mainAnimator?.start()
        } else {
            mainAnimator = createAnimator(repeatRate, repeatEndFrame, 0)
            mainAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // Chains the loop onto the natural end of the lead-in. stopAnimator and
                // restartAnimation remove this listener before cancelling, so a cancel does not
                // start the loop.
                override fun onAnimationEnd(animation: Animator) {
                    mainAnimator?.removeAllListeners()
                    mainAnimator?.removeAllUpdateListeners()
                    mainAnimator = createAnimator(
                        repeatStartFrame, repeatEndFrame, ValueAnimator.INFINITE
                    )
                    mainAnimator?.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            mainAnimator?.start()
        }
    }

    internal fun updateAnimationResource() {
        if (NightModeUtil.isNightMode(context)) {
            animationView?.setAnimation(nightRawRes)
        } else {
            animationView?.setAnimation(lightRawRes)
        }
    }

    /**
     * States 1, 4 and 5 show the transfer caption, and state 3 shows the view caption; all of
     * these end the loop through restartAnimation. State 2 shows the loading hint and starts the
     * progress animation from frame 0. Any other value changes nothing. The content description is
     * set on this whole layout, not on the caption.
     */
    fun updateTransferState(transferState: Int) {
        DebugUtil.i(logTag, "updateTransferState $transferState")
        when (transferState) {
            1 -> {
                textView?.let {
                    contentDescription = it.context.getString(CommonR.string.transfer_text)
                    it.setText(CommonR.string.transfer_text)
                }
                restartAnimation()
            }
            2 -> {
                textView?.let {
                    contentDescription = it.context.getString(CommonR.string.transfer_loading_hint)
                    it.setText(CommonR.string.transfer_loading_hint)
                }
                startProgressAnimation(DEFAULT_VALUE)
            }
            3 -> {
                textView?.let {
                    contentDescription = it.context.getString(CommonR.string.transfer_view_text)
                    it.setText(CommonR.string.transfer_view_text)
                }
                restartAnimation()
            }
            4, 5 -> {
                textView?.let {
                    contentDescription = it.context.getString(CommonR.string.transfer_text)
                    it.setText(CommonR.string.transfer_text)
                }
                restartAnimation()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * After the raw resource is swapped, a running main animator restarts from the current frame.
     * At or past repeatStartFrame it re-enters the loop; below that, it continues the lead-in. A
     * running resume animator is rebuilt from its current frame toward the end.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig == null) {
            return
        }
        if (uiMode == newConfig.uiMode) {
            return
        }
        val oldUiMode = uiMode
        uiMode = newConfig.uiMode
        DebugUtil.i(logTag, "onConfigurationChanged mUIMode=$oldUiMode, new ${newConfig.uiMode}")
        // 切换动画Rawres
        updateAnimationResource()
        if (mainAnimator?.isRunning == true || mainAnimator?.isStarted == true) {
            stopAnimator(mainAnimator)
            startProgressAnimation(animationView?.frame ?: 0)
        }
        if (resumeAnimator?.isRunning == true || resumeAnimator?.isStarted == true) {
            stopAnimator(resumeAnimator)
            restartAnimation()
        }
    }

    /**
     * Clears both animators so that a later state update builds new ones.
     */
    override fun onDetachedFromWindow() {
        DebugUtil.i(logTag, "onDetachedFromWindow>>>> ")
        super.onDetachedFromWindow()
        stopAnimator(mainAnimator)
        stopAnimator(resumeAnimator)
        if (animationView?.isAnimating == true) {
            animationView?.cancelAnimation()
        }
        mainAnimator = null
        resumeAnimator = null
    }

    /**
     * Pauses or resumes only the view's own playback; the ValueAnimators here are left untouched.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        DebugUtil.i(logTag, "onVisibilityChanged,visibility $visibility ")
        super.onVisibilityChanged(changedView, visibility)
        if (animationView?.isAnimating == true) {
            if (visibility == View.VISIBLE) {
                animationView?.resumeAnimation()
            } else {
                animationView?.pauseAnimation()
            }
        }
    }

    /**
     * Returns an empty string when there is no caption view.
     */
    fun getText(): String {
        return textView?.text?.toString() ?: ""
    }

    fun setMaxWidth(maxWidth: Int) {
        textView?.maxWidth = maxWidth
    }
}
