/*
 * Backs the file browsing screen. It starts recording, loads files once read-audio permission is
 * granted, and keeps edit mode and selections consistent. Most methods read and write shared
 * per-source LiveData in FileItem.editStates, selectedRecords and countStates, looked up by
 * sourceId. Loading runs on the IO dispatcher through loadState, and the resulting list comes back
 * in onItemsChanged, which also drops selections that match no listed item. reset cleans the
 * dirtyCleaner and is called before recording, on every edit toggle, and when the deleted path
 * matches.
 */
package com.renlano.browsefile.home.load

import ak.i0_2
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renlano.base.BaseApplication
import com.renlano.base.refresh.BounceLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.item.DirtyCleaner
import com.renlano.browsefile.home.item.FileItem
import com.renlano.browsefile.home.load.model.FileLoadModel
import com.renlano.browsefile.home.load.model.LoadModel
import com.renlano.browsefile.home.load.model.LoadStatus
import com.renlano.browsefile.home.view.BrowseFragment
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import com.renlano.browsefile.startrecord.StartRecordParams
import com.renlano.cloudstatus.CloudStatusHelper
import com.renlano.cloudsync.CloudSyncAction
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.executor.ExecutorManager
import com.renlano.common.fileobserve.ObserverController
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.common.widget.TransitionUtils
import com.renlano.playback.PlaybackAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Collections

class BrowseViewModel : AbsViewModel<FileLoadModel, FileItem, Int>() {
    override var logTag: String = "BrowseViewModel"

    // ========== Fields ==========
    var loading = false
    /**
     * AbsViewModel.loadData adopts this object as its model on the first call, and
     * loadWithPermission also drives it directly.
     */
    val loadState = FileLoadModel()
    /**
     * This is set after the first registration, so registerPushIfNeed runs at most once per view
     * model.
     */
    var pushRegistered = false
    val editEnabled = MutableLiveData(false)

    var keyword: String? = null
    var count = 0
    var index = 0
    /**
     * Holds the path that onFileDeleted last posted.
     */
    var deletedPath = MutableLiveData<String?>("")
    /**
     * This stays -1 until a view type is set. loadWithPermission passes the value to loadData, and
     * getCategoryCount picks a counter from it.
     */
    var viewType = MutableLiveData<Int>(-1)
    var sortType = MutableLiveData<Int>(-1)
    val searchText = MutableLiveData<String>("")
    var dirtyCleaner = DirtyCleaner()

    var observerController: ObserverController? = null
    /**
     * This is the key into FileItem's shared per-source maps, and every edit and selection lookup
     * here uses it.
     */
    var sourceId: Int = 0
    var isFirstLoad: Boolean = false
    var isSearchMode: Boolean = false
    var isScrolling: Boolean = false
    var isFromOtherApp: Boolean = false
    var hasShownGuide: Boolean = false
    var isFragmentVisible: Boolean = false
    var needScrollToTop: Boolean = false
    var isAnimating: Boolean = false
    var isPlayingAnim: Boolean = false

    fun startRecord(
        fragment: BrowseFragment,
        hideMultiRecordMode: Boolean,
        withAnimation: Boolean,
        fromShortcut: Boolean
    ): Boolean {
        var context: Context = BaseApplication.getAppContext()
        // The panel height is stored for the transition only when multi record mode is supported
        // and not hidden; the other two cases only log.
        if (!RecordModeUtil.isSupportMultiRecordMode(context)) {
            DebugUtil.i(logTag, "is not support multi record mode , not put.")
        } else if (hideMultiRecordMode) {
            DebugUtil.i(logTag, "is not show multi record mode , not put.")
        } else {
            TransitionUtils.setPanelHeight(fragment.mBinding.panel.height)
        }
        reset()

        context = BaseApplication.getAppContext()
        val controller = observerController
        // This runs only when the controller reports a removed folder. missing is computed before
        // ensureFoldersExist recreates the folders, so it reflects the earlier state and decides
        // whether the delete observer restarts.
        if (controller?.checkHasFolderRemoved() == true) {
            val missing = RecordModeUtil.checkFoldersNotExist(context)
            RecordModeUtil.ensureFoldersExist(context)
            if (missing) {
                DebugUtil.i(logTag, "folder has been deleted , stop and restartObserver")
                observerController?.startDeleteFileObserver()
            }
        }

        // The params keep their defaults when the fragment has no activity or the activity has no
        // intent.
        var params = StartRecordParams()
        fragment.activity?.intent?.let { intent ->
            val action = intent.action
            // These three actions mark a launch from another app, which records start type "1";
            // any other action records "0".
            if (action == "android.intent.action.GET_CONTENT" ||
                action == "android.intent.action.PICK" ||
                action == "android.provider.MediaStore.RECORD_SOUND"
            ) {
                params.fromOtherApp = true
                BuryingPoint.addRecordStartType("1")
            } else {
                params.fromOtherApp = false
                BuryingPoint.addRecordStartType("0")
            }
            // Missing extras fall back to 0, 0 and false. If a read throws, the exception is
            // logged and the fields read before it keep their values.
            try {
                params.maxSize = intent.getLongExtra("MAX_SIZE", 0L)
                params.durationLimit = intent.getIntExtra("duration", 0)
                params.fromGesture = intent.getBooleanExtra("fromGesture", false)
            } catch (t: Exception) {
                DebugUtil.e("StartRecordModel", "Max_size long get error", t)
            }
            DebugUtil.log(
                "StartRecordModel",
                "onCreate, the mSize is " + params.maxSize +
                    ", , this incomingAction is " + action + " ,mDurationLimitTime = " + params.durationLimit
            )
            params.fromCall = RecordModeUtil.isFromCall(intent)
        }
        return i0_2.T(fragment.activity, params, withAnimation, true, fromShortcut)
    }

    fun loadWithPermission() {
        // Without read-audio permission, only NO_PERMISSION is set and nothing loads.
        val hasPerm = PermissionUtils.hasReadAudioPermission()
        DebugUtil.i(logTag, "hasPermission >>> $hasPerm")
        if (hasPerm) {
            if (!pushRegistered) {
                CloudSyncAction.registerPushIfNeed(BaseApplication.getAppContext())
                pushRegistered = true
            }
            observerController?.startDeleteFileObserver()
            // The first call sets QUERYING with setValue, so it must run on the main thread, and
            // it starts loadFiles on the IO dispatcher. Later calls go through loadData with the
            // current viewType instead, and loadData makes its own in-progress check.
            if (!loading) {
                loadState.state.value = LoadStatus.QUERYING
                loading = true
                val handler = Handler(Looper.getMainLooper()) { msg -> true }
                ExecutorManager.getSingleExecutor()?.execute {
                    handler.sendMessage(handler.obtainMessage())
                }
                viewModelScope.launch(Dispatchers.IO) {
                    loadState.loadFiles()
                }
            } else {
                // This is skipped when viewType holds null; the initial -1 is passed as it is.
                viewType.value?.let { loadData(it) }
            }
        } else {
            loadState.state.value = LoadStatus.NO_PERMISSION
        }
    }

    fun updateRefreshEnable(bounceLayout: BounceLayout) {
        // Refresh is on only when all four conditions hold: not editing, a sync state that is
        // neither 6 nor 5, CloudStatusHelper allowing refresh, and a category count above zero. A
        // missing edit state counts as not editing.
        val editing = FileItem.editStates[sourceId]?.value ?: false
        val isFilterMode = arrayOf(6, 5).contains(CloudStatusHelper.getSyncState()?.value?.state)
        DebugUtil.i(logTag, "refreshEnable: ${CloudStatusHelper.isRefreshEnable()}")
        bounceLayout.setRefreshEnable(
            !editing && !isFilterMode && CloudStatusHelper.isRefreshEnable() && getCategoryCount() > 0
        )
    }

    fun getCategoryCount(): Int {
        // For example, viewType 4 with a secondary count of 12 returns 12, while viewType 0 or -1
        // returns the primary count. Null counts give 0.
        return when (viewType.value) {
            0 -> loadState.counts?.primary ?: 0
            4 -> loadState.counts?.secondary ?: 0
            else -> loadState.counts?.primary ?: 0
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onItemsChanged(modelItem: LoadModel<FileItem, Int>, items: List<FileItem>?, statusCode: Int) {
        // The new list is published first. In edit mode, any selection key that matches no item id
        // is removed afterwards.
        itemList.value = items
        if (FileItem.editStates[sourceId]?.value == true) {
            FileItem.selectedRecords[sourceId]?.value?.let { selected ->
                if (!selected.isNullOrEmpty()) {
                    // drop selections whose records are no longer in the list
                    val staleKeys = ArrayList<Long>()
                    // For example, if the selected keys are {1, 2, 3} and the items have ids 1 and
                    // 3, then staleKeys ends as [2] and only record 2 is dropped.
                    staleKeys.addAll(Collections.list(selected.keys()))
                    for (item in items as ArrayList<FileItem>) {
                        if (selected.containsKey(item.id)) {
                            staleKeys.remove(item.id)
                        }
                    }
                    if (!staleKeys.isNullOrEmpty()) {
                        for (key in staleKeys) {
                            selected.remove(key)
                        }
                        DebugUtil.d(logTag, "updateSelectData  wrongKeyList: ${staleKeys.size}")
                        // The map was changed in place, so assigning it again is what notifies its
                        // observers.
                        FileItem.selectedRecords[sourceId]?.value = selected
                    }
                }
            }
        }
        // checkUnSyncDirtyUpdateData runs only when initDmpSearch returns false.
        if (!CenterFileChangeObserver.initDmpSearch()) {
            CenterFileChangeObserver.checkUnSyncDirtyUpdateData()
        }
    }

    fun onFileDeleted(startPath: String?, endPath: String?, deletingPath: String?, newData: String?) {
        // reset runs only when the start path and deleting path are both non-blank and equal, and
        // newData equals endPath.
        if (!startPath.isNullOrBlank() && !deletingPath.isNullOrBlank() &&
            startPath == deletingPath && newData == endPath
        ) {
            DebugUtil.w(logTag, "isDeletingFile player.release")
            reset()
        }
        // Each selected record whose data equals newData is removed, and the map is posted after
        // each removal.
        FileItem.selectedRecords[sourceId]?.value?.let { records ->
            for (entry in records.entries) {
                val record = entry.value
                if (record.data == newData) {
                    DebugUtil.i(logTag, " removeDeletedSelectedRecord" + " >> " + record.displayName)
                    records.remove(entry.key)
                    FileItem.selectedRecords[sourceId]?.postValue(records)
                }
            }
        }
        // This is posted even when nothing matched, so deletedPath observers see newData, which
        // may be null.
        deletedPath.postValue(newData)
    }

    fun deleteMuteCache(folderName: String?) {
        // A null folder name is ignored; otherwise the mute cache is cleared on the IO dispatcher.
        if (folderName == null) return
        viewModelScope.launch(Dispatchers.IO) {
            DebugUtil.d(logTag, "deleteMuteCache, delete path is $folderName")
            PlaybackAction.clearMuteCache(folderName)
        }
    }

    fun reset() {
        dirtyCleaner.clean()
    }

    fun toggleEditMode() {
        // Leaving edit mode empties the selected records in place and sets them again so observers
        // refresh. Entering edit mode leaves them as they are.
        val wasEditing = FileItem.editStates[sourceId]?.value ?: false
        DebugUtil.i(logTag, "toggleEditMode $wasEditing >>> ${!wasEditing}")
        if (wasEditing) {
            val selected = FileItem.selectedRecords[sourceId]?.value
            selected?.clear()
            FileItem.selectedRecords[sourceId]?.value = selected
        }
        // Every toggle, in either direction, sets FileItem.dirty, calls reset and sets the count
        // back to 0.
        FileItem.dirty = true
        reset()
        FileItem.editStates[sourceId]?.value = !wasEditing
        FileItem.countStates[sourceId]?.value = 0
    }

    fun toggleEditModeIfEditing() {
        // This only exits edit mode. It does nothing when the view is not editing or when sourceId
        // has no edit state.
        if (FileItem.editStates[sourceId]?.value == true) {
            toggleEditMode()
        }
    }
}
