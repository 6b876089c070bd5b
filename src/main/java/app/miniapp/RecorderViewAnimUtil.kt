/*
 * Animates the mark and save-file buttons in and out beside btnSwitchState in their
 * ConstraintLayout. Each show or hide begins a delayed transition on the anchor view's parent. It
 * then sets both views' alpha and rewires their horizontal constraints, so ChangeBounds moves the
 * views and AlphaTransition fades them. The instance methods encode their choice as a mode bit
 * field for the companion functions: bit 1 turns on the 300 ms animation, and bit 2 drops the end
 * callback. lastShowTime and lastHideTime record when an animated change began, and a second
 * request of the same kind within 300 ms is ignored.
 */
package app.miniapp

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.renlano.base.utils.DebugUtil
import com.renlano.miniapp.R
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import transition.AlphaTransition

private const val TAG = "RecorderViewAnimUtil"

/**
 * Only markView's alpha is read to decide whether a show or hide is due; the anchor view is used
 * only for its parent, the transition root.
 */
class RecorderViewAnimUtil(
    private val anchorView: View,
    private val markView: View,
    saveFileView: View,
) {

    companion object {
        fun showMarkAndSaveFileView(util: RecorderViewAnimUtil, mode: Int) {
            // Bit 1 of mode selects animation: the instance overload passes 1 for a normal show
            // and 0 for a restore.
            val useAnimation = (mode and 1) != 0
            try {
                //防抖处理
                if (!util.isWithinAnimationWindow(util.lastShowTime) && util.markView.alpha == 0f) {
                    if (useAnimation) {
                        // Only animated shows stamp the time, so restores never block a later
                        // animated show.
                        util.lastShowTime = SystemClock.elapsedRealtime()
                    }
                    DebugUtil.i(TAG, "showMarkAndSaveFileView should=$useAnimation")
                    // The transition must begin before the alpha and constraint changes below, so
                    // it captures the start state and animates toward the new one.
                    TransitionManager.beginDelayedTransition(
                        util.anchorView.parent as ViewGroup,
                        util.buildHideShowTransition(useAnimation, null)
                    )
                    util.markView.alpha = 1f
                    util.saveFileView.alpha = 1f

                    (util.markView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // -1 is ConstraintLayout.LayoutParams.UNSET, so the parent-end link is
                        // dropped and markView ends at the start of btnSwitchState; saveFileView
                        // mirrors this after btnSwitchState.
                        endToEnd = -1
                        endToStart = R.id.btnSwitchState
                        // Reassigning the params requests a layout, which the pending transition
                        // then animates.
                        util.markView.layoutParams = this
                    }
                    (util.saveFileView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        startToStart = -1
                        startToEnd = R.id.btnSwitchState
                        util.saveFileView.layoutParams = this
                    }
                }
            } catch (ex: Exception) {
                //异常重置动画
                val rootView = util.anchorView.parent as ViewGroup
                // Ending transitions on the root jumps any running animation to its end values, so
                // the views are not left halfway.
                TransitionManager.endTransitions(rootView)
            }
        }

        fun hideMarkAndSaveFileViewWithAnimation(
            util: RecorderViewAnimUtil,
            /* 动画结束后清理，两个bit 分别是 使用动画，以及动画结束后是否执行 */
            onTransitionEnd: (() -> Unit)?, mode: Int
        ) {
            val useAnimation = (mode and 1) != 0
            // Bit 2 discards onTransitionEnd. Mode 3 gives 3 and 1 = 1, so it animates, and 3 and
            // 2 = 2, so the callback is null; mode 1 animates and keeps the callback.
            val callback = if ((mode and 2) != 0) {
                null
            } else {
                onTransitionEnd
            }
            try {
                // Hide mirrors show: it needs markView at alpha 1f and no animated hide in the
                // last 300 ms, otherwise nothing changes and onTransitionEnd never runs.
                if (!util.isWithinAnimationWindow(util.lastHideTime)
                    && util.markView.alpha == 1f
                ) {
                    if (useAnimation) {
                        util.lastHideTime = SystemClock.elapsedRealtime()
                    }
                    DebugUtil.i(TAG, "hideMarkAndSaveFileViewWithAnimation should=$useAnimation")
                    TransitionManager.beginDelayedTransition(
                        util.anchorView.parent as ViewGroup,
                        util.buildHideShowTransition(useAnimation, callback)
                    )
                    util.markView.alpha = 0f
                    util.saveFileView.alpha = 0f

                    (util.markView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // 0 is ConstraintLayout.LayoutParams.PARENT_ID, so markView is anchored to
                        // the parent's end and saveFileView to the parent's start, with the
                        // btnSwitchState links unset.
                        endToEnd = 0
                        endToStart = -1
                        util.markView.layoutParams = this
                    }
                    (util.saveFileView.layoutParams as ConstraintLayout.LayoutParams).apply {
                        startToStart = 0
                        startToEnd = -1
                        util.saveFileView.layoutParams = this
                    }
                }
            } catch (ex: Exception) {
                val rootView = util.anchorView.parent as ViewGroup
                TransitionManager.endTransitions(rootView)
            }
        }
    }


    /**
     * Stored as a private property so the companion functions can read it through util, like the
     * other views.
     */
    private val saveFileView = saveFileView

    // 上一次显示或隐藏的时间
    private var lastShowTime = -1L
    /**
     * -1 means no animated change yet; both values are compared against elapsedRealtime.
     */
    private var lastHideTime = -1L

    private fun buildHideShowTransition(
        useAnimation: Boolean, onTransitionEnd: (() -> Unit)?
    ): TransitionSet {
        // 使用TransitionSet来组合多个过渡动画
        return TransitionSet().apply {
            // 添加按钮显示和隐藏的过渡动画
            addTransition(ChangeBounds())

            // 添加透明动画
            addTransition(AlphaTransition(markView.id, saveFileView.id))

            // 设置动画的持续时间
            if (useAnimation) {
                // Kept equal to the 300 ms window in isWithinAnimationWindow; without animation the
                // duration is zero so the views change at once.
                setDuration(300L)
            } else {
                setDuration(0L)
            }

            // 设置动画完成后的回调
            addListener(MarkViewTransitionListener(onTransitionEnd))
        }
    }

    /**
     * Runs the callback only from onTransitionEnd, so a cancelled transition never invokes it, and
     * a null callback makes every hook a no-op.
     */
    private class MarkViewTransitionListener(private val callback: (() -> Unit)?) :
        Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {
        }

        override fun onTransitionEnd(transition: Transition) {
            callback?.invoke()
        }

        override fun onTransitionCancel(transition: Transition) {
        }

        override fun onTransitionPause(transition: Transition) {
        }

        override fun onTransitionResume(transition: Transition) {
        }
    }

    /**
     * With a stamp of 5000, a call at 5300 returns true and a call at 5301 returns false.
     */
    private fun isWithinAnimationWindow(action: Long): Boolean {
        // 判断上次调用是否在执行当前动画的窗口时间内
        return SystemClock.elapsedRealtime() - action <= 300L
    }

    /** Shows the mark and save buttons; restore (from onResume) shows them without animation. */
    fun showMarkAndSaveFileView(restore: Boolean = false) = showMarkAndSaveFileView(this, if (restore) 0 else 1)

    /** Hides the mark and save buttons with animation, then runs onTransitionEnd. */
    fun hideMarkAndSaveFileViewWithAnimation(onTransitionEnd: () -> Unit) =
        hideMarkAndSaveFileViewWithAnimation(this, onTransitionEnd, 1)

    /** Hides the mark and save buttons; restore hides them without animation. */
    fun hideMarkAndSaveFileViewWithAnimation(restore: Boolean) =
        hideMarkAndSaveFileViewWithAnimation(this, null, if (restore) 2 else 3)

    /**
     * Reports true for 300 ms after any animated show or hide, even if that transition was
     * cancelled; non-animated restores never make it true.
     */
    fun isAnimating() = isWithinAnimationWindow(lastShowTime) || isWithinAnimationWindow(lastHideTime)
}
