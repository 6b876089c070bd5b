/*
 * Moves the recording page's time area (recorderTop) between a centred position and a top position
 * as the mark list is hidden or shown. It also resizes the wave view to a screen-height percentage
 * chosen by hover mode and mark state. hideMarkListView animates wave height, top margin and mark
 * list alpha together in one AnimatorSet. showRecordTopCenterOrTop applies the same end states
 * without animation and backs off while the matching set is running. cancelAnimators stops either
 * set, and layoutMode 1 selects hover layout in every calculation.
 */
package recordpage

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import browse.AnimationUpdateListener
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.utils.ViewUtils
import com.renlano.record.R
import com.renlano.common.R as CommonR
import kotlin.math.roundToInt

/**
 * 录音页面动画
 */
class RecordViewAnimator(rootView: ViewGroup) {
    private val logTag = "RecorderViewAnimation"

    private val recorderTop: ViewGroup = rootView.findViewById(R.id.recorder_top)
    private val markLayout: ViewGroup = rootView.findViewById(R.id.mark_layout)
    /**
     * Public so MarkListHideListener can set it GONE after the fade.
     */
    val markListView: ViewGroup = rootView.findViewById(R.id.mark_listview)
    private val waveGradientView: ViewGroup = rootView.findViewById(R.id.wave_gradient_view)
    private val ablView: View = rootView.findViewById(R.id.abl)
    private val middleControl: ViewGroup = rootView.findViewById(R.id.middle_control)
    private val centerDivider: Space = rootView.findViewById(R.id.view_center_divider)

    /**
     * Read by showRecordTopCenterOrTop so an instant layout change does not overwrite a running
     * animation.
     */
    var showAnimatorSet: AnimatorSet? = null
    var hideAnimatorSet: AnimatorSet? = null

    private val interpolator = COUIMoveEaseInterpolator()

    /**
     * Fractions of screen height, read once from dimension resources when the animator is built.
     */
    private val hoverWavePercent: Float = DensityUtil.getFloatValue(BaseApplication.getAppContext(), R.dimen.record_wave_view_height_percent_hover)
    private val showMarkWavePercent: Float = DensityUtil.getFloatValue(BaseApplication.getAppContext(), R.dimen.record_wave_view_height_percent_show_mark)
    private val wavePercent: Float = DensityUtil.getFloatValue(BaseApplication.getAppContext(), R.dimen.record_wave_view_height_percent)

    /**
     * Height reserved for the time layout; subtracted from the free gap before centring.
     */
    private val maxTimeLayoutHeight = rootView.resources.getDimensionPixelSize(CommonR.dimen.common_max_time_layout_height)

    /**
     * 计算标记布局的上边距
     * @param topMarginWithoutContent 时间布局的上边距
     */
    private fun calcMarkLayoutTop(topMarginWithoutContent: Int): Int {
        // In hover mode the mark layout sits below the centre divider: e.g. a time margin of 100
        // plus a 20 px divider plus a 16 px hover margin gives 136; otherwise it is 0.
        return if (isHoverMode()) {
            topMarginWithoutContent + centerDivider.height + markLayout.context.resources.getDimensionPixelSize(R.dimen.mark_layout_margin_top_hover_state)
        } else {
            0
        }
    }

    private fun calcTopMargin(showMarkView: Boolean, waveHeight: Int): Int {
        // Bottom edge the time area is centred below: the wave view's top plus the target
        // waveHeight when it is visible (not its current height), else the bottom of abl.
        val topMarginWithoutContent = (if (waveGradientView.visibility == View.VISIBLE) waveGradientView.top else ablView.top) +
                if (waveGradientView.visibility == View.VISIBLE) waveHeight else ablView.height
        // Hover centres the time layout in the gap up to the divider, a shown mark list pins it to
        // 0, otherwise it centres above middleControl. E.g. a middleControl top of 1200, edge 600
        // and max height 200 give (1200-600-200)/2 = 200; integer division truncates, and a gap
        // too small gives a negative margin.
        return when {
            isHoverMode() ->
                (centerDivider.top - topMarginWithoutContent - maxTimeLayoutHeight) / 2
            showMarkView ->
                0
            else ->
                (middleControl.top - topMarginWithoutContent - maxTimeLayoutHeight) / 2
        }
    }

    /**
     * 判断当前状态是否横屏手持
     */
    var layoutMode = 4
    /**
     * Only value 1 counts as hover; any other value, including the initial 4, takes the non-hover
     * branches.
     */
    private fun isHoverMode(): Boolean {
        return layoutMode == 1
    }

    /**
     * 结束动画
     */
    fun cancelAnimators() {
        // A cancelled hide set still fires onAnimationEnd, so MarkListHideListener sets the list
        // GONE anyway.
        showAnimatorSet?.cancel()
        hideAnimatorSet?.cancel()
    }

    /**
     * 恢复时间结构到居中，并隐藏标记列表
     */
    fun hideMarkListView(forceRun: Boolean) {
        // forceRun runs the hide even when the list is already INVISIBLE or GONE, for example
        // after showRecordTopCenterOrTop(true).
        if (!forceRun && markListView.visibility != View.VISIBLE) {
            DebugUtil.i(logTag, "doHideMarkListViewAnimation return by markListView.notVisible")
            return
        }
        // Stops any earlier set first so two sets never drive the same height, margin or alpha at
        // once.
        cancelAnimators()
        DebugUtil.i(logTag, "doHideMarkListViewAnimation start,forceRun=$forceRun")
        hideAnimatorSet = AnimatorSet()
        val hideAnimatorList = ArrayList<Animator>()
        val waveHeight = getWaveHeight(false)
        // The wave animator is added only when the measured height differs from the target; it
        // starts from the current laid-out height.
        if (waveGradientView.measuredHeight != waveHeight) {
            createWaveHeightAnimator(waveGradientView, waveGradientView.height, waveHeight,
                50L,
                500L
            )?.let {
                hideAnimatorList.add(it)
            }
        }
        val topMarginWithContent = calcTopMargin(false, waveHeight)
        // Starts from the current top margin, or 0 when the layout params carry no margins.
        createTopMarginAnimator(
            recorderTop,
            (recorderTop.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
            topMarginWithContent,
            50L,
            500L
        )?.let {
            hideAnimatorList.add(it)
        }
        //动画结束时将markListView置为GONE
        createAlphaAnimator(markListView, markListView.alpha, 0f, 0, 200L)?.let {
            it.addListener(MarkListHideListener(this))
            hideAnimatorList.add(it)
        }
        // When every value already equals its target, no animator exists, nothing starts and
        // markListView keeps its current visibility.
        if (!hideAnimatorList.isNullOrEmpty()) {
            hideAnimatorSet?.playTogether(hideAnimatorList)
            hideAnimatorSet?.start()
        }
    }

    private fun createAlphaAnimator(view: View, fromAlpha: Float, toAlpha: Float, delayTime: Long, duration: Long): ValueAnimator? {
        // Equal endpoints return null so callers skip the animator; an already transparent list
        // therefore gets no fade and no hide listener.
        if (fromAlpha == toAlpha) {
            return null
        }
        return ValueAnimator.ofFloat(fromAlpha, toAlpha).apply {
            startDelay = delayTime
            this.duration = duration
            interpolator = this@RecordViewAnimator.interpolator
            addUpdateListener(AnimationUpdateListener(view, 16))
        }
    }

    /**
     * Returns null for equal heights, the same contract as the alpha animator.
     */
    private fun createWaveHeightAnimator(view: View, fromWaveHeight: Int, toWaveHeight: Int, delayTime: Long, duration: Long) =
        if (fromWaveHeight == toWaveHeight) {
            null
        } else {
            ValueAnimator.ofInt(fromWaveHeight, toWaveHeight).apply {
                startDelay = delayTime
                this.duration = duration
                interpolator = this@RecordViewAnimator.interpolator
                addUpdateListener(AnimationUpdateListener(view,
                    15
                ))
            }
        }

    /**
     * Returns null for equal margins, so hideMarkListView skips that animator.
     */
    private fun createTopMarginAnimator(view: View, fromTopMargin: Int, toTopMargin: Int, delayTime: Long, duration: Long) = if (fromTopMargin == toTopMargin) {
        null
    } else {
        ValueAnimator.ofInt(fromTopMargin, toTopMargin).apply {
            startDelay = delayTime
            this.duration = duration
            interpolator = this@RecordViewAnimator.interpolator
            addUpdateListener(AnimationUpdateListener(view, 14))
        }
    }

    private fun getWaveHeight(isShowMarkLayout: Boolean): Int {
        // 获取波纹占屏幕高度比例
        val percent = when {
            isHoverMode() -> hoverWavePercent

            // 打标时占比
            isShowMarkLayout -> showMarkWavePercent

            // 未打标时占比
            else -> wavePercent
        }
        // E.g. a 2400 px screen with a 0.25 percent gives a wave height of 600.
        val height = ScreenUtil.getScreenHeight()
        val result = (height * percent).roundToInt() //四舍五入取整
        DebugUtil.i(logTag, "getWaveHeight showMark=$isShowMarkLayout,percent =$percent,screenHeight=$height,result=$result")
        return result
    }

    /**
     * 在没有动画的情况下，居中或移动到顶部显示时间
     */
    fun showRecordTopCenterOrTop(showCenter: Boolean) {
        DebugUtil.i(logTag, "showRecordTopCenterOrTop showCenter=$showCenter")
        // The centre branch also repositions markLayout; the top branch leaves its margin
        // unchanged.
        if (showCenter) {
            // Returns while the hide animation runs, so its end state is not jumped to mid-way.
            if (hideAnimatorSet?.isRunning == true) {
                DebugUtil.i(logTag, "showRecordTopCenterOrTop doHideAnimationTime is running")
                return
            }
            DebugUtil.i(logTag, "showViewLocationCenter")

            // INVISIBLE, unlike GONE, still keeps the list's layout space.
            markListView.visibility = View.INVISIBLE
            val waveHeight = getWaveHeight(false)
            ViewUtils.updateConstraintHeight(waveGradientView, waveHeight)
            val topMarginWithContent = calcTopMargin(false, waveHeight)
            recorderTop.updateLayoutParams<ConstraintLayout.LayoutParams> { topMargin = topMarginWithContent }
            markLayout.updateLayoutParams<ConstraintLayout.LayoutParams> { topMargin = calcMarkLayoutTop(topMarginWithContent) }
        } else {
            // Same guard for a running show set.
            if (showAnimatorSet?.isRunning == true) {
                DebugUtil.i(logTag, "showRecordTopCenterOrTop doShowAnimationTime is running")
                return
            }
            DebugUtil.i(logTag, "showViewLocationTop")
            markListView.visibility = View.VISIBLE
            val waveHeight = getWaveHeight(true)
            ViewUtils.updateConstraintHeight(waveGradientView, waveHeight)
            // With a shown mark list and no hover, calcTopMargin returns 0, pinning the time area
            // to the top.
            val topMarginWithContent = calcTopMargin(true, waveHeight)
            recorderTop.updateLayoutParams<ConstraintLayout.LayoutParams> { topMargin = topMarginWithContent }
        }
    }
}
