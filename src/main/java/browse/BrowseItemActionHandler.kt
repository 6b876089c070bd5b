/*
 * Turns browse list item events into changes to the fragment's view models. Playback starts by
 * assigning a new StartPlayModel to startPlayModel and then resetting fast play; the fast-play
 * helper supplies the current item, play state and position. Selection flags live in RecordItem's
 * shared static maps, keyed either by the fragment's taskId or by an item's status.
 * onItemMoreClick always ends by asking the fragment to start a drag.
 */
package browse

import android.view.View
import androidx.lifecycle.MutableLiveData
import accessibility.BrowseCallback
import accessibility.FastPlayHelper
import accessibility.RecordItem
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.WindowType
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.Record
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.utils.TipUtil
import app.stitch.SummaryBridge
import java.util.concurrent.ConcurrentHashMap

class BrowseItemActionHandler(private val fragment: BrowseFragment) : BrowseCallback {

    /**
     * Opens the notes summary using the item's subtitle and title as call and note ids.
     * summaryNoteId is kept so responseStartNote can fall back to it. Nothing opens if either id
     * is null.
     */
    override fun onItemPlay(item: RecordItem) {
        val callId = item.subtitle
        val noteId = item.title
        val activity = fragment.activity
        if (activity == null) {
            DebugUtil.e("BrowseFragment", "clickSummaryIcon activity is null!")
        } else if (callId != null && noteId != null) {
            fragment.summaryNoteId = noteId
            SummaryBridge.openNotesSummary(activity, callId, noteId, 113, ActionModeChangeHandler(fragment))
            SummaryStaticUtil.addClickViewSummaryEvent("main")
        }
    }

    override fun onItemStop(item: RecordItem) {
        // While the taskId-keyed flag is true, a tap toggles selection and records a click instead
        // of playing.
        val stateDrawable = RecordItem.playingLiveDataMap[fragment.taskId]
        if (stateDrawable?.value == true) {
            item.toggleSelection()
            BuryingPoint.addClickBrowseRecordFile("1")
            return
        }

        val startPlayModel = fragment.recordViewModel.startPlayModel.value
        // Only a different item with an existing file is played; tapping the item already in
        // startPlayModel does nothing.
        if ((startPlayModel == null ||
                item.mediaId != startPlayModel.mediaId) && item.isAudioFileExist
        ) {
            var sameItem = false
            //如果点击的是最近一次地播放的则进度条记忆当前播放进度
            if (isItemSelected(item)) {
                sameItem = item.isPlayingState(getFastPlayHelper().getPlayState())
            }
            fragment.recordViewModel.startPlayModel.value = item.toStartPlayModel(
                fragment.recordViewModel.isFromOtherApp,
                null,
                false
            ).also {
                if (sameItem) {
                    it.seekToMill = getFastPlayHelper().getCurrentPlayerTime()
                }
                // Example: not playing, sameItem true and no next play gives autoPlay false. If
                // the view model is already playing, autoPlay is true for any item.
                it.autoPlay = (
                    if (fragment.recordViewModel.isPlaying) {
                        true
                    } else {
                        sameItem && getFastPlayHelper().getPlayerViewModel().hasNextPlay()
                    }
                )
            }
            fragment.mBrowseViewModel.resetFastPlay()
            BuryingPoint.addPlayFromAndDuration(
                "1",
                item.getRecordType().toString(),
                item.duration
            )
            BuryingPoint.addClickBrowseRecordFile("0")
        }
    }

    override fun onItemPause(item: RecordItem) {}

    /**
     * Outside the SMALL window type, pushes this item into startPlayModel, clears
     * animatingMediaPath and returns false. In SMALL it changes nothing and returns true.
     */
    override fun isItemPlaying(item: RecordItem): Boolean {
        if (getWindowTypeLiveData().value != WindowType.SMALL) {
            fragment.recordViewModel.startPlayModel.value =
                item.toStartPlayModel(fragment.recordViewModel.isFromOtherApp, null, false)
            RecordItem.animatingMediaPath = null
            return false
        }
        return true
    }

    override fun isItemSelected(item: RecordItem): Boolean {
        val playingItem = getFastPlayHelper().playRecordItem
        return playingItem != null && playingItem.mediaId == item.mediaId
    }

    override fun onItemMoreClick(
        view: View,
        item: RecordItem
    ) {
        fragment.mBrowseViewModel.resetFastPlay()
        val stateDrawable = RecordItem.playingLiveDataMap[fragment.taskId]
        // Adds the item to the checked map for its status. The drag waits 320 ms if the item was
        // newly added and 200 ms if it was already present.
        if (stateDrawable?.value == true) {
            val recordStateLiveData = RecordItem.recordLiveDataMap[item.status]
            var checkedItems = recordStateLiveData?.value
            if (checkedItems == null) {
                checkedItems = ConcurrentHashMap<Long, Record>()
            }
            var showDialog = false
            if (!checkedItems.containsKey(item.mediaId)) {
                checkedItems[item.mediaId] = item.toRecord()
                RecordItem.recordLiveDataMap[item.status]?.value = checkedItems
                showDialog = true
            }
            fragment.tryStartItemDrag(view, false, if (showDialog) 320L else 200L)
            return
        }

        val recordStatePlaying =
            RecordItem.playingLiveDataMap[item.status]?.value
        // If the flag for this item's status is already true, the drag starts at once without
        // touching selection.
        if (recordStatePlaying == true) {
            fragment.tryStartItemDrag(view, true, 547L)
            return
        }

        // A missing file is only logged. Otherwise selection mode starts, the status flag is set
        // and the item is toggled. Both cases then drag at 547 ms.
        if (!item.isAudioFileExist) {
            DebugUtil.i("ItemBrowseRecordViewModel", "onLongClick  file is not exit")
        } else {
            RecordItem.isSelectedMode = true
            RecordItem.playingLiveDataMap[item.status]?.value = true
            item.toggleSelection()
        }
        fragment.tryStartItemDrag(view, true, 547L)
    }

    override fun getStartPlayLiveData(): MutableLiveData<StartPlayModel?> = fragment.recordViewModel.startPlayModel

    override fun getFastPlayHelper(): FastPlayHelper = fragment.mBrowseViewModel.fastPlayHelper

    override fun getWindowTypeLiveData(): MutableLiveData<WindowType> = fragment.recordViewModel.windowType

    /**
     * Shows the summary tip anchored to the header view; its callback ClearTipStateAction drops
     * the taskId entry from durationMap.
     */
    override fun onHeaderAttach(view: View) {
        DebugUtil.i("BrowseFragment", "showSummaryTip")
        val anchorViewProvider = AnchorViewProvider(view)
        TipUtil.checkShow(
            anchorViewProvider,
            "key_tips_summary",
            null,
            fragment.lifecycle,
            false,
            ClearTipStateAction(fragment)
        )
    }
}
