/*
 * A collapsible playback row for a browse item, made of a seek bar with a 0 to 1000 range, a
 * progress text and a total duration text. setDuration stores the length that updateProgress uses
 * to map a millisecond position onto that range, and updates are skipped while the seek listener
 * reports a drag. The row switches between full height (layoutHeight) and zero height in two ways:
 * at once through show and hide, or through the enter and exit animations. Those animations keep
 * their AnimatorSets in enterAnimator and exitAnimator and cancel each other.
 */
package com.renlano.browsefile.home.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.garberex.appcompat.seekbar.COUISeekBar
import com.renlano.base.BaseApplication
import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.RecorderTextUtils
import com.renlano.browsefile.R
import com.renlano.common.R as CommonR
import com.renlano.common.utils.PathInterpolatorHelper
import browsefile.playinfo.OnSeekBarListener
import browsefile.playinfo.PlayInfoSeekBarListener
import browsefile.playinfo.PlayInfoHideListener
import browsefile.playinfo.PlayInfoShowListener
import browsefile.playinfo.PlayInfoUpdateListener
import browsefile.playinfo.SeekBarAccessibilityDelegate
import java.util.ArrayList

class ItemBrowsePlayInfoLayout : RelativeLayout {
    internal val totalDurationView: TextView
    internal val progressView: TextView
    internal val seekBar: COUISeekBar
    /**
     * The total length in milliseconds; a value of zero or less makes updateProgress report full
     * progress.
     */
    private var duration: Long = 0
    private var seekBarListener: OnSeekBarListener? = null
    internal var enterAnimator: Animator? = null
    internal var exitAnimator: Animator? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Because inflation attaches to this view, the lookups below resolve inside the inflated
     * layout. The seek bar listener is given both this layout and the bar.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_play_info, this, true)
        totalDurationView = findViewById(R.id.play_total_duration)
        progressView = findViewById(R.id.playProgress)
        seekBar = findViewById(R.id.seek_bar)
        // Progress is kept in thousandths of the duration, and updateProgress's mapping depends on
        // this range.
        seekBar.max = 1000
        seekBar.isHapticFeedbackEnabled = false
        seekBar.contentDescription =
            RecorderTextUtils.getNewProgressDescription(seekBar.context, seekBar.progress.toLong())
        seekBar.accessibilityDelegate =
            SeekBarAccessibilityDelegate(seekBar)
        val mSeekBarListener: PlayInfoSeekBarListener = PlayInfoSeekBarListener(this, seekBar)
        seekBar.setOnSeekBarChangeListener(mSeekBarListener)
    }

    /**
     * Cancels both sets and clears their listeners, then drops the references so the next enter or
     * exit builds a fresh set.
     */
    fun cancelAnimators() {
        enterAnimator?.cancel()
        enterAnimator?.removeAllListeners()
        enterAnimator = null
        exitAnimator?.cancel()
        exitAnimator?.removeAllListeners()
        exitAnimator = null
    }

    /**
     * Recomputed on every read from application resources as the seek bar layout height plus the
     * amount by which 16sp exceeds 16dp, clamped at zero. For example, at density 3 and font scale
     * 1.3, 16sp is 62px and 16dp is 48px, which adds 14px.
     */
    internal val layoutHeight: Int
        get() {
            val resources = BaseApplication.getApplication().resources
            val seekBarLayoutHeight =
                resources.getDimensionPixelSize(R.dimen.seekbar_layout_height)
            val fifteenSpTextHeight =
                resources.getDimensionPixelSize(CommonR.dimen.sp16) - resources.getDimensionPixelSize(
                    CommonR.dimen.dp16
                )
            return seekBarLayoutHeight + if (fifteenSpTextHeight < 0) 0 else fifteenSpTextHeight
        }

    /**
     * Needs layout params to be set already. They are reassigned only when the height changes, so
     * repeating the same height requests no new layout.
     */
    internal fun setItemHeight(height: Int) {
        val layoutParams: ViewGroup.LayoutParams = getLayoutParams()
        if (layoutParams.height != height) {
            layoutParams.height = height
            setLayoutParams(layoutParams)
        }
    }

    /**
     * Plays the expand animation, with the caller's animators alongside.
     */
    fun startEnterAnimation(vararg animators: Animator) {
        startEnterAnimation(this, arrayOf(*animators))
    }

    /**
     * Collapses from the current height and alpha to 0, with the caller's animators alongside.
     * A running exit animation is left to finish; a running enter animation is cancelled.
     */
    fun startOrContinueExitAnim(vararg animators: Animator) {
        if (exitAnimator?.isRunning == true) {
            return
        }
        enterAnimator?.cancel()
        enterAnimator?.removeAllListeners()
        enterAnimator = null
        // Negative layout heights, such as wrap content or match parent, are clamped to 0 so the
        // collapse starts from a real pixel value.
        val heightAnimator = ValueAnimator.ofInt(layoutParams.height.coerceAtLeast(0), ZERO_VALUE)
        heightAnimator.duration = 333
        heightAnimator.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
        heightAnimator.addUpdateListener(PlayInfoUpdateListener(this, 2))
        // The progress text fade only produces values for the update listener, while the seek bar
        // fades directly through its alpha property.
        val progressAlphaAnimator = ValueAnimator.ofFloat(progressView.alpha, 0f)
        progressAlphaAnimator.duration = 183
        progressAlphaAnimator.addUpdateListener(PlayInfoUpdateListener(this, 3))
        val seekbarAlphaAnimator = ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.alpha, 0f)
        seekbarAlphaAnimator.duration = 183
        // Caller animators play together with the three built here, so the set ends only when the
        // longest of them finishes.
        val listAnim: MutableList<Animator> = ArrayList()
        listAnim.addAll(animators)
        listAnim.add(heightAnimator)
        listAnim.add(progressAlphaAnimator)
        listAnim.add(seekbarAlphaAnimator)
        exitAnimator = AnimatorSet().apply {
            playTogether(listAnim)
            addListener(PlayInfoHideListener(null, this@ItemBrowsePlayInfoLayout))
            start()
        }
    }

    /**
     * Returns true when the row is not visible or is shorter than layoutHeight, that is, whenever
     * it is not fully expanded.
     */
    fun isShowing(): Boolean {
        return getVisibility() != VISIBLE || getLayoutParams().height < layoutHeight
    }

    /**
     * Jumps straight to the expanded state with all three children opaque; running animators are
     * not cancelled here.
     */
    fun show() {
        progressView.setAlpha(1f)
        totalDurationView.setAlpha(1f)
        seekBar.setAlpha(1f)
        setItemHeight(layoutHeight)
        setVisibility(VISIBLE)
    }

    /**
     * Jumps straight to the collapsed, gone state; running animators are not cancelled here
     * either.
     */
    fun hide() {
        progressView.setAlpha(0f)
        totalDurationView.setAlpha(0f)
        seekBar.setAlpha(0f)
        setItemHeight(ZERO_VALUE)
        setVisibility(GONE)
    }

    /**
     * Maps the position onto 0..1000 and returns whether the bar was updated. For example, a
     * duration of 60000 and a position of 15000 give 250. With no positive duration, or within 100
     * ms of the end, the bar is set to 1000, and a null position counts as 0.
     */
    fun updateProgress(position: Long?): Boolean {
        //拖动进度条时不更新进度
        if (seekBarListener != null && seekBarListener!!.isSeekEnabled()) {
            DebugUtil.i(TAG, "When the finger drags the seek bar, no update is progress.")
            return false
        }
        val positionReal = position ?: 0L
        val progress: Int = if (duration <= 0) {
            1000
        } else {
            if (duration - positionReal < 100) {
                1000
            } else {
                (positionReal / duration.toFloat() * 1000).toInt()
            }
        }
        seekBar.progress = progress
        progressView.text = currentInMsFormatTimeExclusive(position ?: 0L, duration)
        return true
    }

    /**
     * set duration
     */
    fun setDuration(duration: Long) {
        // Only stores and formats the duration; the bar position is not refreshed until the next
        // updateProgress call.
        this.duration = duration
        val formatTimeExclusive: String = duration.durationInMsFormatTimeExclusive(true)
        totalDurationView.text = formatTimeExclusive
    }

    /**
     * get duration
     */
    fun getDuration(): Long {
        return duration
    }

    /**
     * get play total duration view.
     */
    fun getPlayTotalDuration(): TextView {
        return totalDurationView
    }

    /**
     * get progress view.
     */
    fun getPlayProgress(): TextView {
        return progressView
    }

    fun getOnSeekBarListener(): OnSeekBarListener? {
        return seekBarListener
    }

    fun setOnSeekBarListener(onSeekBarListener: OnSeekBarListener?) {
        seekBarListener = onSeekBarListener
    }

    companion object {
        private const val TAG = "ItemBrowsePlayInfoLayout"
        const val ZERO_VALUE = 0
        /**
         * Starts from the current height and alphas, so it can pick up where a cancelled exit left
         * off. A running enter is left alone, and any exit is cancelled and cleared first.
         */
        fun startEnterAnimation(
            itemBrowsePlayInfoLayout: ItemBrowsePlayInfoLayout,
            listeners: Array<Animator>
        ) {
            //延迟展示seekbar 再展示
            val mEnterAnimator = itemBrowsePlayInfoLayout.enterAnimator
            if (mEnterAnimator != null && mEnterAnimator.isRunning) {
                DebugUtil.i(TAG, "startOrContinueEnterAnim, enter anim is running")
                return
            }
            if (itemBrowsePlayInfoLayout.exitAnimator != null) {
                itemBrowsePlayInfoLayout.exitAnimator!!.cancel()
                itemBrowsePlayInfoLayout.exitAnimator!!.removeAllListeners()
                itemBrowsePlayInfoLayout.exitAnimator = null
            }
            DebugUtil.i(TAG, "continueEnterAnim")
            val heightAnimator = ValueAnimator.ofInt(
                itemBrowsePlayInfoLayout.layoutParams.height,
                itemBrowsePlayInfoLayout.layoutHeight
            )
            //动画设置
            heightAnimator.duration = 367
            heightAnimator.interpolator = PathInterpolatorHelper.couiMoveEaseInterpolator
            heightAnimator.addUpdateListener(PlayInfoUpdateListener(itemBrowsePlayInfoLayout, 0))

            //播放动画
            val playInfoAlphaAnimator = ValueAnimator.ofFloat(
                itemBrowsePlayInfoLayout.progressView.alpha, 1f
            )
            playInfoAlphaAnimator.duration = 250
            // Because of their start delays, both fades begin after the height animation; the seek
            // bar (50 ms) starts before the progress text (117 ms).
            playInfoAlphaAnimator.startDelay = 117
            playInfoAlphaAnimator.setInterpolator(PathInterpolator(0.5f, 0.0f, 0.67f, 1.0f))
            playInfoAlphaAnimator.addUpdateListener(PlayInfoUpdateListener(itemBrowsePlayInfoLayout, 1))
            val seekbarAlphaAnimator = ObjectAnimator.ofFloat(
                itemBrowsePlayInfoLayout.seekBar, "alpha",
                itemBrowsePlayInfoLayout.seekBar.alpha, 1f
            )
            seekbarAlphaAnimator.duration = 317
            seekbarAlphaAnimator.startDelay = 50
            seekbarAlphaAnimator.setInterpolator(PathInterpolator(0.5f, 0.0f, 0.7f, 1.0f))
            val listAnim: MutableList<Animator> = ArrayList()
            // listeners holds the caller's extra animators, which play together with the three
            // built here.
            if (listeners.isNotEmpty()) {
                listAnim.addAll(listeners)
            }
            listAnim.add(heightAnimator)
            listAnim.add(playInfoAlphaAnimator)
            listAnim.add(seekbarAlphaAnimator)
            itemBrowsePlayInfoLayout.enterAnimator = AnimatorSet().apply {
                playTogether(listAnim)
                addListener(PlayInfoShowListener(null, itemBrowsePlayInfoLayout))
                start()
            }
        }
    }
}
