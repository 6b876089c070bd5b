/*
 * Refreshes the clip-enabled state and moves the cut start marker on both the ruler view and the
 * preview bar.
 */
package editrecord

import app.audio.EditViewUtils

class CutStartObserver(private val fragment: EditRecordFragment) : Function1<Long, Unit> {
    override fun invoke(startTime: Long) {
        EditViewUtils.enableIfClipped(fragment.binding, fragment.viewModel)
        fragment.binding?.rulerView?.setCutStartTime(startTime)
        fragment.binding?.previewBar?.setCutStartTime(startTime)
    }
}
