/*
 * View model for a recording browse screen. It starts recording through CloudHelper using launch
 * flags taken from the host activity's intent. Once read-audio permission exists it loads the
 * list, first moving record files on a single background executor and then refreshing. It keeps
 * the per-mediaType selection, pause and mode LiveData in RecordItem's shared maps in step with
 * list updates, deletions and toggles of the flag that toggleEditMode flips. A FastPlayHelper
 * holds the quick-play item, and resetFastPlay releases it on record start, toggle, deletion of
 * the playing file and onCleared.
 */
package app.browse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import browse.BrowseFragment
import cloudsync.CloudSyncAction
import app.brivezo.BriveZoManager
import app.compat.CloudHelper
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.refresh.BounceLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.filechange.CenterFileChangeObserver
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.executor.ExecutorManager
import com.renlano.common.fileobserve.ObserverController
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.common.widget.TransitionUtils
import accessibility.FastPlayHelper
import accessibility.RecordItem
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import playback.PlaybackMuter
import app.listeners.StateFlags

/**
 * createModel returns the state field, so the base class and this class share one BrowseModel
 * instance.
 */
class BrowseViewModel: AbsViewModel<BrowseModel, RecordItem, Int>() {

    val state = BrowseModel()
    /**
     * Key into RecordItem's shared LiveData maps; if the key is missing, those lookups give null
     * and the steps using them are skipped.
     */
    var mediaType = 0
    var isFastPlaying = false
    @JvmField
    val searchKeyword = MutableLiveData("")
    val editMode = MutableLiveData(false)
    /**
     * Starts at -1; getCurrentCount maps 4 to the call count and every other value, -1 included,
     * to the all count.
     */
    var viewType: MutableLiveData<Int> = MutableLiveData(-1)
    var sortTypeLiveData: MutableLiveData<Int> = MutableLiveData(-1)
    /**
     * Posted by onFileDeleted with the removed path; starts empty.
     */
    var deletedFilePath: MutableLiveData<String> = MutableLiveData("")
    var totalCount = 0
    var sortOrder = 0
    /**
     * Started on load, restarted when a watched folder was removed, and stopped and nulled by
     * stopFileObserver; every use is null-safe.
     */
    var fileObserver: ObserverController? = null
    private var isFromIntent = false
    var isSelectAll = false
    var isPlaying = false
    var isPaused = false
    var isNeedRefresh = false
    var isRefreshing = false
    var selectedPath: String? = null
    var currentPath: String? = null
    var fastPlayHelper: FastPlayHelper = FastPlayHelper()
    override var tag = "BrowseViewModel"

    override fun createModel(): BrowseModel = state
    /**
     * Returns CloudHelper's result for launching recording. Before that it saves the panel height
     * when multi record mode is supported and needStartCall is false, releases quick playback,
     * recreates record folders if the observer saw one removed, and copies intent details into a
     * StateFlags object.
     */
    fun startRecord(fragment: BrowseFragment, needStartCall: Boolean, isForceStart: Boolean, isCurrentProcess: Boolean): Boolean {
        val appContext = BaseApplication.getAppContext()
        if (RecordModeUtil.isSupportMultiRecordMode(appContext)) {
            if (needStartCall) {
                DebugUtil.i(tag, "is not show multi record mode , not put.")
            } else {
                TransitionUtils.panelHeight = fragment.mBinding.gradientBackground.height.toFloat()
            }
        } else {
            DebugUtil.i(tag, "is not support multi record mode , not put.")
        }
        resetFastPlay()
        val folderContext = BaseApplication.getAppContext()
        // Without an observer this counts as no removal.
        val folderRemoved = fileObserver?.let {
            it.checkHasFolderRemoved()
        } ?: false
        if (folderRemoved) {
            // Missing state is read before ensureFoldersExist recreates the folders, so the
            // observer restarts only when folders were really gone.
            val isFolderMissing = RecordModeUtil.checkFoldersNotExist(folderContext)
            RecordModeUtil.ensureFoldersExist(folderContext)
            if (isFolderMissing) {
                DebugUtil.i(tag, "folder has been deleted , stop and restartObserver")
                fileObserver?.startDeleteFileObserver()
            }
        }
        val executor = StateFlags()
        val activity = fragment.activity
        if (activity != null) {
            val intent = activity.intent
            if (intent != null) {
                var incomingAction = intent.action
                // Pick, get-content and sound-recording actions set silent and log start type 1;
                // any other action, null included, logs 0.
                if (incomingAction == "android.intent.action.GET_CONTENT" || incomingAction == "android.intent.action.PICK" || incomingAction == "android.provider.MediaStore.RECORD_SOUND") {
                    executor.silent = true
                    BuryingPoint.addRecordStartType("1")
                } else {
                    executor.silent = false
                    BuryingPoint.addRecordStartType("0")
                }
                // A failing extra only logs; fields set before the failure keep their values and
                // later ones are left unset here.
                try {
                    executor.timestamp = intent.getLongExtra("MAX_SIZE", 0)
                    executor.priority = intent.getIntExtra("duration", 0)
                    executor.pinned = intent.getBooleanExtra("fromGesture", false)
                } catch (ignored: Exception) {
                    DebugUtil.e("StartRecordModel", "Max_size long get error", ignored)
                }
                DebugUtil.log("StartRecordModel", "onCreate, the mSize is " + executor.timestamp + ", , this incomingAction is " + incomingAction + " ,mDurationLimitTime = " + executor.priority)
                executor.dismissed = RecordModeUtil.isFromCall(intent)
            }
        }
        // With no activity or intent, the StateFlags object is passed on without any of these
        // fields set.
        return CloudHelper.startRecordActivity(fragment.activity, executor, isForceStart, true, isCurrentProcess)
    }

    /**
     * 检查权限，有权限时加载数据
     */
    fun checkPermissionAndLoad() {
        val permission = PermissionUtils.hasReadAudioPermission()
        DebugUtil.i(tag, "hasPermission >>> $permission")
        if (permission) {
            // 是否已经初始化
            if (!isInitialized) {
                // isInitialized makes push registration happen once per view model.
                CloudSyncAction.registerPushIfNeed(BaseApplication.getAppContext())
                isInitialized = true
            }
            fileObserver?.startDeleteFileObserver()
            // A load already in progress only refreshes with the current view type instead of
            // starting another move task.
            if (isLoading) {
                viewType.value?.let { refresh(it) }
            } else {
                // setValue runs on the calling thread, so this method must be called on the main
                // thread.
                state.stateLiveData.value = LoadState.QUERYING
                isLoading = true
                // The move task calls refresh when it finishes, or earlier once moving passes 1500
                // ms.
                ExecutorManager.singleExecutor?.execute(
                    MoveRecordFileTask {
                        DebugUtil.i(tag, "load data when move file completed.")
                        refresh(viewType.value!!)
                    })
                // Search initialisation runs alongside the move on the IO dispatcher.
                viewModelScope.launch(Dispatchers.IO) {
                    CenterFileChangeObserver.initDmpSearch()
                }
            }
        } else {
            state.stateLiveData.value = LoadState.NO_PERMISSION
        }
    }

    /**
     * 更新列表数据，并移除已不在列表中的选中项
     */
    override fun updateSelectData(modelItem: AbsLoadState<RecordItem, Int>, dataList: List<RecordItem>?, updateType: Int) {
        // Publishes the list (empty for null). Only while the flag is on does it then drop
        // selected entries whose keys match no item's mediaId.
        dataLiveData.postValueSafe(dataList ?: emptyList())
        if (RecordItem.playingLiveDataMap[mediaType]?.value == true) {
            RecordItem.recordLiveDataMap[mediaType]?.value
                ?.takeUnless { it.isNullOrEmpty() }
                ?.let { selectedList ->
                    val keys = ArrayList<Long>()
                    // Keys are copied into a list first, so removals below never touch a
                    // collection that is being iterated.
                    keys.addAll(Collections.list(selectedList.keys()))
                    // Example: selected keys 1, 2, 3 and items with mediaIds 1 and 3 leave keys
                    // [2], so entry 2 is removed and the map is reposted.
                    dataList?.forEach {
                        if (selectedList.containsKey(it.mediaId)) {
                            keys.remove(it.mediaId)
                        }
                    }
                    if (!keys.isEmpty()) {
                        keys.forEach {
                            selectedList.remove(it)
                        }
                        DebugUtil.i(tag, "updateSelectData  wrongKeyList: ${keys.size}")
                        // Reposted only when something was removed.
                        RecordItem.recordLiveDataMap[mediaType]?.postValueSafe(selectedList)
                    }
                }
        }
        // The dirty-update check runs only when initDmpSearch returns false.
        if (!CenterFileChangeObserver.initDmpSearch()) {
            CenterFileChangeObserver.checkUnSyncDirtyUpdateData()
        }
    }

    override fun onCleared() {
        super.onCleared()
        stopFileObserver()
        resetFastPlay()
    }

    /**
     * Turning the flag off clears the selection map and assigns it back to itself. The method then
     * sets isSelectedMode, releases quick playback, inverts the flag and sets the mode to 0.
     */
    fun toggleEditMode() {
        // This local shadows the isPlaying property, which is left unchanged.
        val isPlaying = RecordItem.playingLiveDataMap[mediaType]?.value ?: false
        DebugUtil.i(tag, "toggleEditMode $isPlaying >>> ${!isPlaying}")
        if (isPlaying) {
            RecordItem.recordLiveDataMap[mediaType]?.apply {
                this.value?.clear()
                // Assigning the same object back notifies observers, since clear alone does not.
                value = this.value
            }
        }
        RecordItem.isSelectedMode = true
        resetFastPlay()
        RecordItem.playingLiveDataMap[mediaType]?.value = !isPlaying
        RecordItem.modeLiveDataMap[mediaType]?.value = 0
    }

    fun onFileDeleted(requestKey: String?, requestUrl: String?, playing: String?, oldPath: String?) {
        // Quick playback is released only when requestKey and playing are non-blank and equal and
        // requestUrl equals oldPath.
        if ((!requestKey.isNullOrBlank() && !playing.isNullOrBlank()) && requestKey == playing && requestUrl == oldPath) {
            DebugUtil.w(tag, "isDeletingFile player.release")
            resetFastPlay()
        }
        (RecordItem.recordLiveDataMap[mediaType]?.value)?.let { value ->
            for (entry in value.entries) {
                val key = entry.key
                val data = entry.value
                // Each selected entry whose data path equals oldPath is removed, and the map is
                // posted after each removal.
                if (data.data == oldPath) {
                    DebugUtil.i(tag, " removeDeletedSelectedRecord >> " + data.displayName)
                    value.remove(key)
                    // 更新数据
                    RecordItem.recordLiveDataMap[mediaType]?.postValue(value)
                }
            }
        }
        // Posted even when no selected entry matched.
        deletedFilePath.postValue(oldPath)
    }

    /**
     * isInitialized guards the one-time push registration; isLoading switches
     * checkPermissionAndLoad from a full load to a plain refresh.
     */
    var isInitialized = false
    var isMultiSelect = false
    var isDeleting = false
    private var isLoading = false

    /**
     * 获取当前显示的录音记录的总数
     */
    fun getCurrentCount(): Int {
        // Example: viewType 4 gives callCount, while 0, -1 or any other value gives allCount; no
        // cursor result gives 0.
        return when (viewType.value) {
            0 -> state.cursorResult?.allCount ?: 0
            4 -> state.cursorResult?.callCount ?: 0
            else -> state.cursorResult?.allCount ?: 0
        }
    }

    /**
     * 更新刷新栏的状态
     */
    fun updateRefreshEnable(refreshView: BounceLayout) {
        val onPlaying = RecordItem.playingLiveDataMap[mediaType]?.value ?: false
        // True when the sync state is 5 or 6; a null status gives false because contains(null)
        // finds nothing.
        val isBusy = BriveZoManager.getCloudSyncStatus()?.value?.state.let { value ->
            arrayOf(6, 5).contains(value)
        }
        DebugUtil.i(tag, "refreshEnable: ${BriveZoManager.isCloudSwitchOn()}")
        // Refresh is enabled only when the flag is off, sync is not in state 5 or 6, the cloud
        // switch is on and the current count is positive.
        if ((!onPlaying && !isBusy) && (BriveZoManager.isCloudSwitchOn() && getCurrentCount() > 0)) {
            refreshView.setRefreshEnable(true)
        } else {
            refreshView.setRefreshEnable(false)
        }
    }

    fun stopFileObserver() {
        DebugUtil.i(tag, "stopFileObserver")
        fileObserver?.stopObserver()
        // After this, the observer calls in checkPermissionAndLoad and startRecord do nothing
        // until a new observer is assigned.
        fileObserver = null
    }

    fun clearAllSummary() {
        DebugUtil.i(tag, "clearAllSummary")
        // Items are changed in place, then a copy of the list is posted.
        val original = dataLiveData.value
        original?.let {
            it.forEach { item ->
                item.summary = null
                item.subtitle = null
            }
            dataLiveData.postValueSafe(it.toMutableList())
        }
    }

    /**
     * Does nothing without a quick-play item. Otherwise it detaches the player callback before
     * release, forces a refresh, sets the item's playState to -1, drops the item and clears the
     * player name.
     */
    fun resetFastPlay() {
        val fastPlayHelper = fastPlayHelper
        if (fastPlayHelper.playRecordItem != null) {
            DebugUtil.d("FastPlayHelper", "reset")
            fastPlayHelper.getPlayerViewModel().playerCallback = null
            fastPlayHelper.getPlayerViewModel().postRelease()
            fastPlayHelper.getPlayerViewModel().postForceRefresh()
            fastPlayHelper.playRecordItem?.playState = -1
            fastPlayHelper.playRecordItem = null
            // setValue here means resetFastPlay must run on the main thread when an item is
            // active.
            fastPlayHelper.getPlayerName().value = ""
        }
    }

    /**
     * Null paths are ignored; clearing runs on IO in viewModelScope, so it may not run if the view
     * model is cleared first.
     */
    fun deleteMuteCache(path: String?) {
        if (path != null) {
            viewModelScope.launch(Dispatchers.IO) {
                DebugUtil.i(tag, "deleteMuteCache, delete path is $path")
                PlaybackMuter.clearMuteCache(path)
            }
        }
    }

    /**
     * Acts only while the flag is on: toggleEditMode turns it off and clears the selection, then a
     * set pause flag is reset to false.
     */
    fun exitEditMode() {
        if (RecordItem.playingLiveDataMap[mediaType]?.value == true) {
            toggleEditMode()
            if (RecordItem.pauseLiveDataMap[mediaType]?.value == true) {
                RecordItem.pauseLiveDataMap[mediaType]?.value = false
            }
        }
    }
}
