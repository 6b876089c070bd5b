/*
 * A single process-wide view model, reached through getInstance, links a weakly held
 * RecorderService to UI listeners. Recording state comes from AmplitudeKeys and save state from
 * RecorderActionBridge.status. Each save callback sets that status, posts it to the service's
 * status LiveData and then tells every registered RecordStateListener through notifyListeners,
 * which runs on the main thread. A delayed follow-up that onWarning posts is cancelled if
 * onFailure or onRecoverableError runs first. Until serviceRef holds a live service, the status
 * queries report false and startRecord does nothing.
 */
package recorder.control

import android.app.RecoverableSecurityException
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import util.LogUtil
import app.callbacks.ActionCallback
import app.callbacks.ErrorCallback
import app.recording.RecordStateListener
import app.stitch.SummaryBridge
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.recorderservice.RecorderService
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import recorder2.RecorderActionBridge
import stitch.StitchManager

class RecorderViewModel : ViewModel(), ActionCallback, ErrorCallback, RecordEventListener {

    var hasStarted = false

    /**
     * The service is held weakly, so it can be collected; once it is, every service-based query
     * below reads it as absent.
     */
    var serviceRef: WeakReference<RecorderService>? = null

    /**
     * The record status just before the last save began.
     */
    var pendingAction: Int? = null

    /**
     * Set when the record service is started for another app's request.
     */
    var fromOtherApp = false

    /**
     * Entries are weak, so this process-wide object does not keep a registered screen alive.
     * Cleared entries are skipped on notify and pruned by removeListener. The copy-on-write list
     * lets listeners register or unregister while a notification loop is running.
     */
    internal val listeners = CopyOnWriteArrayList<WeakReference<RecordStateListener>>()
    /**
     * Posts notifications from other threads, and carries the delayed save-state follow-up from
     * onWarning.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    val service: RecorderService?
        get() = serviceRef?.get()

    val isFromOtherApp: Boolean
        get() = fromOtherApp

    val isFromSlidBar: Boolean
        get() = service?.otherConfig?.isFromSlidBar() == true

    val isFromBreno: Boolean
        get() = service?.otherConfig?.isFromBreno() == true

    val isFromAppCard: Boolean
        get() = service?.otherConfig?.isFromAppCard() == true

    val isFromSmallCard: Boolean
        get() = service?.otherConfig?.isFromSmallCard() == true

    val isFromMiniApp: Boolean
        get() = service?.otherConfig?.isFromMiniApp() == true

    val sampleUri: Uri?
        get() {
            // Returns null when no service is bound or when the expand controller has no sample
            // info with a uri; with a bound service, the null case is logged as an error.
            val recorderService = service
            if (recorderService != null) {
                val sampleInfo = recorderService.processController?.expandController?.sampleInfo
                if (sampleInfo != null && sampleInfo.uri != null) {
                    DebugUtil.i("RecorderService", "getSampleUri ${sampleInfo.uri}")
                    return sampleInfo.uri
                }
                DebugUtil.e("RecorderService", "getSampleUri null")
            }
            return null
        }

    /**
     * Each status query below is false while no service is bound, whatever AmplitudeKeys reports.
     */
    val isPaused: Boolean
        get() = isServiceBound && AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_PAUSED

    val isRecording: Boolean
        get() = isServiceBound && AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_RECORDING

    /**
     * Ready, with nothing recorded yet or the last recording ended.
     */
    val isStopped: Boolean
        get() = isServiceBound && AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_HALT_ON

    /**
     * A save is running.
     */
    val isPlaying: Boolean
        get() = isServiceBound && RecorderActionBridge.status == 0

    val isActive: Boolean
        get() = isServiceBound && AmplitudeKeys.isRecordingActive()

    val isPausedRecord: Boolean
        get() = isPaused

    val markDataList: List<MarkDataBean>
        get() = service?.getMarkDataList() ?: arrayListOf()

    /**
     * Returns true both when no service is bound and when under 700 ms have been recorded
     * (lastUpdate 500 gives true), so startRecord ignores such calls.
     */
    fun isQuickRecord(): Boolean {
        val serviceBound = isServiceBound
        return when {
            !serviceBound -> {
                DebugUtil.i(TAG, "isQuickRecord, mRecorderService = null, return")
                true
            }

            getRecordTime() < 700L -> {
                DebugUtil.i(TAG, "isQuickRecord, mRecorderService.getTime() < QUICK_CLICK_INTERVAL, return")
                true
            }

            else -> false
        }
    }

    /**
     * A recording started outside the record page (slide bar, assistant, cards, mini screen): its
     * status card offers the save button.
     */
    fun isBookmarkModeRecord(): Boolean = (service?.otherConfig?.recordFromType ?: 0) != 0

    fun notifyMarkDataChange(type: Int, markIndex: Int) {
        notifyListeners(false) { it.onMarkDataChange(type, markIndex) }
    }

    /**
     * Goes on only when RecorderActionBridge.status is -1, the record is not quick and a service
     * is bound; the current status is stored in pendingAction before anything changes.
     */
    fun startRecord(fileName: String?, parent: String?, subType: Int, startImmediate: Boolean) {
        if (RecorderActionBridge.status != -1) return
        if (isQuickRecord()) return

        val recorderService = service ?: return

        val playbackState = AmplitudeKeys.getStatus()
        pendingAction = playbackState

        // When the status reads 1, the recording is paused before startRecording is called.
        if (playbackState == 1) {
            recorderService.pauseRecord()
        }

        var fileName = fileName
        // TextUtils.isEmpty covers both null and "", which falls back to the service's default
        // name; if that is empty too, the only result is a log line.
        if (TextUtils.isEmpty(fileName)) {
            fileName = recorderService.defaultFileName
        }
        if (fileName?.isNotEmpty() == true) {
            recorderService.startRecording(fileName, parent ?: "", startImmediate, subType)
        } else {
            LogUtil.logWithValue("current fileName = ", fileName, TAG)
        }
    }

    fun setRecordName(value: String?) {
        service?.recordName = value
        // A null name is still written to the service, but listeners are told only about non-null
        // names.
        if (value != null) {
            DebugUtil.i(TAG, "setRecordName")
            notifyListeners(false, RecordNameNotifier(value))
        }
    }

    override fun onFailure(fileName: String?, saveState: Int) {
        // Drops the delayed status-1 notification from onWarning, so it cannot arrive after this
        // failure.
        mainHandler.removeCallbacksAndMessages(1)
        RecorderActionBridge.status = 2
        service?.statusLiveData?.postValueSafe(2)
        notifyListeners(false) { it.onSaveFileStateChange(2, fileName ?: "") }

        // The toast is shown only for saveState 5 with a non-empty file name; the status and the
        // listeners are updated in every case.
        if (saveState != 5 || TextUtils.isEmpty(fileName)) return
        val appContext = BaseApplication.getAppContext()
        ToastManager.showShortToast(appContext, appContext.getString(R.string.recorder_saved, title(fileName)))
    }

    override fun onCancel() {
        // Stops the sound before listeners get wave state 1; onConfirm does the same two steps in
        // the opposite order.
        service?.stopPlaySound()
        notifyListeners(false) { it.onWaveStateChange(1) }
    }

    override fun onWarning(fileName: String?) {
        // Listeners hear status 0 at once and status 1 a second later, unless onFailure or
        // onRecoverableError runs first. The delayed step only notifies listeners;
        // RecorderActionBridge.status stays 0.
        RecorderActionBridge.status = 0
        service?.statusLiveData?.postValueSafe(0)
        notifyListeners(false) { it.onSaveFileStateChange(0, fileName ?: "") }
        // Token 1 (the object that removeCallbacksAndMessages(1) matches) lets a later failure or
        // error cancel this pending notification
        mainHandler.postDelayed(
            { notifyListeners(false) { it.onSaveFileStateChange(1, fileName ?: "") } }, 1 as Any, 1000L
        )
    }

    override fun onRecoverableError(fileName: String?, securityException: RecoverableSecurityException?) {
        // Cancels the pending status-1 notification, then hands the exception to listeners along
        // with status 3.
        mainHandler.removeCallbacksAndMessages(1)
        RecorderActionBridge.status = 3
        service?.statusLiveData?.postValueSafe(3)
        notifyListeners(false) { it.onSaveFileStateChange(3, fileName ?: "", securityException) }
    }

    override fun onConfirm() {
        notifyListeners(false) { it.onWaveStateChange(0) }
        service?.stopPlaySound()
    }

    override fun onRecordCallConnected() {
        DebugUtil.i(TAG, "onRecordCallConnected")
        notifyListeners(false) { it.onRecordCallConnected() }
    }

    override fun onRecordStatusChange(state: Int) {
        DebugUtil.i(TAG, "onRecordStatusChange = $state")
        notifyListeners(false) { it.onRecordStatusChange(state) }
        // The status bar (live card, seedling bar or plain strip) follows the recording: shown while it runs.
        if (RecorderActionBridge.isStatusBarEnabled()) {
            StitchManager.execute<Unit>("RecorderViewModelAction", "showOrHideStatusBar", "onRecordStatusChange")
        }
    }

    override fun onRetry() {
        notifyListeners(false) { it.onWaveStateChange(2) }
    }

    fun addListener(listener: RecordStateListener) {
        // 防止重复注册
        val exists = listeners.any { it.get() == listener }
        // A listener already present, compared by referent, is not added twice, but the catch-up
        // below still runs for it.
        if (!exists) {
            listeners.add(WeakReference(listener))
        }

        // Catch-up for late registrants: with a bound service, the listener gets onReadyService
        // and, if the save status is 0 or 1, that status as well; statuses 2 and 3 are not
        // replayed.
        if (isServiceBound) {
            listener.onReadyService()
            val status = RecorderActionBridge.status
            if (status == 0 || status == 1) {
                listener.onSaveFileStateChange(status)
            }
        }
    }

    fun removeListener(listener: RecordStateListener) {
        // Also prunes entries whose referent has been collected.
        listeners.removeIf { it.get() == null || it.get() == listener }
    }

    fun notifyListeners(forcePost: Boolean, block: (RecordStateListener) -> Unit) {
        LogUtil.logWithValue("forEach listeners : ", listeners.size, TAG)
        // On the main thread without forcePost, the block runs inline before this returns. From
        // any other thread, or with forcePost, it is posted to the main handler and runs later.
        // Listeners collected in between are skipped.
        if (!forcePost && Looper.getMainLooper() == Looper.myLooper()) {
            listeners.forEach { it.get()?.let(block) }
        } else {
            mainHandler.post { listeners.forEach { it.get()?.let(block) } }
        }
    }

    /**
     * Returns 0 when any link of the chain is missing, which isQuickRecord treats as a quick
     * record.
     */
    fun getRecordTime(): Long {
        return service
            ?.getRecorderController()
            ?.recordInfoHolder
            ?.lastUpdate
            ?: 0
    }

    val isServiceBound: Boolean
        get() = service != null

    fun doStartSummary(delayMill: Long, uri: Uri, markDataList: List<MarkDataBean>) {
        // Waits delayMill in viewModelScope, then looks up the media record for uri; if there is
        // no record, nothing further happens.
        viewModelScope.launch {
            delay(delayMill)
            val fileInfo = MediaDBUtils.getRecordFromMediaByUriId(uri)
            if (fileInfo != null) {
                fileInfo.checkMd5(uri)
                // The callback reacts only to the pre-check result. It unregisters itself on the
                // first one and logs a click event only when the source is "record".
                SummaryBridge.registerCallback(fileInfo.id, object : ISummaryCallback {
                    override fun onAvailableTimeResult(time: Long?) {
                    }

                    override fun onSummaryStart() {
                    }

                    override fun onSummaryPrepare(result: Boolean) {
                    }

                    override fun onSummaryProgressing(progress: Long?, title: String?, content: String?) {
                    }

                    override fun onSummaryEnd() {
                    }

                    override fun onSummaryGenNotedId(notedId: String?, md5: String?) {
                    }

                    override fun onSummaryProgressEnd(errorId: Int?, progress: Int?) {
                    }

                    override fun onRecordPreCheckResult(from: String?, checkResult: Int) {
                        SummaryBridge.unregisterCallback(this)
                        if ("record" == from) {
                            SummaryStaticUtil.addClickStartSummaryEvent(from, checkResult)
                        }
                    }
                })
                // Runs after the callback is registered, so a pre-check result for this file can
                // reach it.
                SummaryBridge.startSummary<Any, Any, MarkDataBean>("record", fileInfo, null, markDataList)
            }
        }
    }

    companion object {
        private const val TAG = "RecorderViewModel"

        /**
         * The lazy holder builds one instance on first use in its own ViewModelStore, and every
         * later getInstance call returns that same object; initialization is synchronized by
         * default.
         */
        private val viewModelHolder = lazy {
            val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getApplication())
            ViewModelProvider(ViewModelStore(), factory, CreationExtras.Empty)[RecorderViewModel::class.java]
        }
        @JvmStatic
        fun getInstance(): RecorderViewModel = viewModelHolder.value
    }
}
