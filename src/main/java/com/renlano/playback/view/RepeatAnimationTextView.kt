/*
 * A vertical layout that stacks a looping animation above a caption, with the animation,
 * placeholder image and caption styling read from XML attributes. Each refresh picks the animation
 * resource from the light or night attribute according to the current mode. A uiMode change while
 * playing restarts the animation with the matching resource. Playback is cancelled on detach, and
 * resetAnimation swaps the placeholder image back in.
 */
package com.renlano.playback.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NightModeUtil
import com.renlano.playback.R

/**
 * 循环动画视图，下方带文字；随日夜模式切换动画资源
 */
open class RepeatAnimationTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : LinearLayout(context, attrs, defStyleAttr) {

    private val logTag = "RepeatAnimationTextView"

    /**
     * All three default to 0 when the attribute is missing.
     */
    private var lightAnimResId = 0
    private var nightAnimResId = 0
    private var defaultImageResId = 0

    /**
     * The last seen configuration uiMode, set at the end of init. onConfigurationChanged compares
     * against it to detect a day/night switch.
     */
    private var uiMode = 0
    private var animationView: EffectiveAnimationView? = null

    private var bottomTextView: TextView? = null

    init {

        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.RepeatAnimationTextView,
                defStyleAttr,
                0
            )

        lightAnimResId = typedArray.getResourceId(
            R.styleable.RepeatAnimationTextView_anim_rawRes_light,
            0
        )
        nightAnimResId = typedArray.getResourceId(
            R.styleable.RepeatAnimationTextView_anim_rawRes_night,
            0
        )
        defaultImageResId = typedArray.getResourceId(
            R.styleable.RepeatAnimationTextView_default_image_res,
            0
        )
        // When the attribute is absent, the fallback is WRAP_CONTENT as a float. toInt turns it
        // back into the WRAP_CONTENT constant, so the animation view wraps its content.
        val animViewW = typedArray.getDimension(
            R.styleable.RepeatAnimationTextView_animViewWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()
        ).toInt()
        val animViewH = typedArray.getDimension(
            R.styleable.RepeatAnimationTextView_animViewHeight,
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat()
        ).toInt()

        val bottomText =
            typedArray.getString(R.styleable.RepeatAnimationTextView_bottom_text)
        val topMarginInPixel =
            typedArray.getDimension(
                R.styleable.RepeatAnimationTextView_bottom_text_margin_top, 0f
            )

        val bottomPaddingPixel =
            typedArray.getDimension(
                R.styleable.RepeatAnimationTextView_bottom_text_paddingBottom, 0f
            )
        val paddingHorizontal =
            typedArray.getDimension(
                R.styleable.RepeatAnimationTextView_bottom_text_paddingHorizontal, 0f
            )

        // True selects the caption style with a minimum width instead of the plain one.
        val toolTipWidthIsFixed =
            typedArray.getBoolean(
                R.styleable.RepeatAnimationTextView_bottom_text_minWidthStyle,
                false
            )

        typedArray.recycle()

        animationView = EffectiveAnimationView(context).apply {
            // The animation loops forever, restarting from the first frame each time. Composition
            // caching is off, and the placeholder image is set first.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            setCacheComposition(false)
            setImageResource(defaultImageResId)
        }
        bottomTextView = TextView(
            context,
            null,
            0,
            if (toolTipWidthIsFixed) {
                R.style.textView_playBack_bottomTool_minWidth_force_dark
            } else {
                R.style.textView_playBack_bottomTool_force_dark
            }
        ).apply {
            text = bottomText
            val paddingH = paddingHorizontal.toInt()
            // Keeps the style's top padding while replacing the left, right and bottom padding
            // with attribute values.
            setPadding(paddingH, paddingTop, paddingH, bottomPaddingPixel.toInt())
        }



        // Loads the resource that matches the current mode before the views are added; it does not
        // start playback.
        refreshAnimationRes()


        addView(animationView, animViewW, animViewH)

        addView(bottomTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = topMarginInPixel.toInt()
            this.gravity = Gravity.CENTER
        })

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        uiMode = context.resources.configuration.uiMode
        // Stops the system from recolouring this view in dark mode, because the night animation
        // resource covers dark mode.
        isForceDarkAllowed = false
    }

    fun refreshAnimationRes() {
        if (NightModeUtil.isNightMode(context)) {
            animationView?.setAnimation(nightAnimResId)
        } else {
            animationView?.setAnimation(lightAnimResId)
        }
    }

    /**
     * Cancels only if the animation is running, then puts the placeholder image back in place of
     * the animation.
     */
    fun resetAnimation() {
        if (animationView?.isAnimating == true) {
            animationView?.cancelAnimation()
        }
        animationView?.setImageResource(defaultImageResId)
    }

    /**
     * A call while the animation is running is ignored rather than restarting the loop. Otherwise
     * the resource is refreshed first, so a mode change that happened while stopped is picked up.
     */
    fun playRepeatAnimation() {
        if (animationView?.isAnimating == true) {
            DebugUtil.i(logTag, "startRunAnim, cur is running")
            return
        }
        refreshAnimationRes()
        animationView?.playAnimation()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Read before super.onConfigurationChanged runs, so the decision uses the state the change
        // arrived in.
        val isAnimating = animationView?.isAnimating == true
        super.onConfigurationChanged(newConfig)
        DebugUtil.i(
            logTag,
            "onConfigurationChanged mUIMode=$uiMode, new ${newConfig?.uiMode}, isAnimating = $isAnimating"
        )
        newConfig?.uiMode?.let {
            // Only a uiMode change acts. For example, switching from day to night while playing
            // cancels, loads the night resource and plays again. If the animation was stopped,
            // nothing is reloaded here, and playRepeatAnimation refreshes the resource later.
            if (uiMode != it) {
                uiMode = it
                if (isAnimating && animationView?.isAnimating == true) {
                    DebugUtil.i(logTag, "restartRunAnim, cur is running")
                    animationView?.cancelAnimation()
                }
                if (isAnimating) {
                    refreshAnimationRes()
                    animationView?.playAnimation()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        DebugUtil.i(logTag, "onDetachedFromWindow>>>> ")
        super.onDetachedFromWindow()
        // Cancels rather than pauses, so a later playRepeatAnimation starts a new run.
        if (animationView?.isAnimating == true) {
            animationView?.cancelAnimation()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        DebugUtil.i(logTag, "onVisibilityChanged,visibility $visibility ")
        super.onVisibilityChanged(changedView, visibility)
        // visibility belongs to changedView, which can be an ancestor rather than this view.
        if (animationView?.isAnimating == true) {
            if (visibility == View.VISIBLE) {
                animationView?.resumeAnimation()
            } else {
                animationView?.pauseAnimation()
            }
        }
    }

    /**
     *@Description    设置气泡文字
     */
    fun setBottomText(text: String?) {
        // The content description mirrors the caption, so accessibility services read the same
        // text.
        bottomTextView?.text = text
        contentDescription = text
    }

    /**
     * The width limits apply only to the caption, not to the animation.
     */
    fun setMaxWidth(maxWidth: Int) {
        bottomTextView?.maxWidth = maxWidth
    }

    fun setMinWidth(minWidth: Int) {
        bottomTextView?.minWidth = minWidth
    }
}
