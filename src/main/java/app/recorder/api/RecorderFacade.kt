/*
 * Exposes recorder state and controls as plain functions, each tagged with a ConfigKey string, and
 * keeps no state of its own. Every call reads or drives other singletons: RecorderViewModel and
 * the service it holds, AmplitudeKeys, AudioModeMonitor, RecorderActionBridge and the status bar
 * helpers. Calls that go through the service use safe calls, so before a service is set they
 * return null, 0, false, an empty value or do nothing. The mark functions change the list held by
 * the service's markHelper, then refresh canAddMarkLiveData and call notifyMarkDataChange with
 * code 1 after adding, 2 after removing and 3 after renaming.
 */
package app.recorder.api

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renlano.base.BaseApplication
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.IntentExt
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.StorageUtil
import com.renlano.common.buryingpoint.RecorderUserAction
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.DraviRiaDbUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.recorderservice.RecorderService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.mimelia.ConfigKey
import app.recording.RecordStateListener
import recorder.control.AmplitudeKeys
import recorder.control.AudioModeMonitor
import recorder.control.RecordProcessController
import recorder.control.RecorderViewModel
import recorder2.RecorderActionBridge
import app.bridge.SeedlingBridge
import app.renvorio.FluidStatusBar
import app.renvorio.ForegroundChangeAction
import statusbar.RecordStatusBarUpdater
import app.renvorio.SeedlingStatusBar
import app.renvorio.dismissStatusBar

object RecorderFacade {

    @ConfigKey("getCurrentStatus")
    fun getCurrentStatus() = AmplitudeKeys.currentStatus()

    @ConfigKey("getAmplitudeCurrentTime")
    fun getAmplitudeCurrentTime() = RecorderViewModel.getInstance().getRecordTime()

    @ConfigKey("isFromOtherApp")
    fun isFromOtherApp() = RecorderViewModel.getInstance().isFromOtherApp

    @ConfigKey("isFromSmallCard")
    fun isFromSmallCard() = RecorderViewModel.getInstance().isFromSmallCard

    @ConfigKey("isFromAppCard")
    fun isFromAppCard() = RecorderViewModel.getInstance().isFromAppCard

    @ConfigKey("isFromSlidBar")
    fun isFromSlidBar() = RecorderViewModel.getInstance().isFromSlidBar

    @ConfigKey("isFromBreno")
    fun isFromBreno() = RecorderViewModel.getInstance().isFromBreno

    @ConfigKey("isFromMiniApp")
    fun isFromMiniApp() = RecorderViewModel.getInstance().isFromMiniApp

    /**
     * 是否通过其他方式启动服务 而不是从应用内录音启动
     * eg.小窗卡片 n应用卡片
     */
    @ConfigKey("isStartServiceFromOtherApp")
    fun isStartServiceFromOtherApp(): Boolean {
        // True when any one of the five entry flags below is set; isFromOtherApp is not among
        // them, so a start flagged only by the intent extra gives false here.
        val recorderViewModel = RecorderViewModel.getInstance()
        return recorderViewModel.isFromSlidBar || recorderViewModel.isFromBreno || recorderViewModel.isFromAppCard || recorderViewModel.isFromSmallCard || recorderViewModel.isFromMiniApp
    }

    @ConfigKey("startRecorderService")
    fun startRecorderService(function: (Intent) -> Unit) {
        val intent = Intent(BaseApplication.getAppContext(), RecorderService::class.java)
        // The caller fills the intent before the flag is read, so an "isFromOtherApp" extra it
        // adds is seen; without the extra, fromOtherApp becomes false.
        function(intent)
        RecorderViewModel.getInstance().fromOtherApp = with(IntentExt) { intent.getBooleanValue("isFromOtherApp", false) }
        // Started as a foreground service on the application, so a caller without a visible screen
        // can still start it.
        BaseApplication.getApplication().startForegroundService(intent)
    }

    @ConfigKey("hasInitRecorderService")
    fun hasInitRecorderService() = RecorderViewModel.getInstance().isServiceBound

    @ConfigKey("getRecordType")
    fun getRecordType(): Int = RecorderViewModel.getInstance().service?.recordType() ?: 0

    @ConfigKey("getRelativePath")
    fun getRelativePath() = RecorderViewModel.getInstance().service?.relativePath()

    @ConfigKey("getSuffix")
    fun getSuffix(): String? {
        val service = RecorderViewModel.getInstance().service ?: return null
        val recordConfig = service.recordConfig
        // A null result means no service is set; with a service but no recordConfig the suffix
        // falls back to ".mp3".
        return if (recordConfig != null) recordConfig.getFileSuffix() else ".mp3"
    }

    @ConfigKey("getMaxAmplitude")
    fun getMaxAmplitude(): Int {
        // Any missing link in the chain (service, process controller or expand controller) gives
        // 0.
        return RecorderViewModel.getInstance().service?.processController?.expandController?.maxAmplitude ?: 0
    }

    @ConfigKey("getFileBeingRecorded")
    fun getFileBeingRecorded(): String? = RecorderViewModel.getInstance().service?.fileBeingRecorded

    @ConfigKey("checkModeCanRecord")
    fun checkModeCanRecord(toast: Boolean): Boolean {
        return AudioModeMonitor.canRecord(toast)
    }

    @ConfigKey("checkDistBeforeStartRecord")
    fun checkDistBeforeStartRecord(): Boolean {
        val appContext = BaseApplication.getAppContext()
        // 30 MB of free space is needed before recording
        return StorageUtil.getAvailableSpace(appContext) >= 31457280L
    }

    @ConfigKey("statusBarSeedlingData")
    fun getSeedlingData(): JSONObject? {
        val application = BaseApplication.getApplication()
        if (application != null) {
            // Fluid cloud support is checked first and wins; the system-intent path is only tried
            // when it is absent, and null is returned when neither applies or there is no
            // application.
            if (SeedlingBridge.isSupportFluidCloud(application)) {
                return FluidStatusBar.buildJsonData(FluidStatusBar.buildSeedlingData(null))
            } else if (SeedlingBridge.isSupportSystemSendIntent(application)) {
                val data = SeedlingStatusBar.createDefaultData()
                val json = data.toJson()
                // Stores the newly built default data as the current data before handing back its
                // JSON.
                SeedlingStatusBar.currentData = data
                return json
            }
        }
        return null
    }

    @ConfigKey("onSeedlingCardStateChanged")
    fun onSeedlingCardStateChanged(isForeground: Boolean) {
        SeedlingBridge.doActionInProcess(ForegroundChangeAction(isForeground))
    }

    @ConfigKey("recordStatusBarForceHide")
    fun forceHideRecordStatusBar(from: String) {
        val application = BaseApplication.getApplication() ?: return
        DebugUtil.d("RecordStatusBarUpdater", "forceDismiss, from = $from", true)
        // While the fluid hide timer runs, the seedling bar is neither dismissed nor released;
        // dismissStatusBar and the updater reset happen in every case once an application exists.
        if (!FluidStatusBar.hideTimerRunning) {
            SeedlingStatusBar.dismiss(application, true, from)
        }
        dismissStatusBar(application, true, from)
        RecordStatusBarUpdater.reset()
        if (!FluidStatusBar.hideTimerRunning) {
            SeedlingBridge.release()
        }
    }

    @ConfigKey("cancelRecordNotification")
    fun cancelRecordNotification() {
        RecorderViewModel.getInstance().service?.cancelRecordNotification()
    }

    @ConfigKey("renvoRioDismiss")
    fun renvoRioDismiss(from: String) {
        FluidStatusBar.releaseTimerAndData(from, true)
    }

    @ConfigKey("showOrHideStatusBar")
    fun showOrHideStatusBar(from: String) {
        RecordStatusBarUpdater.showOrHide(from, null)
    }

    @ConfigKey("saveRecordInfo")
    fun saveRecordInfo(filePath: String?, fileFormat: String?, fileLength: Int, isLastRecord: Boolean) {
        RecorderViewModel.getInstance().startRecord(filePath, fileFormat, fileLength, isLastRecord)
    }

    //获取音频波形数据
    @ConfigKey("getAmplitudeList")
    fun getAmplitudeList(): List<Int> {
        // Returns an empty list when the service, its recorder controller or the info holder is
        // missing.
        return RecorderViewModel.getInstance().service?.getRecorderController()?.recordInfoHolder?.marks?.toList()
            ?: emptyList()
    }

    @ConfigKey("getRecordStatusBeforeSaving")
    fun getRecordStatusBeforeSaving(): Int? = RecorderViewModel.getInstance().pendingAction

    @ConfigKey("getLastStatus")
    fun getLastStatus(): Int {
        return AmplitudeKeys.LAST_STATUS
    }

    @ConfigKey("isQuickRecord")
    fun isQuickRecord() = RecorderViewModel.getInstance().isQuickRecord()

    @ConfigKey("getLastMarkTime")
    fun getLastMarkTime(): Long = RecorderViewModel.getInstance().service?.correctTimeLiveData?.value ?: 0L

    @ConfigKey("addListener")
    fun addListener(listener: RecordStateListener) {
        RecorderViewModel.getInstance().addListener(listener)
    }

    @ConfigKey("removeListener")
    fun removeListener(listener: RecordStateListener) {
        RecorderViewModel.getInstance().removeListener(listener)
    }

    @ConfigKey("isNeedShowNotificationPermissionDeniedSnackBar")
    fun isNeedShowNotificationPermissionDeniedSnackBar(): Boolean {
        RecorderViewModel.getInstance().service?.apply {
            // This return is inside an inline apply, so it leaves the whole function; false below
            // is reached only when there is no service.
            return notificationDeniedCount > 0
        }
        return false
    }

    @ConfigKey("resetNeedShowNotificationPermissionDeniedSnackBar")
    fun resetNeedShowNotificationPermissionDeniedSnackBar() {
        RecorderViewModel.getInstance().service?.apply {
            notificationDeniedCount = 0
        }
    }

    @ConfigKey("start")
    fun start() {
        RecorderViewModel.getInstance().service?.startRecord()
    }


    @ConfigKey("cancel")
    fun cancel() {
        // Cancel is posted as a message to the process controller's handler, so it runs later on
        // that handler's thread rather than inside this call.
        RecorderViewModel.getInstance().service?.processController?.handler?.sendEmptyMessage(RecordProcessController.MSG_CANCEL)
    }

    @ConfigKey("pause")
    fun pause() {
        RecorderViewModel.getInstance().service?.pauseRecord()
    }

    @ConfigKey("setDoMultiDraviRiaLoading")
    fun setDoMultiDraviRiaLoading(loading: Boolean) {
        RecorderViewModel.getInstance().service?.apply {
            doMultiDraviRiaLoading = loading
        }
    }

    @ConfigKey("resume")
    fun resume() {
        RecorderViewModel.getInstance().service?.resumeRecord()
    }

    @ConfigKey("getDefaultDisplayName")
    fun getSampleDisplayName(updateDefault: Boolean): String {
        val recorderViewModel = RecorderViewModel.getInstance()
        // Order of choice: the sample name when the service gives one, else the default name only
        // if updateDefault is true, else "". With no service both lookups are null, so the result
        // is "".
        return recorderViewModel.service?.sampleDisplayName() ?: if (updateDefault) {
            recorderViewModel.service?.defaultDisplayName() ?: ""
        } else {
            ""
        }
    }

    @ConfigKey("getSampleUri")
    fun getSampleUri(): Uri? {
        return RecorderViewModel.getInstance().sampleUri
    }

    @ConfigKey("isNeedResume")
    fun isNeedResume(): Boolean {
        return AudioModeMonitor.audioFocusHeld
    }

    @ConfigKey("isAudioModeChangePause")
    fun isAudioModeChangePause(): Boolean {
        return AudioModeMonitor.inCallFlag
    }

    @ConfigKey("getRecordFilePath")
    fun getRecordFilePath(): String? {
        val service = RecorderViewModel.getInstance().service ?: return null
        val path = service.fileBeingRecorded
        // Null comes back both when no service is set and when nothing is being recorded; only the
        // latter is logged as an error.
        if (path != null) {
            DebugUtil.i("RecorderService", "getRecordFilePath $path")
            return path
        }
        DebugUtil.e("RecorderService", "getFilePath null")
        return null
    }

    @ConfigKey("getMarkData")
    fun getMarkData(): List<MarkDataBean> {
        return RecorderViewModel.getInstance().markDataList
    }

    @ConfigKey("addMark")
    fun addMark(mark: MarkMetaData) {
        RecorderViewModel.getInstance().service?.addMarkAndNotify(false, mark)
    }

    @ConfigKey("addMultiDraviRia")
    fun addMultiDraviRia(marks: ArrayList<MarkMetaData>): Int {
        val recorderViewModel = RecorderViewModel.getInstance()
        // -1 means no service or no mark helper; 0 means nothing was added, as when the player
        // callback or the mark list is null.
        val recorderService = recorderViewModel.service ?: return -1
        val markHelper = recorderService.markHelper ?: return -1
        val indexList = ArrayList<Int>()
        if (markHelper.playerCallback != null && markHelper.marks.value != null) {
            val keyId = markHelper.playerCallback?.getKeyId() ?: ""
            val newMarks = ArrayList<MarkDataBean>()
            for (data in marks) {
                // Each picture mark is built with type 2, flagged as default and numbered from the
                // helper's counter, so numbers keep rising across calls.
                val bean = MarkDataBean(data.currentTimeMillis, 2)
                bean.isDefault = true
                bean.defaultNo = markHelper.markerCounter.nextValue()
                bean.pictureFilePath = data.imagePath
                bean.pictureWith = data.width
                bean.pictureHeight = data.height
                markHelper.marks.value?.add(bean)
                newMarks.add(bean)
            }
            // Indices are looked up only after sorting, so they are final positions. Example:
            // existing marks at 1000 and 5000 ms, adding 3000 then 500 gives the list 500, 1000,
            // 3000, 5000 and indexList 2, 0.
            markHelper.marks.value?.sort()
            for (bean in newMarks) {
                try {
                    indexList.add(markHelper.marks.value!!.indexOf(bean))
                } catch (e: Exception) {
                    DebugUtil.e(markHelper.tag, "addMultiDraviRia Error! ${e.message}")
                }
            }
            // Marks are kept in memory even when keyId is empty; only the database write needs a
            // key.
            if (!TextUtils.isEmpty(keyId)) {
                // persist the new picture marks in the background
                markHelper.scope.launch(Dispatchers.IO) {
                    DraviRiaDbUtils.addPictureMarks(keyId, newMarks)
                }
            }
        } else {
            DebugUtil.i(markHelper.tag, "playerHelperCallback is null")
        }
        if (indexList.isNotEmpty()) {
            recorderService.canAddMarkLiveData.postValueSafe(recorderService.canAddMark())
            // The last index follows input order, not the largest position: in the example above
            // it is 0, not 2.
            val lastIndex = indexList[indexList.size - 1]
            RecorderViewModel.getInstance().notifyMarkDataChange(1, lastIndex)
            val paramMap = HashMap<String, String>()
            // The event carries the record type as "mode" when multi-record mode is supported,
            // else "-1".
            if (RecordModeUtil.isSupportMultiRecordMode(recorderService.serviceContext)) {
                paramMap["mode"] = recorderService.recordType().toString()
            } else {
                paramMap["mode"] = "-1"
            }
            RecorderUserAction.addCommonUserAction(recorderService, 2000702, 200070009, paramMap, false)
        }
        return indexList.size
    }

    @ConfigKey("addSourceForNotificationBtnDisabled")
    fun addSourceForNotificationBtnDisabled(addPictureMarking: MutableLiveData<Boolean>) {
        val service = RecorderViewModel.getInstance().service ?: return
        DebugUtil.d("RecorderService", "addSourceForNotificationBtnDisabled")
        // Whenever addPictureMarking changes, its value is ignored and the enabled state is
        // recomputed from canAddMark; this needs canAddMarkLiveData to be a MediatorLiveData.
        service.canAddMarkLiveData.addSource(addPictureMarking) {
            service.canAddMarkLiveData.postValueSafe(service.canAddMark())
        }
    }


    @ConfigKey("renameMark")
    fun renameMark(newText: String, markId: Int): Boolean {
        val recorderViewModel = RecorderViewModel.getInstance()
        val service = recorderViewModel.service ?: return false
        val markHelper = service.markHelper ?: return false
        // Returns false without any event when there is no service or mark helper.
        val result = markHelper.renameMark(newText, markId)
        // The event and the change notice with code 3 are sent only after a successful rename.
        if (result) {
            val paramMap = HashMap<String, String>()
            if (RecordModeUtil.isSupportMultiRecordMode(service)) {
                paramMap["recordmode"] = service.recordType().toString()
            } else {
                paramMap["recordmode"] = "-1"
            }
            RecorderUserAction.addCommonUserAction(service.applicationContext, 2000702, 200070014, paramMap, false)
            RecorderViewModel.getInstance().notifyMarkDataChange(3, 0)
        }
        return result
    }

    @ConfigKey("getMarkEnabledLiveData")
    fun getMarkEnabledLiveData(): LiveData<Boolean>? = RecorderViewModel.getInstance().service?.canAddMarkLiveData

    @ConfigKey("checkMarkDataMoreThanMax")
    fun checkMarkDataMoreThanMax(): Boolean {
        // Inclusive limit: exactly 50 marks already counts as too many.
        return RecorderViewModel.getInstance().markDataList.size >= 50
    }

    @ConfigKey("removeMark")
    fun removeMark(markId: Int) {
        RecorderViewModel.getInstance().service?.apply {
            // A null result from deleteMark, or a missing mark helper, skips the event, the
            // enabled-state refresh and the change notice.
            if (markHelper?.deleteMark(markId) != null) {
                val recorderService = this
                val context = recorderService.applicationContext
                //marker delete
                val paramMap = HashMap<String, String>()
                if (RecordModeUtil.isSupportMultiRecordMode(recorderService)) {
                    paramMap["recordmode"] = "" + recordType()
                } else {
                    paramMap["recordmode"] = "-1"
                }
                RecorderUserAction.addCommonUserAction(context, 2000702, 200070016, paramMap, false)
                recorderService.canAddMarkLiveData.postValueSafe(recorderService.canAddMark())
                RecorderViewModel.getInstance().notifyMarkDataChange(2, 0)
            }
        }
    }

    @ConfigKey("stopService")
    fun stopService() {
        RecorderViewModel.getInstance().service?.stopServiceSafely()
    }

    @ConfigKey("isAlreadyRecording")
    fun isAlreadyRecording() = AmplitudeKeys.isRecording()

    @ConfigKey("stop")
    fun stop(): String? {
        // Null when no service is set; otherwise whatever stopPlaySound returns.
        return RecorderViewModel.getInstance().service?.stopPlaySound()
    }

    @ConfigKey("getLatestAmplitude")
    fun getLatestAmplitude(): Int {
        val recordInfoHolder =
            RecorderViewModel.getInstance().service?.getRecorderController()?.recordInfoHolder ?: return 0
        // Reads version while holding the holder's monitor, so it waits for any other block
        // synchronized on the same holder; 0 when the holder cannot be reached.
        synchronized(recordInfoHolder) {
            return recordInfoHolder.version
        }
    }

    @ConfigKey("isMarkEnabledFull")
    fun isMarkEnabledFull(): Boolean = RecorderViewModel.getInstance().service?.canAddMarkLiveData?.value != false

    @ConfigKey("hasInitAmplitude")
    fun hasInitAmplitude(): Boolean {
        val service = RecorderViewModel.getInstance().service
        val recorderInfoHolder = service?.getRecorderController()?.recordInfoHolder
        return recorderInfoHolder != null
    }

    @ConfigKey("switchRecorderStatus")
    fun switchRecorderStatus(from: String) {
        val recorderViewModel = RecorderViewModel.getInstance()
        if (recorderViewModel.isServiceBound) {
            // During a quick record that is actively recording, a tap is ignored instead of
            // toggling.
            if (AmplitudeKeys.currentStatus() == AmplitudeKeys.STATUS_RECORDING && recorderViewModel.isQuickRecord()) {
                return
            }
            // Any RecorderActionBridge status other than -1 blocks the switch, and the log names
            // this as a save in progress.
            if (RecorderActionBridge.status != -1) {
                DebugUtil.w(
                    "RecorderViewModel",
                    "switchRecorderStatus, 正在保存文件中，无法切换录制状态; currentStatus = ${AmplitudeKeys.currentStatus()}, saveFileState = ${RecorderActionBridge.status}"
                )
                return
            }
            // Reached only when the service is bound, not in a quick recording, and the bridge
            // status is -1.
            recorderViewModel.service?.onRecordButtonClick(from)

        } else {
            DebugUtil.i("RecorderViewModel", "recorderService not init")
        }
    }

}
