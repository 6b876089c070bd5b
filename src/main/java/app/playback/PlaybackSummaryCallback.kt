/*
 * Forwards summary events into PlaybackViewModel. A new note id, a start and a progress end each
 * re-read the summary state for the view model's mediaId and noteId and post it to
 * summaryStateLive, which feeds the panel status. Pre-check results are recorded only when from is
 * "audio" or "convert", and the remaining callbacks do nothing.
 */
package app.playback

import com.renlano.base.ext.postValueSafe
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.RecordSummaryManager

class PlaybackSummaryCallback(private val viewModel: PlaybackViewModel) : ISummaryCallback {

    override fun onRecordPreCheckResult(from: String?, result: Int) {
        if (from == "audio" || from == "convert") SummaryStaticUtil.addClickStartSummaryEvent(from, result)
    }

    override fun onSummaryGenNotedId(noteId: String?, recordUuid: String?) {
        // An empty or null note id leaves noteId, recordUuid and the posted state untouched.
        if (!noteId.isNullOrEmpty()) {
            viewModel.noteId = noteId
            viewModel.recordUuid = recordUuid
            viewModel.summaryStateLive.postValueSafe(RecordSummaryManager.getSummaryState(viewModel.mediaId, viewModel.noteId))
        }
    }
    override fun onSummaryProgressEnd(progress: Int?, resultCode: Int?) {
        viewModel.summaryStateLive.postValueSafe(RecordSummaryManager.getSummaryState(viewModel.mediaId, viewModel.noteId))
    }

    override fun onSummaryStart() {
        viewModel.summaryStateLive.postValueSafe(
            RecordSummaryManager.getSummaryState(
                viewModel.mediaId,
                viewModel.noteId
            )
        )
    }

    override fun onSummaryEnd() {
    }

    override fun onSummaryPrepare(isPrepareStart: Boolean){
    }

    override fun onSummaryProgressing(
        current: Long?,
        currentProgress: String?,
        allProgress: String?
    ) {
    }

    override fun onAvailableTimeResult(availableTime: Long?) {
    }
}
