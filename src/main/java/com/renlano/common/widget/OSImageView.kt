/*
 * Reads image and animation settings from XML attributes, then starts hidden with centre-crop
 * scaling and forced dark disabled. Callers go through initView, which first sizes the view from
 * the area it is given and then loads either the static drawable or a JSON animation. The theme
 * and night mode decide which of the two is loaded. mCurrentImageResourceId is the shared state:
 * while it holds an id, initImageResource only restarts playback, and onConfigurationChanged and
 * release reset it to force a full reload. Playback runs either as a ValueAnimator that steps
 * through a frame range or through the base view's own playAnimation.
 */
package com.renlano.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NightModeUtil
import com.renlano.common.R

/**
 * Shows a static image or a JSON animation, chosen by theme, and scales itself
 * to the available area.
 */
class OSImageView : EffectiveAnimationView {

    companion object {
        private const val TAG = "OSImageView"
        /**
         * Sentinel for "unset" in every int field; attribute reads fall back to it when the XML
         * omits the attribute.
         */
        const val DEFAULT_VALUE = -999
        const val DURATION_ONE_SEC_WITH_MS: Long = 1 * 1000L
    }

    var mImageDraw: Int = DEFAULT_VALUE
    var mJsonRawId: Int = DEFAULT_VALUE
    var mJsonRawIdNight: Int = DEFAULT_VALUE
    /**
     * Both mStartFrame and mEndFrame must be set for prepareToPlay to choose frame-range playback.
     */
    var mStartFrame: Int = DEFAULT_VALUE
    var mEndFrame: Int = DEFAULT_VALUE
    /**
     * Frames per second; getAnimationDuration uses it only when it is positive.
     */
    var mFrameRate: Int = DEFAULT_VALUE
    private var mFrameDuration: Int = DEFAULT_VALUE
    var mRepeatMode: Int = DEFAULT_VALUE
    var mRepeatCount: Int = DEFAULT_VALUE
    /**
     * Created lazily by prepareToPlay and reused across plays; release drops it so the next load
     * builds a new one.
     */
    private var mRepeatAnimator: ValueAnimator? = null

    /**
     * Size from the last setScaleByEmptySize call, kept so that repeat calls with the same size
     * skip relayout.
     */
    var mLastWidth: Int = DEFAULT_VALUE
    var mLastHeight: Int = DEFAULT_VALUE
    var mLastUiMode: Int = DEFAULT_VALUE
    /**
     * Id of what is currently loaded; DEFAULT_VALUE means nothing is loaded, so the next
     * initImageResource does a full load.
     */
    var mCurrentImageResourceId = DEFAULT_VALUE

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // The array is recycled only after all reads below have finished.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSImageView)
        mImageDraw = typedArray.getResourceId(R.styleable.OSImageView_img_draw, DEFAULT_VALUE)
        mJsonRawId = typedArray.getResourceId(R.styleable.OSImageView_anim_raw_json, DEFAULT_VALUE)
        mJsonRawIdNight = typedArray.getResourceId(
            R.styleable.OSImageView_anim_raw_json_night,
            DEFAULT_VALUE
        )
        mStartFrame =
            typedArray.getInt(R.styleable.OSImageView_anim_start_frame, DEFAULT_VALUE)
        mEndFrame = typedArray.getInt(R.styleable.OSImageView_anim_end_frame, DEFAULT_VALUE)
        mFrameDuration =
            typedArray.getInt(R.styleable.OSImageView_anim_frame_duration, DEFAULT_VALUE)
        mRepeatCount = typedArray.getInt(R.styleable.OSImageView_anim_json_repeatCount, DEFAULT_VALUE)
        mRepeatMode = typedArray.getInt(R.styleable.OSImageView_anim_json_repeatMode, DEFAULT_VALUE)
        mFrameRate = typedArray.getInt(R.styleable.OSImageView_anim_frame_rate, DEFAULT_VALUE)
        // Stays hidden until setScaleByEmptySize computes a positive scale.
        setVisibility(View.GONE)
        setScaleType(ImageView.ScaleType.CENTER_CROP)
        // 关闭强制深色
        setForceDarkAllowed(false)
        typedArray.recycle()
        addListener()
    }

    private fun addListener() {
    }

    /**
     * Examples: height 150 gives 0 (hidden), 400x420 gives 1, and 300x500 gives 0.6 because width
     * is under 360.
     */
    fun getNeedScale(width: Int, height: Int): Float {
        return when {
            height <= 200 -> {
                0f
            }
            height >= 420 && width >= 360 -> {
                1f
            }
            else -> {
                0.6f
            }
        }
    }

    fun initImageResource() {
        // Already loaded: skip reloading the resource and only restart playback, and only when
        // some JSON id exists.
        if (mCurrentImageResourceId != DEFAULT_VALUE) {
            if (mJsonRawId != DEFAULT_VALUE || mJsonRawIdNight != DEFAULT_VALUE) {
                clearAnimation()
                prepareToPlay()
            }
            return
        }
        try {
            //浅色模式,直接读取固定image图标
            if (BaseUtil.isLightOS()) {
                setImageResource()
            } else {
                //没有json动画，读取image图标
                if (mJsonRawIdNight == DEFAULT_VALUE && mJsonRawId == DEFAULT_VALUE) {
                    setImageResource()
                    return
                }
                //深色模式不存在json文件，则使用浅色主题文件
                val rawId = if (NightModeUtil.isNightMode(context)) {
                    mJsonRawIdNight.takeIf { it != DEFAULT_VALUE } ?: mJsonRawId.takeIf { id -> id != DEFAULT_VALUE } ?: DEFAULT_VALUE
                } else {
                    mJsonRawId.takeIf { id -> id != DEFAULT_VALUE } ?: mJsonRawIdNight.takeIf { it != DEFAULT_VALUE } ?: DEFAULT_VALUE
                }
                if (rawId != DEFAULT_VALUE) {
                    clearAnimation()
                    setAnimation(rawId)
                    prepareToPlay()
                }
                // The case with both ids unset returned above, so rawId holds a real id here and
                // later calls take the restart-only branch.
                mCurrentImageResourceId = rawId
            }
        } catch (e: Exception) {
            // Resetting the id lets the next call retry the full load.
            mCurrentImageResourceId = DEFAULT_VALUE
            DebugUtil.e(TAG, "initImageResourceOrJsonAnimation error! ${e.message}")
        }
    }

    fun prepareToPlay() {
        // On a light OS only the static drawable is shown, so there is nothing to play.
        if (BaseUtil.isLightOS()) {
            return
        }
        //优先自定义动画方式
        if (mStartFrame != DEFAULT_VALUE && mEndFrame != DEFAULT_VALUE) {
            DebugUtil.i(TAG, "prepareToPlay \u81ea\u5b9a\u4e49\u52a8\u753b\u65b9\u5f0f...")
            // If initCustomerAnimator returns null, creation is retried on the next call, and
            // playCustomAnimation does nothing meanwhile.
            if (mRepeatAnimator == null) {
                mRepeatAnimator = initCustomerAnimator(mStartFrame, mEndFrame)
            }
            playCustomAnimation()
        } else {
            DebugUtil.i(TAG, "prepareToPlay \u9ed8\u8ba4\u52a8\u753b\u65b9\u5f0f...")
            playAnimation()
        }
    }

    fun playCustomAnimation() {
        DebugUtil.i(TAG, "playCustomAnimation...")
        // Cancelling before start makes every call replay from the first frame.
        mRepeatAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
            it.start()
        }
    }

    /**
     * 代码方式，设置 JsonAnimation
     */
    fun initCustomerAnimator(startFrame: Int, endFrame: Int): ValueAnimator? {
        // Returns null for an empty or inverted range, or when no positive duration can be
        // derived.
        if (startFrame >= endFrame) {
            return null
        }
        val duration = getAnimationDuration(startFrame, endFrame)
        if (duration <= 0L) {
            return null
        }
        val newAnimator = ValueAnimator.ofInt(startFrame, endFrame)
        newAnimator.duration = duration
        // Each animator tick pushes its integer value to the view as the current frame.
        newAnimator.addUpdateListener {
            val frame = it.animatedValue as Int
            setFrame(frame)
        }
        setJsonRepeatMode(
            newAnimator,
            mRepeatMode,
            mRepeatCount
        )
        return newAnimator
    }

    fun getAnimationDuration(startFrame: Int, endFrame: Int): Long {
        var duration = 0L
        // Checks the fields rather than the parameters; the duration stays 0 unless mFrameRate is
        // positive.
        if (mStartFrame == DEFAULT_VALUE || mEndFrame == DEFAULT_VALUE) {
            return duration
        }
        if (mFrameRate > 0) {
            val frameCount = (endFrame - startFrame).toFloat()
            if (frameCount <= 0f) {
                return duration
            }
            // 总时长= （帧总步数÷帧率）*1000
            val durationMs = frameCount / mFrameRate * DURATION_ONE_SEC_WITH_MS
            DebugUtil.i(TAG, "getAnimationDuration>> duration = $durationMs")
            duration = durationMs.toLong()
        }
        return duration
    }

    /**
     * 播放帧动画设置
     */
    fun setJsonRepeatMode(
        newAnimator: ValueAnimator,
        repeatMode: Int,
        repeatCount: Int
    ) {
        // A positive count is used as given and -1 means infinite; 0 or any other negative returns
        // without setting the repeat mode either.
        if (repeatCount > 0) {
            newAnimator.repeatCount = repeatCount
        } else if (repeatCount == -1) {
            newAnimator.repeatCount = ValueAnimator.INFINITE
        } else {
            return
        }
        // 2 selects REVERSE; 1 and any other value select RESTART.
        when (repeatMode) {
            1 -> {
                newAnimator.setRepeatMode(ValueAnimator.RESTART)
            }
            2 -> {
                newAnimator.setRepeatMode(ValueAnimator.REVERSE)
            }
            else -> {
                newAnimator.setRepeatMode(ValueAnimator.RESTART)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        DebugUtil.d(
            TAG,
            "onConfigurationChanged uiMode = " + newConfig?.let {
                it.uiMode
            }
                .toString() + ", newConfig = " + newConfig + " "
        )
        // The flag is true when the new uiMode equals the stored one. Reload happens otherwise,
        // which includes a null config and the first change, when mLastUiMode is still
        // DEFAULT_VALUE.
        val isNiteModeChanged = newConfig?.let { mLastUiMode == it.uiMode } ?: false
        if (!isNiteModeChanged) {
            mCurrentImageResourceId = DEFAULT_VALUE
            // A hidden view keeps the reset id, so its next initImageResource call does a full
            // load.
            if (visibility == VISIBLE) {
                initImageResource()
            }
        }
        mLastUiMode = newConfig?.uiMode?: DEFAULT_VALUE
    }

    /**
     * 根据控件内容区域大小缩放
     */
    fun setScaleByEmptySize(width: Int, height: Int, from: String) {
        // An identical size returns early, so the animation is not cleared and the layout is not
        // redone.
        if (mLastWidth == width && mLastHeight == height) {
            DebugUtil.d(TAG,"setScaleByEmptySize \u5927\u5c0f\u4e00\u81f4\u4e0d\u518d\u66f4\u65b0 width = $width, height = $height")
            return
        }
        clearAnimation()
        val scale = getNeedScale(width, height)
        // The layout size is applied even at scale 0, which yields 0x0 and then GONE below.
        if (scale > 0) {
            visibility = View.VISIBLE
        }
        // Requires the view to already have layout params.
        val layoutParams = layoutParams as ViewGroup.LayoutParams
        // Default dimensions in pixels multiplied by the scale, for example 0.6 of each.
        layoutParams.width = (getContext().resources.getDimension(R.dimen.os_image_def_width) * scale).toInt()
        layoutParams.height = (getContext().resources.getDimension(R.dimen.os_image_def_height) * scale).toInt()
        setLayoutParams(layoutParams)
        // 显示区域太小时隐藏
        if (scale <= 0f) {
            setVisibility(View.GONE)
        }
        mLastWidth = width
        mLastHeight = height
        DebugUtil.d(
            TAG,
            "setScaleByEmptySize from = $from " +
                ",width = $width, height = $height, needScale = $scale, visibility = ${getVisibility()}"
        )
    }

    /**
     * Empty override, so calls with a resource id change nothing; the drawable is set only through
     * the no-argument overload.
     */
    override fun setImageResource(resId: Int) {
    }

    fun setImageResource() {
        // Sets the drawable only when the attribute was given, and records its id so that later
        // initImageResource calls skip reloading.
        if (mImageDraw != DEFAULT_VALUE) {
            setImageDrawable(ContextCompat.getDrawable(context, mImageDraw))
            mCurrentImageResourceId = mImageDraw
        }
    }

    /**
     * Sizing runs first so that visibility is settled before content loads, though loading happens
     * whatever the scale.
     */
    fun initView(width: Int, height: Int, from: String) {
        //根据大小缩放
        setScaleByEmptySize(width, height, from)
        initImageResource()
    }

    /**
     * Stops both animations and clears the drawable. Dropping the animator and id means the next
     * load builds everything again.
     */
    fun release() {
        cancelJsonAnimation()
        super.setImageDrawable(null)
        mRepeatAnimator = null
        mCurrentImageResourceId = DEFAULT_VALUE
    }

    /**
     * Cancels the base view's animation and the frame-range animator, keeping the animator for
     * reuse.
     */
    fun cancelJsonAnimation() {
        //先去除主动画
        if (isAnimating) {
            cancelAnimation()
        }
        //移除自定义动画
        if (mRepeatAnimator?.isRunning == true) {
            mRepeatAnimator?.cancel()
        }
    }
}
