/*
 * Snaps the title to the nearer end of its scroll range when the list comes to rest, by driving
 * the behavior's spring. It does nothing while the behavior reports itself both attached and
 * initialized.
 */
package app.browsefile.scroll

import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.behavior.PrimaryTitleBehavior

class PrimaryTitleScrollListener(
    private val behavior: PrimaryTitleBehavior,
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (behavior.attached && behavior.initialized) return
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val diff = behavior.getScrollDiff(true)
            var dy = 0
            val diffRatio = behavior.run { diff.toFloat() / contentHeight }
            // Acts only when diff lies within 0..contentHeight. With contentHeight 100, diff 70
            // gives ratio 0.7 and dy 30 (finish the scroll), while diff 30 gives dy -30 (go back).
            if (diff >= 0 && diff <= behavior.contentHeight) {
                // snap to the nearer end of the title scroll range
                dy = if (diffRatio > 0.5f) behavior.contentHeight - diff
                else -diff

                DebugUtil.i(
                    "PrimaryTitleBehavior",
                    "SCROLL_STATE_IDLE diff > $diff scrollDistance > ${behavior.contentHeight} dy > $dy "
                )
                behavior.spring.run {
                    setStartValue(0.0, true)

                    animateBy(dy)
                }
            }
        }
    }
}
