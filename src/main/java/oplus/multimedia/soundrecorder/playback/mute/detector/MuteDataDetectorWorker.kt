package oplus.multimedia.soundrecorder.playback.mute.detector

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.MediaDBUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import util.LogUtil
import oplus.multimedia.soundrecorder.playback.mute.IExtractFormatCallback
import oplus.multimedia.soundrecorder.playback.mute.MuteCacheManager
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState

class MuteDataDetectorWorker private constructor(private val fullPath: String?) {

    companion object {
        private const val TAG = "MuteDataDetectorWorker"
        /**
         * Key under which this worker's progress is stored in MuteDataState.
         */
        val WORKER_TASK_ID = -2591822
        /**
         * At most one background detection runs here; release clears this so another can start.
         */
        private var sCurWorker: MuteDataDetectorWorker? = null
        private fun startMuteDetect(filePath: String) {
            val worker = MuteDataDetectorWorker(filePath)
            sCurWorker = worker
            worker.doWork()
        }

        fun cancel() {
            sCurWorker?.cancel()
            sCurWorker = null
        }

        @Synchronized
        fun startMuteDetectIfNecessary(filePath: String?) {
            // Skips the request if the path is empty, a worker already exists, or a load from
            // source is running.
            if (filePath.isNullOrEmpty()) {
                DebugUtil.d(TAG, "startMuteDetectIfNecessary: fullPath is invalid")
                return
            }
            if (sCurWorker != null) {
                DebugUtil.d(TAG, "startMuteDetectIfNecessary: sCurWorker != null, someOne is loading")
                return
            }
            if (MuteDataState.isLoadDataFromOrigin()) {
                DebugUtil.d(TAG, "startMuteDetectIfNecessary: isLoadDataFromOrigin is true, someOne is loading")
                return
            }
            startMuteDetect(filePath)
        }
    }

    private var mediaId: Long = -1
    private var lastModify: Long = -1
    private var muteDataDetector: IMuteDataDetector? = null
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
    private fun checkInputData(): Boolean {
        LogUtil.logWithValue("checkInputData: fullPath is ", fullPath, TAG)
        // State 1 is set before validation, so the task is marked even when it later bails out.
        MuteDataState.setLoadDataState(WORKER_TASK_ID, 1)
        if (fullPath.isNullOrEmpty()) {
            DebugUtil.d(TAG, "initInputData: filePath is null" )
            return false
        }
        val record = MediaDBUtils.queryRecordByFullPath(fullPath)
        val duration = record?.apply {
            mediaId = this.id
            lastModify = this.dateModied
        }?.duration ?: 0L
        LogUtil.logWithValue("checkInputData duration: ", duration, TAG)
        // 时长不足10分钟时无需提前加载
        if (duration < 10 * 60 * 1000L) {
            DebugUtil.d(TAG, "startMuteDetectIfNecessary: duration is $duration, no need to load in advance")
            return false
        }
        if (mediaId < 0 || lastModify < 0) {
            return false
        }
        return true
    }

    private fun loadMuteData() {
        DebugUtil.d(TAG, "loadMuteData: mediaId is $mediaId, fullPath is $fullPath, lastModify is $lastModify")
        MuteDataState.setLoadDataState(WORKER_TASK_ID, 3)
        val detector = MuteDataDetectorFactory.createDetector()
        muteDataDetector = detector
        val resultList = detector.load(BaseApplication.getAppContext(), mediaId, object : IExtractFormatCallback {
            override fun onError(errorCode: Int) {
                DebugUtil.e(TAG, "loadMuteData error is $errorCode")
            }
        })

        if (resultList == null) {
            // State 0 marks a failed load and 4 a finished one, after which results go to the
            // cache.
            MuteDataState.setLoadDataState(WORKER_TASK_ID, 0)
        } else {
            MuteDataState.setLoadDataState(WORKER_TASK_ID, 4)
            MuteCacheManager.save(fullPath!!, mediaId, lastModify, resultList)
        }
    }

    @Synchronized
    private fun release() {
        releaseMuteDetector()
        // Removing the state after releasing the detector lets MuteDataState report idle once this
        // worker is done.
        MuteDataState.removeLoadState(WORKER_TASK_ID)
        sCurWorker = null
    }

    private fun releaseMuteDetector() {
        if (MuteDataState.needCancel(WORKER_TASK_ID)) {
            muteDataDetector?.cancel()
        }
        muteDataDetector?.release()
        muteDataDetector = null
        try {
            coroutineScope.cancel()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "releaseMuteDetector, cancel coroutine scope", e)
        }
    }

    fun cancel() {
        DebugUtil.d(TAG, "cancel")
        release()
    }

    fun doWork() {
        coroutineScope.launch {
            DebugUtil.d(TAG, "doWork start")
            // The state is registered before validation so that release always has an entry to
            // remove.
            MuteDataState.addLoadState(WORKER_TASK_ID)
            if (checkInputData()) {
                loadMuteData()
                DebugUtil.d(TAG, "doWork success")
            }
            // Runs whether or not detection happened, which frees the single worker slot.
            release()
            DebugUtil.d(TAG, "doWork end")
        }
    }
}
