/*
 * On transition end, this listener detaches the owner's cover view from its parent and then runs
 * endAction. Start, cancel, pause and resume only log, so a cancelled transition leaves the cover
 * attached.
 */
package browse.anim

import android.view.ViewGroup
import androidx.transition.Transition
import com.renlano.base.utils.DebugUtil

private const val TAG = "BrowseAnimUtil"

/**
 * 动画结束后移除 cover view 并执行回调
 *
 * @param owner 持有 cover view 的动画辅助类
 * @param endAction 动画结束后的回调
 */
class BrowseTransitionListener(
    val owner: BrowseAnimHelper,
    val endAction: () -> Unit
) : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {
        DebugUtil.d(TAG, "onTransitionStart")
    }

    override fun onTransitionEnd(transition: Transition) {
        DebugUtil.i(TAG, "onTransitionEnd")
        // The let also runs when coverView is null. The null parent then fails the ViewGroup
        // check, so no removal is attempted.
        owner.coverView?.parent.let {
            if (it is ViewGroup) {
                it.removeView(owner.coverView)
            }
        }
        // endAction runs after removal, so the callback sees the cover already detached.
        endAction.invoke()
    }

    override fun onTransitionCancel(transition: Transition) {
        DebugUtil.d(TAG, "onTransitionCancel")
    }

    override fun onTransitionPause(transition: Transition) {
        DebugUtil.d(TAG, "onTransitionPause")
    }

    override fun onTransitionResume(transition: Transition) {
        DebugUtil.i(TAG, "onTransitionResume")
    }
}
