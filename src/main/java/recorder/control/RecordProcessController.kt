/*
 * Runs one recording session of the service and keeps the shared AmplitudeKeys status in step with
 * the recorder. updateConfig moves INIT to HALT_ON, startRecord goes to RECORDING, pause and
 * resume switch between RECORDING and PAUSED, and cancel or save return to HALT_ON. Recorder work
 * goes through RecordExpandController, while RecorderUIController runs the wave sampler and holds
 * the view model that onStatusChanged reports to. initArgs must run first, because startRecord and
 * doSaveRecord return while expandController is null. Call-mode changes and stop events are turned
 * into pause, cancel or save, and release drops the registrations, stops the thread and resets the
 * status to INIT.
 */
package recorder.control

import android.content.ContentValues
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.MediaStore
import app.callbacks.RecordDataSource
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.recorderservice.RecordResult
import com.renlano.recorderservice.RecorderService
import app.notification.NotificationBridge
import recorder2.RecorderActionBridge
import stitch.StitchManager
import ui.recording.RecordResultListener
import ui.recording.RecordingModeListener
import wave.RecordSaveProcessor
import java.io.File

/**
 * Runs one recording for the recorder service on its own thread: start (21), pause (22),
 * resume (23), save (24) and cancel (26) arrive as handler messages, so the recorder is only
 * ever touched from that thread.
 */
class RecordProcessController(
    val service: RecorderService,
    recordConfig: RecordExpandController.RecordConfig?,
    otherConfig: RecordExpandController.OtherConfig?,
    val muteConfig: MuteController.MuteConfig?
) : RecordingModeListener, RecordStopExceptionProcessor.StopEventListener {

    /**
     * A null constructor config is replaced by a default one, so recordConfig and otherConfig are
     * never null.
     */
    var recordConfig: RecordExpandController.RecordConfig = recordConfig ?: RecordExpandController.RecordConfig()
    var otherConfig: RecordExpandController.OtherConfig = otherConfig ?: RecordExpandController.OtherConfig()
    /**
     * Holds the notification receiver and recording info that cancelNotification unregisters and
     * clears.
     */
    val controllerHolder = ControllerHolder()
    var expandController: RecordExpandController? = null
    var recorderUIController: RecorderUIController? = null
    var recordResultCallback: RecordResultListener? = null
    /**
     * Null before initHandlerThread and after release. In that state saveRecordInfo saves on the
     * calling thread, while the ?. senders of pause and cancel drop their message.
     */
    var handler: Handler? = null
    private var handlerThread: HandlerThread? = null

    fun initArgs() {
        expandController = RecordExpandController(service, recordConfig, otherConfig)
        // The UI controller's wave calls do nothing until its registerObservers has built a wave
        // controller.
        recorderUIController = RecorderUIController(this)
    }

    fun initHandlerThread() {
        // Every message is handled on this one looper, so the transitions run one at a time in the
        // order they were posted.
        val thread = HandlerThread("RecordProcess").also { it.start() }
        handlerThread = thread
        handler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_START -> startRecord()
                    MSG_PAUSE -> pauseRecord()
                    MSG_RESUME -> resumeRecord()
                    MSG_SAVE -> {
                        // saveRecordInfo puts a SaveRequest into obj for this message.
                        val request = msg.obj as SaveRequest
                        doSaveRecord(request)
                    }
                    // A cancel ends the recording and deletes the file.
                    MSG_CANCEL -> stopRecord(false)
                }
            }
        }
    }

    /**
     * Hands the configs to the recorder; a service with no recording yet becomes ready.
     */
    fun updateConfig() {
        expandController?.updateRecordConfig(recordConfig)
        expandController?.updateRecordConfig(otherConfig)
        // Only INIT moves to HALT_ON, so calling this while recording or paused leaves the status
        // as it is.
        if (AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_INIT) {
            AmplitudeKeys.setStatus(AmplitudeKeys.STATUS_HALT_ON)
        }
    }

    fun startRecord() {
        val status = AmplitudeKeys.getStatus()
        // A paused recording is not restarted here; it has to go through resumeRecord.
        if (status == AmplitudeKeys.STATUS_RECORDING || status == AmplitudeKeys.STATUS_PAUSED) {
            DebugUtil.i(TAG, "startRecord already recording, status $status")
            return
        }
        if (!AudioModeMonitor.canRecord(true)) {
            return
        }
        val controller = expandController ?: return
        try {
            controller.startRecord()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "startRecord error", e)
            // The recorder is stopped again after a failed start, and the status is left
            // unchanged, so a later start can try again.
            controller.stopRecord()
            return
        }
        RecorderActionBridge.status = -1
        // The status changes only after the recorder has started, so a failed start never reports
        // RECORDING.
        AmplitudeKeys.setStatus(AmplitudeKeys.STATUS_RECORDING)
        recorderUIController?.startWave()
        WakeLockManager.getInstance(service).acquireWakeLock(0)
        onStatusChanged()
    }

    fun pauseRecord() {
        // Pausing works only from RECORDING; a second pause, or one while halted, is ignored.
        if (AmplitudeKeys.getStatus() != AmplitudeKeys.STATUS_RECORDING) return
        expandController?.pauseRecord()
        recorderUIController?.stopWave()
        // The sampler has just stopped, so update posts the elapsed time once for the paused
        // display.
        recorderUIController?.update()
        AmplitudeKeys.setStatus(AmplitudeKeys.STATUS_PAUSED)
        onStatusChanged()
    }

    fun resumeRecord() {
        if (AmplitudeKeys.getStatus() != AmplitudeKeys.STATUS_PAUSED) return
        // The same audio-mode check as in startRecord; if it fails, the recording stays paused.
        if (!AudioModeMonitor.canRecord(true)) {
            return
        }
        expandController?.resumeRecord()
        AmplitudeKeys.setStatus(AmplitudeKeys.STATUS_RECORDING)
        recorderUIController?.startWave()
        onStatusChanged()
    }

    /**
     * Ends the recording. With save false the file is dropped; with true it is kept and saved
     * under the name it was recorded with.
     */
    fun stopRecord(save: Boolean) {
        if (!AmplitudeKeys.isRecordingActive()) return
        if (save) {
            // Saves on the current thread with no name, so the recorded name is kept, and with
            // stopService true, so the service stops after a successful save.
            doSaveRecord(SaveRequest(null, null, service.getMarks(), true, 0))
            return
        }
        recorderUIController?.stopWave()
        // sampleInfo is read before stopRecord so its path can still be deleted. Clearing it
        // afterwards makes a later save find nothing and return.
        val sampleInfo = expandController?.sampleInfo
        expandController?.stopRecord()
        sampleInfo?.let { File(it.path).delete() }
        expandController?.sampleInfo = null
        AmplitudeKeys.setStatus(AmplitudeKeys.STATUS_HALT_ON)
        onStatusChanged()
    }

    /**
     * Saves on the record thread: stops the recorder, puts the file into MediaStore, then renames
     * it to fileName and writes marks and amplitudes to the app database.
     */
    fun saveRecordInfo(fileName: String?, extra: String?, marks: List<MarkDataBean>?, saveFromDb: Boolean?, keyId: Int) {
        // A null saveFromDb counts as true and becomes stopService.
        val request = SaveRequest(fileName, extra, marks, saveFromDb ?: true, keyId)
        // The handler is read once into a local, so a release in between cannot null it between
        // the check and the send.
        val h = handler
        if (h == null) {
            doSaveRecord(request)
        } else {
            // Queued behind any pending start, pause or resume, so the save sees their effect.
            h.sendMessage(h.obtainMessage(MSG_SAVE, request))
        }
    }

    private fun doSaveRecord(request: SaveRequest) {
        val controller = expandController
        val sampleInfo = controller?.sampleInfo
        // A cancelled recording has no sampleInfo, so it cannot be saved.
        if (controller == null || sampleInfo == null || !AmplitudeKeys.isRecordingActive()) {
            DebugUtil.w(TAG, "saveRecord, nothing recorded")
            return
        }
        val viewModel = recorderUIController?.viewModel
        val displayName = saveName(request.fileName, sampleInfo)
        viewModel?.onWarning(displayName)
        recordResultCallback?.onRecordResultArrived(RecordResult(3, 0, 0))
        recorderUIController?.stopWave()
        // The duration is taken before stopRecord and goes into the DURATION column.
        val duration = controller.sampleTime
        controller.stopRecord()
        // HALT_ON is set before the insert, so even a failed insert leaves the recording ended.
        AmplitudeKeys.setStatus(AmplitudeKeys.STATUS_HALT_ON)

        val file = File(sampleInfo.path)
        val values = ContentValues().apply {
            put(MediaStore.Audio.AudioColumns.IS_MUSIC, "0")
            put(MediaStore.Audio.AudioColumns.TITLE, MediaDBUtils.getTitleByName(file.name))
            // The row uses the file's own name on disk, not displayName.
            put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, file.name)
            put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, sampleInfo.relativePath)
            put(MediaStore.Audio.AudioColumns.MIME_TYPE, sampleInfo.mimeType)
            put(MediaStore.Audio.AudioColumns.DATA, file.absolutePath)
            put(MediaStore.Audio.AudioColumns.SIZE, file.length())
            put(MediaStore.Audio.AudioColumns.DURATION, duration)
            // The MediaStore date columns are in seconds; for example, 12345678 ms becomes 12345.
            val now = System.currentTimeMillis() / 1000
            put(MediaStore.Audio.AudioColumns.DATE_ADDED, now)
            put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, now)
        }
        // An insert exception is logged and then treated like a null uri.
        val uri = try {
            MediaDBUtils.genUri(values)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "saveRecord insert error", e)
            null
        }
        // The uri is stored even when null; SavedSource and the sampler's source read it from
        // here.
        sampleInfo.uri = uri
        // On a failed insert the method returns before marks are written, the name is cached or
        // the service is stopped. The file stays on disk.
        if (uri == null) {
            recordResultCallback?.onRecordResultArrived(RecordResult(4, 1, 0))
            viewModel?.onRecoverableError(displayName, null)
            return
        }
        // Marks are written only when registerObservers has built a wave controller. Missing marks
        // become an empty list.
        recorderUIController?.recorderController?.let { recorderController ->
            RecordSaveProcessor(recorderController).writeMarkTag(
                recorderController, SavedSource(sampleInfo, displayName, recordConfig.recordType),
                viewModel, displayName, request.marks ?: emptyList()
            )
        }
        // Later readers of the service's cached name and of sampleInfo see the save name.
        service.cachedFileName = displayName
        sampleInfo.fileName = displayName
        recordResultCallback?.onRecordResultArrived(RecordResult(4, 0, 0))
        viewModel?.onFailure(displayName, 5)
        onStatusChanged()
        // The service is stopped only after a successful insert.
        if (request.stopService) {
            service.stopServiceSafely()
        }
    }

    /**
     * The user's name with the recording's suffix; the recorded name when none is given.
     */
    private fun saveName(fileName: String?, sampleInfo: RecordExpandController.SampleInfo): String {
        if (fileName.isNullOrEmpty()) return sampleInfo.fileName
        val suffix = recordConfig.getFileSuffix()
        // With a suffix of ".m4a", "Memo" becomes "Memo.m4a", while "Memo.m4a" stays as it is.
        return if (fileName.endsWith(suffix)) fileName else fileName + suffix
    }

    /**
     * Called after the status changes in start, pause, resume, stop and save. It does not run for
     * updateConfig or release.
     */
    private fun onStatusChanged() {
        recorderUIController?.viewModel?.onRecordStatusChange(AmplitudeKeys.getStatus())
        service.updateCanAddMarkLive()
    }

    /**
     * A call pauses the recording.
     */
    override fun onModeChanged(mode: Int) {
        // canRecord(false) returning false is taken as a call in progress. The flag and the live
        // data are updated on every mode change, even when nothing is recording.
        val inCall = !AudioModeMonitor.canRecord(false)
        AudioModeMonitor.inCallFlag = inCall
        service.inCallLiveData.postValue(inCall)
        if (inCall && AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_RECORDING) {
            // The pause is posted so pauseRecord runs on the record thread like every other
            // transition. With no handler, nothing is paused.
            handler?.sendEmptyMessage(MSG_PAUSE)
            recorderUIController?.viewModel?.onRecordCallConnected()
        }
    }

    /**
     * A changed or deleted file ends the recording without saving; storage full and shutdown
     * save what was recorded.
     */
    override fun onStopEvent(eventId: Long) {
        DebugUtil.i(TAG, "onStopEvent $eventId")
        // Only a file change cancels; every other supported event saves under the recorded name
        // and then stops the service.
        if (eventId == RecordStopExceptionProcessor.EVENT_FILE_CHANGED) {
            handler?.sendEmptyMessage(MSG_CANCEL)
        } else {
            saveRecordInfo(null, null, service.getMarks(), true, 0)
        }
    }

    fun cancelNotification() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is caught here, so the holder is still cleared.
        controllerHolder.receiver?.let {
            try {
                service.applicationContext.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                DebugUtil.e(TAG, "cancelNotification unregister error", e)
            }
        }
        controllerHolder.receiver = null
        controllerHolder.recordingInfo = null
        if (NotificationBridge.isEnabled()) {
            StitchManager.execute<Unit>("Notification", "cancelNotificationByPage", 3)
        }
    }

    fun unRegisterWaveUIObserver() {
        recorderUIController?.stopWave()
    }

    fun release() {
        // The listeners are removed first, so no stop or mode event posts to a handler that is
        // being torn down.
        RecordStopExceptionProcessor.unRegisterStopEventListener(this)
        // Global references are cleared only while they still point to this controller, so a newer
        // controller's registration survives.
        if (AudioModeMonitor.modeListener === this) {
            AudioModeMonitor.modeListener = null
        }
        if (AmplitudeKeys.processController === this) {
            AmplitudeKeys.processController = null
        }
        recorderUIController?.release()
        expandController?.stopRecord()
        // quitSafely still handles messages already due, then the looper ends.
        handlerThread?.quitSafely()
        handlerThread = null
        handler = null
        // Back to INIT, so a new session needs updateConfig before it reaches HALT_ON again.
        AmplitudeKeys.setStatus(AmplitudeKeys.STATUS_INIT)
    }

    /**
     * The arguments of one save, carried as the message's obj.
     */
    private class SaveRequest(
        val fileName: String?,
        val extra: String?,
        val marks: List<MarkDataBean>?,
        val stopService: Boolean,
        val from: Int
    )

    /**
     * The saved recording as the mark writer reads it.
     */
    private class SavedSource(
        private val sampleInfo: RecordExpandController.SampleInfo,
        private val displayName: String,
        private val recordType: Int
    ) : RecordDataSource<Any> {
        /**
         * The mark writer gets no data object; getCount carries the record type.
         */
        override fun getData(): Any? = null
        override fun getDisplayName(): String = displayName
        override fun getMimeType(): String = sampleInfo.mimeType
        override fun getPath(): String = sampleInfo.path
        override fun getTitle(): String = displayName
        override fun getUri(): android.net.Uri? = sampleInfo.uri
        override fun getCount(): Int = recordType
    }

    companion object {
        private const val TAG = "RecordProcessController"
        const val MSG_START = 21
        const val MSG_PAUSE = 22
        const val MSG_RESUME = 23
        const val MSG_SAVE = 24
        const val MSG_CANCEL = 26
    }
}
