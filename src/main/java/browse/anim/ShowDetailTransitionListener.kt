/*
 * When the detail transition ends, this listener runs endAction and then hides the cover, leaving
 * it attached for later reuse. Its other callbacks do nothing.
 */
package browse.anim

import androidx.transition.Transition
import com.renlano.base.utils.DebugUtil

private const val TAG = "BrowseAnimUtil"

/**
 * 显示详情动画的回调，结束后执行回调并隐藏cover view
 *
 * @param owner 持有 cover view 的动画辅助类
 * @param endAction 动画结束后的回调
 */
class ShowDetailTransitionListener(
    val owner: BrowseAnimHelper,
    val endAction: () -> Unit
) : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {
    }

    override fun onTransitionEnd(transition: Transition) {
        DebugUtil.i(TAG, "runShowDetailAnim onTransitionEnd")
        // The cover stays visible while endAction runs and is hidden only afterwards.
        endAction.invoke()
        owner.hideCover()
    }

    override fun onTransitionCancel(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionResume(transition: Transition) {
    }
}
