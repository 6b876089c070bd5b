/*
 * Applies a total time to the preview bar and the ruler view, and moves the ruler view's selection
 * to the player's current time.
 */
package editrecord

import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.DebugUtil

class PlayStartObserver(private val fragment: EditRecordFragment) : Function1<Long, Unit> {
    override fun invoke(totalTime: Long) {
        fragment.binding?.previewBar?.setTotalTime(totalTime)
        fragment.binding?.rulerView?.apply {
            // The current time is read only when the ruler view exists, and the preview bar's
            // select time is left as it was.
            val currentTimeMillis = fragment.viewModel.player.curTime.getValueWithDefault()
            DebugUtil.d("EditRecordFragment", "startplay total time = $totalTime ,mCurrentTimeMillis = $currentTimeMillis")
            setTotalTime(totalTime)
            setSelectTime(currentTimeMillis)
        }
    }
}
