/*
 * Finds the silent intervals (MuteItem) of one recording and uses them to skip silence during
 * playback. loadMuteData starts loadMuteDataInner on an IO coroutine. That method resolves the
 * file path and modify time, then tries MuteCacheManager's cache, then a detector, and writes a
 * detector result back to the cache. Progress is stored per taskId in the shared MuteDataState,
 * which is registered in init and removed in release(). enableMuteButton reads that state to show
 * a toast, start a load, or set muteEnable. getSeekTimeAfterJumpMute turns the loaded intervals
 * into a seek target for a playback position.
 */
package oplus.multimedia.soundrecorder.playback.mute

import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.db.MediaDBUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState.MUTE_LOAD_STATE_COMPLETED
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState.MUTE_LOAD_STATE_INIT
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState.MUTE_LOAD_STATE_LOADING_FROM_CACHE
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState.MUTE_LOAD_STATE_LOADING_FROM_ORIGIN
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState.MUTE_LOAD_STATE_PREPARING
import oplus.multimedia.soundrecorder.playback.mute.detector.IMuteDataDetector
import oplus.multimedia.soundrecorder.playback.mute.detector.MuteDataDetectorFactory

class MuteDataManager(
    private val coroutineScope: CoroutineScope,
    private val taskId: Int
) {
    // -1 marks an invalid media id / last modify time / position
    var mediaId: Long = -1L
    /**
     * Becomes true only from enableMuteButton when the load state is COMPLETED, and false from
     * disableMuteEnable. Both use setValue, so they must run on the main thread.
     */
    var muteEnable: MutableLiveData<Boolean> = MutableLiveData(false)
    private var lastModify = -1L
    private var fullPath: String? = null
    private var muteDataDetector: IMuteDataDetector? = null
    /**
     * Stays null until a cache or detector load succeeds. releaseMuteDetector clears it again if
     * the task state is not COMPLETED.
     */
    private var muteData: MutableList<MuteItem>? = null
    var nextMutePosition: Long = -1L
    /**
     * Cached between getSeekTimeAfterJumpMute calls and checked again against the current time on
     * each call.
     */
    private var muteInfo: MuteInfo? = null
    var loadMuteJob: Job? = null

    init {
        // Must run before any load, because setLoadDataState ignores unregistered task ids and
        // needLoadData reports them as already loading.
        MuteDataState.addLoadState(taskId)
    }

    /**
     * Returns false straight away for mediaId -1. Skips the database when both fields are already
     * set, for example by setBasicInfo. If the record is missing, the fields keep their old
     * values, so the result stays false unless they were set earlier.
     */
    private fun checkBasicInfoValid(): Boolean {
        if (mediaId == -1L) {
            DebugUtil.d(TAG, "loadMuteData mediaId is invalid")
            return false
        }
        if (lastModify != -1L && !fullPath.isNullOrEmpty()) {
            DebugUtil.d(TAG, "loadMuteData basicInfo has loaded and valid")
            return true
        }
        MediaDBUtils.queryRecordById(mediaId)?.let {
            lastModify = it.dateModied
            fullPath = it.data
            DebugUtil.d(TAG, "checkBasicInfoInvalid: lastModify=$lastModify, fullPath=$fullPath")
        }
        return lastModify != -1L && !fullPath.isNullOrEmpty()
    }

    private fun loadMuteDataFromFile(): Boolean {
        // On a cache miss the state goes back to INIT, so the caller can try the detector next or
        // a later enableMuteButton can retry.
        MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_LOADING_FROM_CACHE)
        val tempMuteData = MuteCacheManager.load(mediaId, lastModify)
        if (tempMuteData == null) {
            MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_INIT)
            return false
        }
        muteData = tempMuteData
        MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_COMPLETED)
        MuteCacheManager.clearDirtyData(BaseApplication.getAppContext())
        return true
    }

    /**
     * The detector load runs synchronously on the calling IO thread, and its errors are only
     * logged through the callback. A null result returns the state to INIT. On success, fullPath!!
     * relies on checkBasicInfoValid having confirmed a non-empty path.
     */
    private fun loadMuteDataFromOrigin() {
        MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_LOADING_FROM_ORIGIN)
        if (muteDataDetector == null) {
            muteDataDetector = MuteDataDetectorFactory.createDetector()
        }
        val tempMuteData = muteDataDetector!!.load(
            BaseApplication.getAppContext(), mediaId,
            object : IExtractFormatCallback {
                override fun onError(errorCode: Int) {
                    DebugUtil.e(TAG, "loadMuteDataFromOrigin error is $errorCode")
                }
            })
        if (tempMuteData == null) {
            MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_INIT)
            return
        }
        val loadedMuteData = tempMuteData.toMutableList()
        muteData = loadedMuteData
        MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_COMPLETED)
        MuteCacheManager.save(fullPath!!, mediaId, lastModify, loadedMuteData)
        MuteCacheManager.clearDirtyData(BaseApplication.getAppContext())
        // Runs after the state is set to COMPLETED, so needCancel is false and the new muteData is
        // kept.
        releaseMuteDetector()
    }

    /**
     * Marks PREPARING before any blocking work so that repeated calls see a non-INIT state and
     * return early. If another task holds the detector, the state stays INIT after the cache miss,
     * and a later enableMuteButton starts a new attempt.
     */
    private fun loadMuteDataInner(mediaId: Long) {
        this.mediaId = mediaId
        if (MuteDataState.needLoadData(taskId)) {
            DebugUtil.d(TAG, "loadMuteData(taskId=$taskId) is loading or complete")
            return
        }
        MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_PREPARING)
        if (!checkBasicInfoValid()) {
            DebugUtil.d(TAG, "checkBasicInfoInvalid basic info is invalid")
            MuteDataState.setLoadDataState(taskId, MUTE_LOAD_STATE_INIT)
            return
        }
        if (loadMuteDataFromFile()) {
            DebugUtil.d(TAG, "loadMuteDataFromFile success")
            return
        }
        if (MuteDataState.canLoadDataFromOrigin()) {
            loadMuteDataFromOrigin()
        }
    }

    private fun releaseMuteDetector() {
        // This is true for a load stopped partway, for example from release(), so the detector is
        // cancelled and any partial data is dropped.
        if (MuteDataState.needCancel(taskId)) {
            muteDataDetector?.cancel()
            muteData = null
        }
        muteDataDetector?.release()
        muteDataDetector = null
    }

    fun enableMuteButton() {
        val state = MuteDataState.getPageMuteState(taskId)
        DebugUtil.d(TAG, "enableMuteButton, state is $state")
        when (state) {
            MUTE_LOAD_STATE_PREPARING,
            MUTE_LOAD_STATE_LOADING_FROM_CACHE,
            MUTE_LOAD_STATE_LOADING_FROM_ORIGIN -> {
                ToastManager.showShortToast(
                    BaseApplication.getAppContext(),
                    com.renlano.common.R.string.parsing_audio_toast
                )
            }
            MUTE_LOAD_STATE_INIT -> {
                ToastManager.showShortToast(
                    BaseApplication.getAppContext(),
                    com.renlano.common.R.string.parsing_audio_toast
                )
                // Reloads the mediaId stored on this manager. The toast is shown first because
                // loading is asynchronous.
                loadMuteData(mediaId)
            }
            MUTE_LOAD_STATE_COMPLETED -> {
                muteEnable.value = true
            }
        }
    }

    /**
     * 判断当前时长是否处于音频母带内，不在则跳至下一个处于母带内的时刻。
     * @return 将播放的时间, 不需要则返回-1
     */
    fun getSeekTimeAfterJumpMute(curTime: Long): Long {
        // Returns -1 with no intervals, so callers must treat -1 as "no seek".
        if (muteData == null || muteData!!.isEmpty()) {
            return -1L
        }
        if (muteInfo == null) {
            // 第一次跳转静音区域
            muteInfo = MuteTimeUtil.getMuteData(muteData!!, curTime)
        } else {
            // 第二次以及场景:
            // 1. 继续跳转静音区域
            // 2. 跳转母带区域
            // 3. seek跳转
            // 此时需要确保muteInfo是依旧有效的
            if (!MuteTimeUtil.isMuteInfoValid(curTime, muteInfo!!, muteData!!)) {
                // muteInfo无效时, 重新获取muteInfo
                muteInfo = MuteTimeUtil.getMuteData(muteData!!, curTime)
            }
        }
        val lastMuteItem = muteInfo?.lastItem
        val curMuteItem = muteInfo?.curItem
        DebugUtil.d(
            TAG,
            "getSeekTimeAfterJumpMute: curTime is $curTime, MuteInfo is ($lastMuteItem,$curMuteItem)"
        )
        // MuteTimeUtil.getMuteData can leave muteInfo null, for example when no interval matches
        // curTime.
        if (muteInfo == null) {
            return -1L
        }
        return MuteTimeUtil.getSeekTime(curTime, muteInfo!!)
    }

    fun loadMuteData(mediaId: Long) {
        // No second job is started while one is running. The running job reads the mediaId field
        // in its later steps, so the new id reaches only the steps that have not run yet.
        if (loadMuteJob?.isActive == true) {
            this.mediaId = mediaId
            return
        }
        // Dispatchers.IO is used because the database query, cache file access and detector are
        // blocking calls.
        loadMuteJob = coroutineScope.launch(Dispatchers.IO) {
            loadMuteDataInner(mediaId)
        }
    }

    fun release() {
        loadMuteJob?.cancel()
        loadMuteJob = null
        // Runs before removeLoadState. needCancel still sees the real state, so a completed
        // muteData is kept; if the state were removed first, needCancel would return true and the
        // data would be dropped.
        releaseMuteDetector()
        MuteDataState.removeLoadState(taskId)
    }

    /**
     * Returns null after release() has removed the task's entry.
     */
    val loadingState: MutableLiveData<Int>?
        get() = MuteDataState.getLoadingState(taskId)

    /**
     * Ignores an empty path and -1. Once both fields are set, checkBasicInfoValid skips the
     * database query.
     */
    fun setBasicInfo(fullPath: String?, lastModify: Long) {
        if (!fullPath.isNullOrEmpty() && fullPath != this.fullPath) {
            this.fullPath = fullPath
        }
        if (lastModify != -1L && lastModify != this.lastModify) {
            this.lastModify = lastModify
        }
    }

    fun disableMuteEnable() {
        muteEnable.value = false
    }

    companion object {
        private const val TAG = "MuteDataManager"
    }
}
