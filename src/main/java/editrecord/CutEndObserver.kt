/*
 * Refreshes the clip-enabled state and moves the cut end marker on both the ruler view and the
 * preview bar.
 */
package editrecord

import app.audio.EditViewUtils

class CutEndObserver(private val fragment: EditRecordFragment) : Function1<Long, Unit> {
    override fun invoke(endTime: Long) {
        EditViewUtils.enableIfClipped(fragment.binding, fragment.viewModel)
        fragment.binding?.rulerView?.setCutEndTime(endTime)
        fragment.binding?.previewBar?.setCutEndTime(endTime)
    }
}
