/*
 * Builds and sizes the playback page's bottom area as the mark panel is shown or hidden.
 * calcBottomHeight turns a screen-height percentage into pixels, and computeMarkOffset gives the
 * scroll that recentres the wave when collapsing. createMarkFadeAnimators swaps between the mark
 * list and the empty layout, while applyBottomViewWidth splits the usable width among the bottom
 * buttons. showAnimatorSet and hideAnimatorSet are not assigned in this class; cancelAnimators
 * cancels whichever of them are set.
 */
package app.lanvatix

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.MarginLayoutParamsCompat
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.R
import com.renlano.common.utils.FunctionOption
import com.renlano.playback.R as PlaybackR
import browse.AnimationUpdateListener
import app.playback.binding.MarkBinding
import app.playback.binding.LanvaTixBinding
import kotlin.math.roundToInt

class PlayViewAnimateControl {

    companion object {
        private const val TAG = "PlayViewAnimateControl"
    }

    /**
     * One instance is shared by all three create*Animator methods, so every motion built here uses
     * the same easing curve.
     */
    private val moveInterpolator: COUIMoveEaseInterpolator = COUIMoveEaseInterpolator()
    var showAnimatorSet: AnimatorSet? = null
    var hideAnimatorSet: AnimatorSet? = null
    /**
     * Both percentages are read once from dimension resources when the control is constructed.
     * showHeightPercent applies while the panel is shown and heightPercent otherwise, apart from
     * the pad case in calcBottomHeight.
     */
    private val showHeightPercent: Float = with(DensityUtil) {
        BaseApplication.getAppContext().getFloatValue(PlaybackR.dimen.play_wave_view_height_percent_show_mark)
    }
    private val heightPercent: Float =
        with(DensityUtil) { BaseApplication.getAppContext().getFloatValue(PlaybackR.dimen.play_wave_view_height_percent) }

    /**
     * 计算根据gradientView的偏移 Y 偏移量
     */
    fun computeMarkOffset(waveBinding: LanvaTixBinding, view: View, isShow: Boolean, offsetY: Int): Int {
        // The offset only matters when collapsing; when isShow is true, the result is always 0.
        var offset = 0
        val gradientView: View = waveBinding.waveGradientView
        if (gradientView.visibility == View.VISIBLE) {
            offset += gradientView.top + offsetY
        }
        var scrollY = 0
        //收起面板时，需要将wave居中
        if (!isShow) {
            // Takes half of what is left of view.top after the gradient offset and the time layout
            // height. Example: view.top 800, gradient top 100 with offsetY 20, and a time layout
            // of 80 give (800 - 120 - 80) / 2 = 300.
            scrollY = (view.top - offset - maxTimeLayoutHeight) / 2
        }
        return scrollY
    }

    /**
     * Although it is declared after computeMarkOffset, this property initializer runs during
     * construction, before any method can use it.
     */
    private var maxTimeLayoutHeight = BaseApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.common_max_time_layout_height)

    fun cancelAnimators() {
        showAnimatorSet?.cancel()
        hideAnimatorSet?.cancel()
    }

    /**
     * When anchorView is narrower than maxWidth, gives adjustView an end margin of half the gap;
     * otherwise it clears the margin. Example: anchor 200 and max 260 give 30. A margin that is
     * already non-zero is not recomputed when the anchor width changes. adjustView must have
     * FrameLayout params, or the cast throws.
     */
    fun setBottomViewMaxWidth(anchorView: View, adjustView: View, maxWidth: Int) {
        val anchorWidth: Int = anchorView.width
        val marginEnd: Int
        val lp: ViewGroup.LayoutParams = adjustView.layoutParams
        marginEnd = if (lp is ViewGroup.MarginLayoutParams) {
            MarginLayoutParamsCompat.getMarginEnd(lp)
        } else {
            0
        }
        if (anchorWidth < maxWidth) {
            if (marginEnd == 0) {
                val realLp: ViewGroup.LayoutParams = adjustView.getLayoutParams()
                (realLp as FrameLayout.LayoutParams).marginEnd = (maxWidth - anchorWidth) / 2
                adjustView.setLayoutParams(realLp)
            }
        } else {
            if (marginEnd != 0) {
                val realLp: ViewGroup.LayoutParams = adjustView.getLayoutParams()
                (realLp as FrameLayout.LayoutParams).marginEnd = 0
                adjustView.setLayoutParams(realLp)
            }
        }
    }

    fun createFloatAnimator(view: View, start: Float, end: Float, startDelay: Long, duration: Long): ValueAnimator? {
        // Returns null when start equals end, so callers add nothing for a no-op. The three create
        // methods differ only in value type and in the tag passed to AnimationUpdateListener.
        if (start == end) return null
        val animator = ValueAnimator.ofFloat(start, end)
        animator.startDelay = startDelay
        animator.duration = duration
        animator.interpolator = moveInterpolator
        animator.addUpdateListener(AnimationUpdateListener(view, 12))
        return animator
    }

    fun createHeightAnimator(view: View, start: Int, end: Int, startDelay: Long, duration: Long): ValueAnimator? {
        if (start == end) return null
        val animator = ValueAnimator.ofInt(start, end)
        animator.startDelay = startDelay
        animator.duration = duration
        animator.interpolator = moveInterpolator
        animator.addUpdateListener(AnimationUpdateListener(view, 11))
        return animator
    }

    fun createWidthAnimator(view: View, start: Int, end: Int, startDelay: Long, duration: Long): ValueAnimator? {
        if (start == end) return null
        val animator = ValueAnimator.ofInt(start, end)
        animator.startDelay = startDelay
        animator.duration = duration
        animator.interpolator = moveInterpolator
        animator.addUpdateListener(AnimationUpdateListener(view, 10))
        return animator
    }

    /**
     * Returns zero, one or two animators. When showing, isRecord picks markListView to fade in and
     * emptyLayout to fade out, or the reverse. When hiding, emptyLayout is checked before
     * markListView.
     */
    fun createMarkFadeAnimators(waveBinding: LanvaTixBinding, isShow: Boolean, isRecord: Boolean): List<ValueAnimator> {
        val animators: MutableList<ValueAnimator> = mutableListOf()
        var fadeInView: ViewGroup? = null
        if (isShow) {
            if (isRecord) {
                fadeInView = waveBinding.markListView
            } else {
                fadeInView = waveBinding.emptyLayout
            }
        }

        //如果要显示的布局已经是显示状态且透明度为1，不再进行渐变动画
        var fadeInAnimator: ValueAnimator? = null
        // Skips the fade-in when the target is already fully shown. When hiding, fadeInView is
        // null, so this whole block does nothing.
        if (fadeInView != null && (fadeInView.visibility == View.VISIBLE && fadeInView.alpha == 1f)) {
        } else {
            if (fadeInView != null) {
                // The view is made transparent and visible first, so the animator always runs from
                // 0 to 1 and is never null here.
                fadeInView.alpha = 0f
                fadeInView.visibility = View.VISIBLE
                // The 200 ms delay equals the fade-out duration below, so when both are played
                // together, the new view starts appearing just as the old one finishes.
                fadeInAnimator = createFloatAnimator(fadeInView, fadeInView.alpha, 1f, 200, 500)
                fadeInAnimator?.let { animators.add(it) }
            }
        }

        var fadeOutView: ViewGroup? = null
        if (isShow) {
            if (isRecord) {
                fadeOutView = waveBinding.emptyLayout
            } else {
                fadeOutView = waveBinding.markListView
            }
        } else {
            if (waveBinding.emptyLayout.visibility == View.VISIBLE) {
                fadeOutView = waveBinding.emptyLayout
            } else if (waveBinding.markListView.visibility == View.VISIBLE) {
                fadeOutView = waveBinding.markListView
            }
        }
        if (fadeOutView != null && fadeOutView.visibility  == View.VISIBLE) {
            // Starts from the current alpha. If that is already 0, no animator is made and no
            // listener is added, so the view stays VISIBLE.
            val fadeOutAnimator = createFloatAnimator(fadeOutView, fadeOutView.alpha, 0f, 0, 200)
            fadeOutAnimator?.let {
                // Marks the faded view GONE at the end so it no longer takes layout space or
                // touches.
                it.addListener(HideAfterAnimationListener(fadeOutView))
                animators.add(it)
            }
        }
        return animators
    }

    /**
     * 根据屏幕高度计算底部区域的高度
     *
     */
    fun calcBottomHeight(isShow: Boolean): Int {
        // On a pad whose resources report height_over_840, the collapsed percentage is used even
        // while the panel is shown.
        val heightPercent =
            if (FeatureOption.IS_PAD && BaseApplication.getAppContext().resources.getBoolean(R.bool.height_over_840)) {
                this.heightPercent
            } else if (isShow) {
                showHeightPercent
            } else {
                this.heightPercent
            }
        // Example: a real screen height of 2400 and a percentage of 0.3 give 720 pixels.
        val bottomHeight = (ScreenUtil.getRealHeight(BaseApplication.getAppContext()) * heightPercent).roundToInt()
        return bottomHeight
    }

    /**
     * 设置底部标记的view的宽度
     * 根据是否有转文字功能和当前所处界面进行调整item的minWidth和maxWidth
     *
     * @param wrapView   外部容器
     * @param waveBinding 内部要调整的容器
     * @param isShow     当前布局状态
     */
    fun applyBottomViewWidth(wrapView: View?, waveBinding: MarkBinding?, isShow: Boolean) {
        if (waveBinding == null) return
        if (wrapView == null) return
        // Nothing is resized while the mark-list button is hidden, so this must be called again
        // after it becomes visible for the widths to apply.
        val isListVisible: Boolean = waveBinding.layoutMarkList.visibility == View.VISIBLE
        if (!isListVisible) {
            DebugUtil.i(
                TAG,
                "setBottomViewMaxWidth return by not visible"
            )
            return
        }
        // The usable width is the wrapper width minus the horizontal mark margin on both sides.
        val wrapWidth: Int = wrapView.width - 2 * wrapView.resources.getDimensionPixelSize(
            PlaybackR.dimen.play_layout_mark_marginHorizontal)
        //是否有转文字功能
        val isSpeechToText: Boolean = FunctionOption.loadSpeechToTextFeature()
        // This is the number of buttons sharing the row: 5 with speech-to-text while shown, 3 with
        // neither, and 4 for the two mixed cases.
        val showTemplateCount = if (isSpeechToText && isShow) {
            5
        } else if (!isSpeechToText && !isShow) {
            3
        } else {
            4
        }
        val minWidth: Int = waveBinding.layoutMarkList.minimumWidth
        // Example: a wrapWidth of 1000 with 4 buttons gives 1000 / 4 - 5 = 245; integer division
        // drops any remainder.
        val maxWidth: Int = wrapWidth / showTemplateCount - 5
        DebugUtil.i(
            TAG,
            "setBottomViewMaxWidth maxWidth =$maxWidth  ,minWidth =$minWidth,showCount=$showTemplateCount"
        )
        // Min widths are only ever lowered here, down to the max width, and are not raised back
        // when more space becomes available.
        if (minWidth > maxWidth) {
            waveBinding.layoutTransferText.setMinimumWidth(maxWidth)
            waveBinding.layoutMark.setMinimumWidth(maxWidth)
            waveBinding.layoutMarkList.setMinimumWidth(maxWidth)
            waveBinding.layoutSummary.setMinimumWidth(maxWidth)
            waveBinding.layoutMarkPhoto.setMinWidth(maxWidth)
        }
        // tvMarkList's current max is the one checked to decide whether all five are updated.
        if (maxWidth != waveBinding.tvMarkList.getMaxWidth()) {
            waveBinding.viewTransferText.setMaxWidth(maxWidth)
            waveBinding.tvSummary.setMaxWidth(maxWidth)
            waveBinding.tvMark.setMaxWidth(maxWidth)
            waveBinding.layoutMarkPhoto.setMaxWidth(maxWidth)
            waveBinding.tvMarkList.setMaxWidth(maxWidth)
        }
        //根据显示的个数调整Marks等view的位置
        when (showTemplateCount) {
            3 -> {
                (waveBinding.tvMark.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.START
            }
            4 -> {
                (waveBinding.tvMark.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER
                if (isSpeechToText) {
                    (waveBinding.viewTransferText.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.START
                    // layoutMarkPhoto's min width is the threshold below which tvMark gets an end
                    // margin.
                    setBottomViewMaxWidth(
                        waveBinding.viewTransferText,
                        waveBinding.tvMark,
                        waveBinding.layoutMarkPhoto.minWidth
                    )
                } else if (isShow) {
                    // With speech-to-text off, a count of 4 only arises while the panel is shown,
                    // and tvSummary then acts as the anchor.
                    setBottomViewMaxWidth(
                        waveBinding.tvSummary,
                        waveBinding.tvMark,
                        waveBinding.layoutMarkPhoto.minWidth
                    )
                }
            }
            5 -> {
                (waveBinding.tvMark.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER
                (waveBinding.viewTransferText.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.CENTER
            }
        }
    }


    /**
     * Sets the view GONE when its animation ends. On Android, cancelling a started animator also
     * calls onAnimationEnd, so a cancelled fade-out leaves the view GONE as well.
     */
    class HideAfterAnimationListener(private val view: ViewGroup) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
