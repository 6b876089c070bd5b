/*
 * Handles list callbacks for search results, looking up view models through the fragment on each
 * use. onItemPlay, which onItemPause forwards to, opens the notes summary for a record and logs a
 * click. onItemStop clears playback and, for media other than the current start-play model,
 * publishes a new StartPlayModel to the handler view model's LiveData and logs play and search
 * events. Selection compares against the fast play helper's current record.
 */
package app.search2

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.renlano.base.utils.WindowType
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.StartPlayModel
import accessibility.BrowseCallback
import accessibility.FastPlayHelper
import accessibility.RecordItem
import app.browse.BrowseViewModel
import app.stitch.SummaryBridge
import browse.BrowseFragment
import handler.SearchViewModel

class SearchItemListener(private val fragment: SearchFragment) : BrowseCallback {
    override fun onHeaderAttach(firstViewHolder: View) {

    }

    override fun onItemPlay(record: RecordItem) {
        val activity = fragment.activity ?: return
        val fileUri = record.subtitle ?: return
        // Records missing an activity, subtitle or title are ignored; the subtitle is passed as
        // the file URI and the title as the call id.
        val callId = record.title ?: return
        (fragment.parentFragment as? BrowseFragment)?.summaryNoteId = callId
        SummaryBridge.openNotesSummary(activity, fileUri, callId,
            113, SearchDialogCallback(fragment))
        SummaryStaticUtil.addClickViewSummaryEvent("search")
    }

    override fun onItemPause(record: RecordItem) {
        onItemPlay(record)
    }

    override fun onItemStop(record: RecordItem) {
        fragment.clearPlayback()
        // Records reaching this method must be SearchViewModel instances, or the cast throws.
        val searchRecord = record as SearchViewModel
        val oldStartPlay = fragment.handlerViewModel.startPlayModel.value
        // Stopping the same media that is already requested skips straight to resetFastPlay.
        if (oldStartPlay == null || record.mediaId != oldStartPlay.mediaId) {
            // True only when this record is the helper's current item and its play state matches.
            // In that case the player's current time (0 without a helper) becomes the start
            // position; otherwise the position is null.
            val isPause = isItemSelected(record) && record.isPlayingState(playHelper?.getPlayState())
            //记录开始播放等待标志
            fragment.pendingPlay = true
            val startPlayModel = fragment.handlerViewModel.startPlayModel
            //是否从第三方调用
            startPlayModel.value = searchRecord.toStartPlayModel(fragment.searchViewModel.fromOtherApp ?: false,
                if (isPause) playHelper?.getCurrentPlayerTime() ?: 0L else null,
                if (fragment.handlerViewModel.isPlaying) true
                else isPause && playHelper?.getPlayerViewModel()?.isPlayerPrepared == true)
            BuryingPoint.addPlayFromAndDuration("1", record.getRecordType().toString(),
                record.duration)
            BuryingPoint.addSearch("3")
        }
        browseViewModel?.resetFastPlay()
    }

    override fun onItemMoreClick(view: View, record: RecordItem) {

    }

    override fun isItemPlaying(record: RecordItem): Boolean {
        return true
    }

    override fun isItemSelected(record: RecordItem): Boolean {
        return playHelper?.playRecordItem?.mediaId == record.mediaId
    }

    override fun getFastPlayHelper(): FastPlayHelper {
        // Without a browse view model, each call returns a new, unstored helper.
        return fragment.browseViewModel?.fastPlayHelper ?: FastPlayHelper()
    }

    override fun getStartPlayLiveData(): MutableLiveData<StartPlayModel?> {
        return fragment.handlerViewModel.startPlayModel
    }

    override fun getWindowTypeLiveData(): MutableLiveData<WindowType> {
        return fragment.handlerViewModel.windowType
    }

    private val browseViewModel: BrowseViewModel? get() = fragment.browseViewModel
    private val playHelper: FastPlayHelper? get() = browseViewModel?.fastPlayHelper

    class SearchDialogCallback(private val searchFragment: SearchFragment)
        : (Boolean, AlertDialog?) -> Unit {
        /**
         * When clearStitch is true, all summaries are cleared and the fragment's dialog is left
         * unchanged; otherwise the dialog, possibly null, is stored.
         */
        override fun invoke(clearStitch: Boolean, dialog: AlertDialog?) {
            if (clearStitch) {
                searchFragment.browseViewModel?.clearAllSummary()
                return
            }
            searchFragment.dialog = dialog
        }
    }

}
