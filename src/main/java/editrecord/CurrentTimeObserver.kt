/*
 * Reacts to each playback time value: moves the ruler view once after an edit, refreshes the
 * clip-enabled state, end-time text and preview bar, then pauses playback at a limit.
 */
package editrecord

import app.audio.EditViewUtils
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.utils.DebugUtil

class CurrentTimeObserver(private val fragment: EditRecordFragment) : Function1<Long, Unit> {
    override fun invoke(currentTime: Long) {
        val needSync = fragment.viewModel.isEditing
        DebugUtil.d("EditRecordFragment", "currentTimeMillisObserver: curTime = $currentTime, needSync=$needSync}")
        // isEditing is one-shot: it is cleared when the ruler jumps, so later ticks leave the ruler
        // where it is.
        if (fragment.viewModel.isEditing) {
            fragment.viewModel.isEditing = false
            fragment.binding?.rulerView?.setSelectTime(currentTime)
        }
        EditViewUtils.enableIfClipped(fragment.binding, fragment.viewModel)
        fragment.updateEndTimeText(currentTime)
        fragment.binding?.previewBar?.updateSelectTime(currentTime, false)
        // The limit is the touch-down time while dragging, otherwise the clip end; with a clip end
        // of 8000, a position of 8000 or more pauses a playing or paused player.
        val checkTime: Long = if (fragment.isDragging) fragment.touchDownTime else fragment.viewModel.clipEndDuration.getValueWithDefault()
        if (fragment.viewModel.player.isPlayingOrPaused && fragment.viewModel.currentPosition() >= checkTime) {
            fragment.viewModel.player.pausePlay()
        }
    }
}
