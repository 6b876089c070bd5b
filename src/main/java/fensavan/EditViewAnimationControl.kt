/*
 * Moves the edit screen between two layouts: one with the title at the top and the mark list
 * shown, and one with the title centred and the mark list hidden. For each layout it works out a
 * wave layout height, a title top margin and a mark list top margin. It then either animates the
 * changes together in one AnimatorSet or applies them at once. The mode field switches every
 * calculation to the hover values. Each public transition first cancels both animator sets, so
 * only one transition drives the margins and heights at a time.
 */
package fensavan

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import browse.AnimationUpdateListener
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil.getFloatValue
import com.renlano.base.utils.NumberConstant
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils.updateConstraintHeight
import com.renlano.editrecord.R as EditRecordR
import databinding.EditRecordBinding
import kotlin.math.roundToInt

class EditViewAnimationControl() {

    /**
     * Kept so a later transition or an outside caller can cancel an animation that is still
     * running.
     */
    var topAnimatorSet: AnimatorSet? = null
    var centerAnimatorSet: AnimatorSet? = null

    private val interpolator = COUIMoveEaseInterpolator()

    /**
     * The height fractions are read once, when the object is built, and multiplied by the real
     * screen height in getWaveHeight.
     */
    private val hoverHeightPercent = BaseApplication.getAppContext().getFloatValue(EditRecordR.dimen.edit_wave_view_height_percent_hover)
    private val showMarkHeightPercent = BaseApplication.getAppContext().getFloatValue(EditRecordR.dimen.edit_wave_view_height_percent_show_mark)
    private val heightPercent = BaseApplication.getAppContext().getFloatValue(EditRecordR.dimen.edit_wave_view_height_percent)

    /**
     * Subtracted from the free space before it is halved, so the title is placed with the time
     * layout's height taken into account.
     */
    var maxTimeLayoutHeight = BaseApplication.getAppContext().resources.getDimensionPixelSize(R.dimen.common_max_time_layout_height)

    /**
     * Only MODE_HOVER is ever compared; any other value gives the normal layout.
     */
    var mode = MODE_NORMAL

    /**
     * In hover mode the list sits below the title top, plus the divider height, plus a dp16 gap.
     * For example, title 40, divider 2 and dp16 of 48 px give 90. Outside hover mode the result is
     * 0.
     */
    private fun computeMarkListTop(dataBinding: EditRecordBinding, titleTop: Int): Int {
        if (isHoverMode()) {
            return titleTop + dataBinding.viewCenterDivider.height + dataBinding.markListLayout.context.resources.getDimensionPixelSize(R.dimen.dp16)
        }
        return 0
    }

    /**
     * Uses the target waveHeight rather than the wave's current height, so the result is where the
     * title ends up after the wave animation. For example, in hover mode with divider top 1200,
     * totalTop 800 and maxTimeLayoutHeight 100, the result is (1200 - 800 - 100) / 2 = 150.
     */
    private fun computeTitleTop(dataBinding: EditRecordBinding, isTop: Boolean, waveHeight: Int): Int {
        // Without a visible wave layout the title is placed below the app bar, so the wave height is not counted
        val totalTop = if (dataBinding.waveLayout.visibility == View.VISIBLE) {
            waveHeight + dataBinding.waveLayout.top
        } else {
            dataBinding.abl.top + dataBinding.abl.height
        }

        return if (isHoverMode()) {
            (dataBinding.viewCenterDivider.top - totalTop - maxTimeLayoutHeight) / 2
        } else {
            if (isTop) {
                0
            } else {
                (dataBinding.previewBarAndCutLayout.top - totalTop - maxTimeLayoutHeight) / 2
            }
        }
    }

    fun isHoverMode() = mode == MODE_HOVER

    /**
     * DoMarkAnim,wave return normal mode
     */
    fun animateTitleToCenter(doAnimator: Boolean, dataBinding: EditRecordBinding) {
        DebugUtil.i(TAG, "doAnimateTitleViewToCenter,doAnimator=$doAnimator")
        // Both sets are cancelled so the two transitions never animate the same margins against
        // each other.
        cancelCenterAnimation()
        cancelTopAnimation()

        if (doAnimator) {
            centerAnimatorSet = AnimatorSet()
            val animList = mutableListOf<Animator>()
            val waveHeight = getWaveHeight(false)
            // The wave animator is left out when the wave already has the target height.
            if (dataBinding.waveLayout.measuredHeight != waveHeight) {
                createHeightAnimator(dataBinding.waveLayout, dataBinding.waveLayout.height, waveHeight, 50L, 500L)?.let(animList::add)
            }

            val targetTop = computeTitleTop(dataBinding, false, waveHeight)
            val titleLayoutParams = dataBinding.animTitle.layoutParams as? ViewGroup.MarginLayoutParams
            val titleAnimator =
                createMarginAnimator(dataBinding.animTitle, titleLayoutParams?.topMargin ?: 0, targetTop, 50L, 500L)
            if (titleAnimator != null) {
                animList.add(titleAnimator)
            }

            // Fades from the current alpha to 0 over 200 ms, then hides the list through the
            // listener. If alpha is already 0, no animator or listener is made and visibility
            // stays as it is.
            val markAnimator =
                createAlphaAnimator(dataBinding.markListView, dataBinding.markListView.alpha, 0f, 0, 200L)?.apply {
                    addListener(HideMarkListListener(dataBinding))
                }
            if (markAnimator != null) {
                animList.add(markAnimator)
            }
            // An empty list leaves the new set unstarted.
            if (animList.isNotEmpty()) {
                centerAnimatorSet?.playTogether(animList)
                centerAnimatorSet?.start()
            }
        } else {
            val waveHeight = getWaveHeight(false)
            val targetTop = computeTitleTop(dataBinding, false, waveHeight)
            // Writing layoutParams back requests a new layout. The unchecked casts require the
            // views to sit in a ConstraintLayout; otherwise a ClassCastException is thrown.
            dataBinding.animTitle.run {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = targetTop
                this.layoutParams = layoutParams
            }
            dataBinding.markListLayout.run {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = computeMarkListTop(dataBinding, targetTop)
                this.layoutParams = layoutParams
            }
            dataBinding.waveLayout.updateConstraintHeight(waveHeight)
        }
    }

    /**
     * Mirrors animateTitleToCenter for the top layout. It also animates the mark list margin and
     * fades the list in instead of out.
     */
    fun animateTitleToTop(doAnimator: Boolean, dataBinding: EditRecordBinding) {
        DebugUtil.i(TAG, "doAnimateTitleViewToTop,doAnimator=$doAnimator")
        cancelCenterAnimation()
        cancelTopAnimation()
        if (doAnimator) {
            topAnimatorSet = AnimatorSet()
            val animList = mutableListOf<Animator>()
            val waveDuration = NumberConstant.NUMBER_L400
            val waveHeight = getWaveHeight(true)
            // Wave, title and list margin all start together with no delay and share waveDuration.
            createHeightAnimator(dataBinding.waveLayout, dataBinding.waveLayout.height, waveHeight, 0, waveDuration)?.let { animList.add(it) }

            val targetTop = computeTitleTop(dataBinding, true, waveHeight)
            val titleLayoutParams = dataBinding.animTitle.layoutParams as? ViewGroup.MarginLayoutParams
            createMarginAnimator(dataBinding.animTitle, titleLayoutParams?.topMargin ?: 0, targetTop, 0, waveDuration)?.let { animList.add(it) }

            val markListLayoutParams = dataBinding.markListLayout.layoutParams as? ViewGroup.MarginLayoutParams
            val targetMarkListTop = computeMarkListTop(dataBinding, targetTop)
            createMarginAnimator(
                dataBinding.markListLayout,
                markListLayoutParams?.topMargin ?: 0,
                targetMarkListTop,
                0,
                waveDuration
            )?.let {
                animList.add(it)
            }

            dataBinding.markListView.run {
                // Cancelling the centre set above can already have made the list GONE through
                // HideMarkListListener, so it is faded in again. Alpha is set to 0 first so that
                // the animator reads 0 and runs from 0 to 1, with a 200 ms delay and a 500 ms
                // duration.
                if (visibility != View.VISIBLE || alpha != 1f) {
                    alpha = 0f
                    visibility = View.VISIBLE
                    createAlphaAnimator(this, alpha, 1f, 200L, 500L)?.let { animList.add(it) }
                }
            }
            if (animList.isNotEmpty()) {
                topAnimatorSet?.playTogether(animList)
                topAnimatorSet?.start()
            }
        } else {
            val waveHeight = getWaveHeight(true)
            val targetTop = computeTitleTop(dataBinding, true, waveHeight)
            dataBinding.animTitle.run {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = targetTop
                this.layoutParams = layoutParams
            }
            dataBinding.markListLayout.run {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = computeMarkListTop(dataBinding, targetTop)
                this.layoutParams = layoutParams
            }
            dataBinding.waveLayout.updateConstraintHeight(waveHeight)
        }
    }

    /**
     * Returns null when start equals end, so callers can skip the animator. The three factories
     * differ only in value type and in the code passed to AnimationUpdateListener.
     */
    private fun createAlphaAnimator(view: View, start: Float, end: Float, delay: Long, duration: Long): ValueAnimator? {
        if (start == end) return null
        return ValueAnimator.ofFloat(start, end).apply {
            startDelay = delay
            this.duration = duration
            interpolator = this@EditViewAnimationControl.interpolator
            addUpdateListener(AnimationUpdateListener(view, 8))
        }
    }

    private fun createHeightAnimator(view: View, start: Int, end: Int, delay: Long, duration: Long): ValueAnimator? {
        if (start == end) return null
        return ValueAnimator.ofInt(start, end).apply {
            startDelay = delay
            this.duration = duration
            interpolator = this@EditViewAnimationControl.interpolator
            addUpdateListener(AnimationUpdateListener(view, 7))
        }
    }

    private fun createMarginAnimator(view: View, start: Int, end: Int, delay: Long, duration: Long): ValueAnimator? {
        if (start == end) return null
        return ValueAnimator.ofInt(start, end).apply {
            startDelay = delay
            this.duration = duration
            interpolator = this@EditViewAnimationControl.interpolator
            addUpdateListener(AnimationUpdateListener(view, 6))
        }
    }

    /**
     * Hover mode takes priority over isTop. For example, a real height of 2400 px and a fraction
     * of 0.3 give 720.
     */
    fun getWaveHeight(isTop: Boolean): Int {
        val percent = when {
            isHoverMode() -> hoverHeightPercent
            isTop -> showMarkHeightPercent
            else -> heightPercent
        }
        return ScreenUtil.getRealHeight(BaseApplication.getAppContext()).times(percent).roundToInt()
    }

    fun cancelCenterAnimation() {
        centerAnimatorSet?.cancel()
    }

    fun cancelTopAnimation() {
        topAnimatorSet?.cancel()
    }

    companion object {
        private const val TAG = "EditViewAnimationControl"
        const val MODE_HOVER = 1

        const val MODE_NORMAL = 4
    }
}
