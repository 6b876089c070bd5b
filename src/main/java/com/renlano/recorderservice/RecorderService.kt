/*
 * Runs one audio recording session as a lifecycle-aware Android service that clients reach through
 * the RecorderBinder returned by onBind. onCreate builds the record, other and mute configs, hands
 * them to a RecordProcessController, and publishes that controller through AmplitudeKeys and the
 * RecorderViewModel singleton. Start, pause and resume become messages on the controller's handler
 * instead of direct calls. onStartCommand rebuilds the configs from each intent, may auto-start a
 * recording when the status is init or halt-on, and then refreshes the notification, whose state
 * is bound to this service's LiveData fields. onDestroy stops an active recording and releases
 * receivers, observers, the controller and the mark helper; the companion keeps record ids and
 * string sets in shared preferences.
 */
package com.renlano.recorderservice

import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.lifecycleScope
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import android.text.TextUtils
import binder.RecorderBinder
import recorder2.RecorderActionBridge
import recorder2.RecorderRouter
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.ext.postValueSafe
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.AddonAdapterCompatUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.PrefUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.base.PlayerHelperCallback
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.RecorderUserAction
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.RecordRouterManager
import com.renlano.common.utils.AudioNameUtils
import com.renlano.common.utils.OPSettingUtils
import com.renlano.common.utils.RecordModeUtil
import com.renlano.common.utils.TimeSetUtils
import recorder.control.AmplitudeKeys
import recorder.control.AudioModeMonitor
import recorder.control.CloseServiceNotifier
import recorder.control.ConfigurationChangedNotifier
import recorder.control.ControllerHolder
import recorder.control.IntFlagMapper
import recorder.control.MuteController
import recorder.control.NotificationActionReceiver
import recorder.control.ReadyServiceNotifier
import recorder.control.ReceiverRegistry
import recorder.control.RecordExpandController
import recorder.control.RecordProcessController
import recorder.control.RecordStopExceptionProcessor
import recorder.control.RecorderViewModel
import recorder.control.WakeLockManager
import recorder.controller.RecorderController
import listener.LogPrinter
import app.markList.MarkHelper
import app.notification.NotificationBridge
import app.notification.NotificationState
import stitch.StitchManager
import java.io.File
import java.lang.ref.WeakReference

class RecorderService : LifecycleService(), PlayerHelperCallback {

    /**
     * A new binder is made on each onBind; onDestroy clears its service reference so a client
     * still holding the binder no longer reaches this instance.
     */
    var binder: RecorderBinder? = null

    /**
     * Set to the application context in onCreate; serviceContext falls back to applicationContext
     * while it is still null.
     */
    var context: Context? = null

    var markHelper: MarkHelper? = null

    /**
     * Posted after each successful addMarkAndNotify and by updateCanAddMarkLive, and bound to the
     * notification state's soundEnabled.
     */
    val canAddMarkLiveData: MediatorLiveData<Boolean> = MediatorLiveData()
    /**
     * Holds the corrected time of the mark just added, or 0 when the mark cannot be read back;
     * bound to the notification state's delay.
     */
    val correctTimeLiveData: MutableLiveData<Long> = MutableLiveData()
    /**
     * In this class it is only posted, with -1, at the end of onDestroy.
     */
    val lastMarkIndex: MutableLiveData<Int> = MutableLiveData()

    /**
     * The player side of PlayerHelperCallback gives fixed values here: no name, an empty mime
     * type, a zero duration and a no-op time callback.
     */
    override fun getPlayerName(): MutableLiveData<String>? = null

    override fun onCurTimeChanged(time: Long) {

    }

    override fun getPlayerMimeType(): String = ""

    override fun getDuration(): Long = 0

    /**
     * The empty type matches no branch of trackRecordStatus, so a click through this path pauses
     * or resumes without sending a tracking event.
     */
    override fun playBtnClick() = onRecordButtonClick("")

    var cachedFileName: String? = null

    /**
     * onCreate turns this off under certain feature options; it then goes into MuteConfig, so it
     * must be settled before the controller is built.
     */
    var muteEnabled = true
    /**
     * Reposted on every onStartCommand from AudioModeMonitor.inCallFlag and bound to the
     * notification state's lockScreenVisible.
     */
    var inCallLiveData = MutableLiveData<Boolean>()
    /**
     * onCreate replaces this with a feature option; it decides whether the camera receiver is
     * registered and, when true, rules out media audio mute.
     */
    var multimediaConflict: Boolean? = true

    /**
     * Read from the bind intent, defaulting to false; needStartAfterBind gets the same value.
     */
    var needStartRecordAfterBind: Boolean? = false
    var processController: RecordProcessController? = null
    var recordConfig: RecordExpandController.RecordConfig? = null
    var otherConfig: RecordExpandController.OtherConfig? = null
    var muteConfig: MuteController.MuteConfig? = null
    var receiverRegistry: ReceiverRegistry? = null
    var isRecordingFlag: Boolean = false
    /**
     * onStartCommand raises it to 1 only while it is 0 or below, so a repeated snackbar request
     * does not overwrite a higher state.
     */
    var snackbarState = 0

    /**
     * Set by updateNotification once a controller exists; stopServiceSafely reads it to decide
     * whether to post the notification before stopping.
     */
    var hasStartForeground: Boolean = false

    /**
     * The save state listeners read: -1 none, 0 saving, 2 saved, 3 failed.
     */
    val statusLiveData: MutableLiveData<Int> = MutableLiveData()
    var recordName: String? = null
    var notificationDeniedCount = 0
    var doMultiDraviRiaLoading = false
    var needStartAfterBind: Boolean? = false

    /**
     * Never null: gives the context field when it is set and the application context otherwise.
     */
    val serviceContext: Context
        get() = context ?: applicationContext

    val mRecordProcessController: RecordProcessController?
        get() = processController

    /**
     * The path of the file being recorded; null when not recording.
     */
    val fileBeingRecorded: String?
        get() = if (AmplitudeKeys.isRecordingActive()) processController?.expandController?.sampleInfo?.path else null

    /**
     * The recording's own name; null when there is none.
     */
    val defaultFileName: String?
        get() = sampleDisplayName()

    /**
     * Null whenever the process controller, its expand controller or its sample info is missing.
     */
    fun sampleDisplayName(): String? = processController?.expandController?.sampleInfo?.fileName

    fun defaultDisplayName(): String = genSaveFileName()

    /**
     * getRecordMode already gives 0 without a record config; the elvis keeps the result non-null.
     */
    fun recordType(): Int = getRecordMode() ?: 0

    fun relativePath(): String? = getRelativePath()

    /**
     * Gives an empty list when there is no mark helper or its LiveData holds no value yet.
     */
    fun getMarkDataList(): List<MarkDataBean> = getMarks() ?: arrayListOf()

    /**
     * Save the recording under fileName (its own name when empty); the service stops after.
     */
    fun startRecording(fileName: String, parent: String, startImmediate: Boolean, subType: Int) {
        // The arguments are passed by position, so parent arrives as extra, startImmediate as
        // saveFromDb and subType as keyId.
        saveRecordInfo(fileName, parent, startImmediate, subType)
    }

    /**
     * startRecording, pauseRecording and resumeRecording only queue a handler message; they do
     * nothing while the controller or its handler is null.
     */
    fun startRecording() = startRecord()

    fun pauseRecording() = pauseRecord()

    fun resumeRecording() = resumeRecord()

    /**
     * Halts the capture at once; the save that follows keeps what was recorded.
     */
    fun stopRecording() = pauseRecord()

    /**
     * Takes the same path as the four-argument startRecording, with the nullable parameters passed
     * through unchanged.
     */
    fun stopRecordingWith(fileName: String?, extra: String?, saveFromDb: Boolean?, keyId: Int) {
        saveRecordInfo(fileName, extra, saveFromDb, keyId)
    }

    companion object {
        private const val TAG = "RecorderService"

        const val ZERO_INT = 0

        /**
         * Gives false for an empty item or when no set is stored under keyName; otherwise it
         * removes the item and writes the set back only if it was there. Example: with {"a","b"}
         * stored, removing "a" saves {"b"} and gives true, while removing "c" writes nothing and
         * gives false.
         */
        @JvmStatic
        fun removeFromSet(item: String?, keyName: String?): Boolean {
            if (TextUtils.isEmpty(item)) {
                return false
            }
            val context = BaseApplication.getAppContext()
            val set = PrefUtil.getStringSet(context, keyName, null) ?: return false
            val result = set.contains(item)
            if (result) {
                set.remove(item)
                PrefUtil.putStringSet(context, keyName, set)
            }
            return result
        }

        /**
         * Remembers the record id under key (the recording in progress, or the last one for an
         * abnormal exit).
         */
        @JvmStatic
        fun saveRecordId(recordId: String?, key: String) {
            // A null recordId is written as is, under the key the caller supplies.
            PrefUtil.putString(BaseApplication.getAppContext(), key, recordId)
        }

        /**
         * Drops the remembered ids once the recording with this id is complete; null when no id
         * was given.
         */
        @JvmStatic
        fun removeRecordId(transcribeId: String?, recordFilePath: String?): Boolean? {
            // Each of the two keys is cleared only when its stored id equals transcribeId, so an
            // id held under both keys clears both; the result is true if at least one key was
            // cleared. recordFilePath is only logged.
            if (TextUtils.isEmpty(transcribeId)) return null
            val context = BaseApplication.getAppContext()
            var removed = false
            for (key in arrayOf("key_save_record_id_when_recording", "key_save_record_id_for_abnormal_exit")) {
                if (transcribeId == PrefUtil.getString(context, key, null)) {
                    PrefUtil.putString(context, key, null)
                    removed = true
                }
            }
            DebugUtil.i(TAG, "removeRecordId $transcribeId $recordFilePath removed $removed")
            return removed
        }

        /**
         * The long is stored as its decimal string, so 42 becomes "42"; a missing set is started
         * empty, and preferences are written only when the string is new, so adding a duplicate
         * writes nothing.
         */
        @JvmStatic
        fun addToSet(addDate: Long, keyName: String?) {
            val context = BaseApplication.getAppContext()
            var addDateSet = PrefUtil.getStringSet(context, keyName, null)
            if (addDateSet == null) {
                addDateSet = HashSet()
            }
            val date = addDate.toString()
            if (!addDateSet.contains(date)) {
                addDateSet.add(date)
                PrefUtil.putStringSet(context, keyName, addDateSet)
            }
        }
    }

    /**
     * Status 2 reports "1" and status 1 reports "0", each to the event chosen by type; any other
     * status, or a type outside the four listed, reports nothing.
     */
    fun trackRecordStatus(status: Int, type: String) {
        when (type) {
            "record_status_mini" -> {
                if (status == 2) {
                    BuryingPoint.addClickRecordStateInMiniCard("1")
                } else if (status == 1) {
                    BuryingPoint.addClickRecordStateInMiniCard("0")
                }
            }
            "record_status_app_card" -> {
                if (status == 2) {
                    BuryingPoint.addClickRecordStateInDragonFlyCard("1")
                } else if (status == 1) {
                    BuryingPoint.addClickRecordStateInDragonFlyCard("0")
                }
            }
            "record_status_normal" -> {
                if (status == 2) {
                    BuryingPoint.addClickRecordState("1")
                } else if (status == 1) {
                    BuryingPoint.addClickRecordState("0")
                }
            }
            "record_status_small_card" -> {
                if (status == 2) {
                    BuryingPoint.addClickRecordStateInSmallCard("1")
                } else if (status == 1) {
                    BuryingPoint.addClickRecordStateInSmallCard("0")
                }
            }
            else -> {

            }
        }
    }

    /**
     * Gives -1 when there is no mark helper; otherwise it gives MarkHelper.addMark's result, where
     * a value of 0 or more is the new mark's index and triggers the LiveData updates, the view
     * model notice and the user action.
     */
    fun addMarkAndNotify(isFromLongPress: Boolean, mark: MarkMetaData): Int {
        if (markHelper == null) {
            return -1
        }
        val currentTime = mark.currentTimeMillis
        // A negative time is treated as unset; both branches end up reading the expand
        // controller's sample time, and without an expand controller the mark time becomes 0.
        if (currentTime < 0) {
            val expandController = processController?.expandController
            val ts = if (AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_PAUSED && expandController != null) {
                expandController.sampleTime
            } else {
                getCurrentPlayerTime()
            }
            mark.currentTimeMillis = ts
        }
        val addResult = markHelper!!.addMark(mark)
        if (addResult >= 0) {
            // The mark is read back at the returned index so that its corrected time, not the
            // requested one, is published.
            val markDataBean = markHelper!!.getMarkAt(addResult)
            correctTimeLiveData.postValueSafe(markDataBean?.correctTime ?: 0L)
            canAddMarkLiveData.postValueSafe(canAddMark())
            RecorderViewModel.getInstance().notifyMarkDataChange(0, addResult)
            val map = HashMap<String?, String?>()
            // The mode is the current record type when multi-mode recording is supported and "-1"
            // otherwise.
            if (RecordModeUtil.isSupportMultiRecordMode(serviceContext)) {
                map["mode"] = getRecordMode().toString()
            } else {
                map["mode"] = "-1"
            }
            RecorderUserAction.addCommonUserAction(this, 2000702, 200070009, map, false)
        }
        return addResult
    }

    /**
     * Does nothing when no process controller exists, as after onDestroy.
     */
    fun cancelRecordNotification() {
        DebugUtil.i(TAG, "cancelRecordNotification 000")
        processController?.cancelNotification()
    }

    fun genSaveFileName(): String {
        val config = recordConfig
        // Without a record config the suffix falls back to ".mp3".
        return AudioNameUtils.genSaveFileName(getRecordMode()!!, if (config != null) config.getFileSuffix() else ".mp3", true)
    }

    fun getMarks(): List<MarkDataBean>? {
        return markHelper?.marks?.value
    }

    /**
     * Gives 0 when no record config has been set yet.
     */
    fun getRecordMode(): Int? {
        recordConfig?.let {
            return it.recordType
        }
        return 0
    }

    /**
     * Null if the process controller or its UI controller is missing.
     */
    fun getRecorderController(): RecorderController? {
        return processController?.recorderUIController?.recorderController
    }

    /**
     * Gives 0 when there is no sample yet, and getKeyId and addMarkAndNotify inherit that value.
     */
    override fun getCurrentPlayerTime(): Long {
        return processController?.expandController?.sampleTime ?: 0L
    }

    /**
     * A stored key id of 0 or more is returned as text; when it is missing or negative, the id is
     * looked up in the database by the full path formed from the internal storage directory, a
     * separator, the relative path and the sample file name.
     */
    override fun getKeyId(): String {
        val sampleInfo = processController?.expandController?.sampleInfo
        val keyId = sampleInfo?.keyId ?: -1L
        return if (keyId < 0L) {
            RecorderDBUtil.getKeyIdByPath("${AddonAdapterCompatUtil.getInternalSdDirectory(BaseApplication.getAppContext())}${File.separator}${getRelativePath()}${getSampleUriPath()}")
        } else keyId.toString()
    }

    /**
     * Logs the relative path it returns, or logs an error and gives null when there is no sample
     * info.
     */
    fun getRelativePath(): String? {
        val sampleInfo = processController?.expandController?.sampleInfo
        return if (sampleInfo != null) {
            DebugUtil.i(TAG, "getSampleFileName " + sampleInfo.relativePath)
            sampleInfo.relativePath
        } else {
            DebugUtil.e(TAG, "getRelativePath")
            null
        }
    }

    // Paused unless recording, or idle with read permission granted.
    override fun hasPaused(): Boolean = AmplitudeKeys.getStatus() != AmplitudeKeys.STATUS_RECORDING &&
            !(AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_INIT && PermissionUtils.hasReadAudioPermission())

    /**
     * Gives the sample's file name, which getKeyId appends directly after the relative path.
     */
    fun getSampleUriPath(): String? {
        val sampleInfo = processController?.expandController?.sampleInfo
        return if (sampleInfo != null) {
            DebugUtil.i(TAG, "getSampleFileName " + sampleInfo.fileName)
            sampleInfo.fileName
        } else {
            DebugUtil.e(TAG, "getSampleUri null")
            null
        }
    }

    /**
     * Status 0 only checks storage space for a record file; status 1 pauses; status 2 resumes
     * unless a call is active, in which case it shows a toast instead. Other statuses do nothing,
     * and any exception is logged rather than thrown to the caller.
     */
    fun onRecordButtonClick(type: String) {
        try {
            when (val status = AmplitudeKeys.getStatus()) {
                0 -> {
                    DebugUtil.d(TAG, "onClick HALT_ON")
                    StorageManager.getInstance(applicationContext).checkStorageSpaceForRecordFile(true)
                }
                1 -> {
                    DebugUtil.d(TAG, "onClick middleControl RECORDING")
                    trackRecordStatus(status, type)
                    pauseRecord()
                }
                2 -> {
                    DebugUtil.d(TAG, "onClick PAUSED")
                    if (AudioModeMonitor.inCallFlag) {
                        ToastManager.showShortToast(context, R.string.in_call_not_record)
                    } else {
                        trackRecordStatus(status, type)
                        resumeRecord()
                    }
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, e.message)
        }
    }

    /**
     * With no mark helper this gives true; with bridge status 0 or 1 it gives false; any other
     * status leaves the decision to MarkHelper.canAddMark(-1L).
     */
    fun canAddMark(): Boolean {
        if (markHelper == null) {
            return true
        }
        return when (RecorderActionBridge.status) {
            0, 1 -> false
            else -> markHelper!!.canAddMark(-1L)
        }
    }

    /**
     * pauseRecord and resumeRecord queue a message on the controller's handler, so the change runs
     * in order with other queued commands and not on the caller's thread.
     */
    fun pauseRecord() {
        processController?.handler?.sendEmptyMessage(RecordProcessController.MSG_PAUSE)
    }

    fun updateCanAddMarkLive() {
        canAddMarkLiveData.postValueSafe(canAddMark())
    }

    fun resumeRecord() {
        processController?.handler?.sendEmptyMessage(RecordProcessController.MSG_RESUME)
    }

    /**
     * The super call lets LifecycleService dispatch its lifecycle event; each bind replaces the
     * previous binder and rereads the start-after-bind flag.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        DebugUtil.d(TAG, "onBind")
        binder = RecorderBinder(this)
        needStartRecordAfterBind = intent.getBooleanExtra("need_start_record_after_bind", false)
        needStartAfterBind = needStartRecordAfterBind
        return binder
    }

    /**
     * Listeners learn of the change through the view model and not through this service.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        RecorderViewModel.getInstance().notifyListeners(false, ConfigurationChangedNotifier)
    }

    /**
     * The order matters here: the process controller must exist before registerReceivers copies
     * its recorderRef, before updateConfig and before registerRecorderControlObservers wires its
     * UI controller to the view model.
     */
    override fun onCreate() {
        super.onCreate()
        DebugUtil.i(TAG, "created $this")
        context = applicationContext
        multimediaConflict = FeatureOption.OPLUS_MULTIMEDIA_RECORD_CONFLICT
        // Mute is turned off when either feature option is set, before MuteConfig is built from
        // it.
        if (FeatureOption.OPLUS_NEW_SOUND_RECORDER_SETTING || FeatureOption.IS_PAD) {
            muteEnabled = false
        }
        DebugUtil.i(TAG, "onCreate mMuteEnable = $muteEnabled")
        // Media audio mute is offered only when there is no multimedia conflict and the device is
        // older than Android Q.
        val supportMediaAudioMute = !multimediaConflict!! && !BaseUtil.isAndroidQOrLater()
        recordConfig = RecordExpandController.RecordConfig()
        otherConfig = RecordExpandController.OtherConfig().apply {
            // fromOtherApp starts from whether the view model reports that it has already started.
            fromOtherApp = RecorderViewModel.getInstance().hasStarted
        }
        muteConfig = MuteController.MuteConfig(muteEnabled, supportMediaAudioMute)
        DebugUtil.i(TAG, "onCreate recordConfig: $recordConfig, mOtherConfig: $otherConfig, mMuteConfig: $muteConfig")
        processController = RecordProcessController(this, recordConfig, otherConfig, muteConfig)
        processController?.initArgs()
        // Published statically so AmplitudeKeys can reach the live controller; onDestroy drops the
        // local reference.
        AmplitudeKeys.processController = processController
        // Stop exceptions and audio mode changes are sent to the controller.
        RecordStopExceptionProcessor.registerStopEventListener(processController)
        AudioModeMonitor.registerModeListener()
        AudioModeMonitor.modeListener = processController
        // The MSG_* wrappers send through the controller's handler and skip the send while that
        // handler is null.
        processController?.initHandlerThread()
        registerReceivers()
        initRecorderControllerObserver()
        processController?.updateConfig()
        initMarkHelper()
        registerRecorderControlObservers()
        // The live card's worker, which carries the status bar's show and hide to the card host.
        StitchManager.execute<Unit>("SeedlingAction", "init")
        // The callback refreshes the notification whenever TimeSetUtils invokes it.
        TimeSetUtils(this) { updateNotification() }
    }

    /**
     * An active recording is stopped first so it ends before the notification, wake lock and
     * receivers go away.
     */
    override fun onDestroy() {
        DebugUtil.i(TAG, "onDestroy Service $this")
        if (AmplitudeKeys.isRecordingActive() && processController != null) {
            DebugUtil.i(TAG, "onDestroy stopRecord")
            processController?.stopRecord(false)
        }
        cancelRecordNotification()
        DebugUtil.i(TAG, "onDestroy service so cancel all Notification")
        WakeLockManager.getInstance(this).releaseWakeLock()
        binder?.service = null
        binder = null
        // Receivers are unregistered while the controller still exists, and the registry drops its
        // recorderRef.
        unRegisterReceivers()
        stopForeground(true)
        removeWaveUIObserver()
        DebugUtil.d(TAG, "release")
        processController?.release()
        processController = null
        RecordRouterManager.getInstance().resetRecordFrom()
        cachedFileName = null
        // The mark list is cleared in place, so anything still holding that list sees it empty.
        markHelper?.let {
            it.marks.value?.clear()
            it.recordUri = null
            it.recordKeyId = null
        }
        markHelper = null
        super.onDestroy()
        // Posted after super.onDestroy, so observers learn that no mark index remains.
        lastMarkIndex.postValueSafe(-1)
        unRegisterRecorderControlObservers()
    }

    /**
     * A null intent skips all config handling but still refreshes the notification;
     * START_NOT_STICKY keeps the system from recreating the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        DebugUtil.d(TAG, "onStartCommand")
        intent?.let {
            val launchFrom = it.getStringExtra("launchFrom")
            RecordRouterManager.getInstance().setRecordFrom(launchFrom)

            val isFromOtherApp = it.getBooleanExtra("isFromOtherApp", false)
            var recordFromType = 0
            // The first three sources are compared ignoring case and the rest exactly, so
            // "SLIDEBAR" gives 1 while "SMALLCARD" gives 0; an empty or unknown source also gives
            // 0.
            if (!TextUtils.isEmpty(launchFrom)) {
                recordFromType = if ("slideBar".equals(launchFrom, ignoreCase = true)) {
                    1
                } else if ("breeno".equals(launchFrom, ignoreCase = true)) {
                    2
                } else if ("xiaobuzhushou_front".equals(launchFrom, ignoreCase = true)) {
                    3
                } else if ("service_from_app_card" == launchFrom) {
                    4
                } else if ("smallCard" == launchFrom) {
                    5
                } else if ("service_from_mini_app" == launchFrom) {
                    6
                } else {
                    0
                }
            }
            val isNeedResult = it.getBooleanExtra("record_need_result", false)
            DebugUtil.i(TAG, "initOtherConfig isFromOtherApp: $isFromOtherApp, recordFromType: $recordFromType, isNeedResult: $isNeedResult")
            val otherConfig = RecordExpandController.OtherConfig(
                isFromOtherApp,
                recordFromType,
                isNeedResult
            )

            // init record config
            val format = it.getIntExtra("record_format", OPSettingUtils.getOPAudioFormat(this))
            // The format falls back to the settings value and the type to the current mode value;
            // both limits default to 0 when the extras are absent.
            val recordType = it.getIntExtra("recorder_type", RecordModeUtil.modeValue)
            val maxSizeLimit = it.getLongExtra("record_max_file_size", 0L)
            val maxDurationLimit = it.getLongExtra("record_max_duration", 0L).toInt()
            DebugUtil.i(TAG, "initRecordConfig formate: $format, recordType: $recordType, maxSizeLimit: $maxSizeLimit, maxDurationLimit: $maxDurationLimit")
            val recordConfig = RecordExpandController.RecordConfig(
                format,
                recordType,
                maxSizeLimit,
                maxDurationLimit
            )

            // Both flags default to true, so an intent without them replaces both configs.
            val needUpdateRecordConfig = it.getBooleanExtra("need_update_recordconfig", true)
            val needUpdateOtherConfig = it.getBooleanExtra("need_update_otherconfig", true)

            if (it.getBooleanExtra("need_show_snackbar", false)
                            && snackbarState <= 0)
                snackbarState = 1
            val recordConfigStr = recordConfig.toString()
            val otherConfigStr = otherConfig.toString()
            val muteConfigStr = muteConfig.toString()

            DebugUtil.i(TAG, "onStartCommand recordConfig: $recordConfigStr, mOtherConfig: $otherConfigStr, mMuteConfig: $muteConfigStr" +
                ", currentStatus: ${AmplitudeKeys.getStatus()}, needUpdateRecordConfig: $needUpdateRecordConfig" +
                ", needUpdateOtherConfig: $needUpdateOtherConfig")
            // Reposted on every start command, so the notification's lockScreenVisible follows the
            // latest call state.
            if (AudioModeMonitor.inCallFlag) {
                inCallLiveData.postValueSafe(true)
            } else {
                inCallLiveData.postValueSafe(false)
            }
            // Each config goes to the controller, its expand controller and this service's field
            // together, so later reads such as getRecordMode agree with what the controller holds.
            processController?.let { processController ->
                if (needUpdateRecordConfig) {
                    processController.recordConfig = recordConfig
                    processController.expandController?.updateRecordConfig(recordConfig)
                    this.recordConfig = recordConfig
                }
                if (needUpdateOtherConfig) {
                    processController.otherConfig = otherConfig
                    processController.expandController?.updateRecordConfig(otherConfig)
                    this.otherConfig = otherConfig
                }
                // Applying the config and the automatic actions happen only before a recording has
                // begun, at init or halt-on.
                if (AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_INIT || AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_HALT_ON) {
                    DebugUtil.i(TAG, "onStartCommand updateConfig: ${this.recordConfig}, mOtherConfig: ${this.otherConfig}, mMuteConfig: $muteConfig")
                    processController.updateConfig()
                    if (otherConfig.isFromSlidBar()) {//slid bar auto start
                        startRecord()
                        DebugUtil.i(TAG, "start record from slid bar")
                    }
                    // Source types 2 and 3 trigger the foreground-service broadcast, and only
                    // while the recorder router is enabled.
                    if (otherConfig.isFromBreno() || otherConfig.recordFromType == 3) {
                        DebugUtil.i(TAG, "onStartCommand FromBreno || FromBrenoFront")
                        if (RecorderRouter.isRecorderEnabled) {
                            StitchManager.execute<String>("Recorder", "sendStartForegroundServiceBroadCast")
                        }
                    }

                    if (it.getBooleanExtra("isNeedResult", false)) {
                        getRecorderController()?.let { controller ->
                            controller.running = true
                        }
                    }
                }
            }
            // Auto start needs both the read and the record audio permission and, like the slide
            // bar start, an init or halt-on status.
            if (it.getBooleanExtra("service_auto_start_record", false)) {//auto start record
                if (PermissionUtils.hasReadAudioPermission() && PermissionUtils.hasRecordAudioPermission()) {
                    DebugUtil.i(TAG, "auto start record")
                    val currentStatus = AmplitudeKeys.getStatus()
                    if (currentStatus == AmplitudeKeys.STATUS_INIT || currentStatus == AmplitudeKeys.STATUS_HALT_ON) {
                        startRecord()
                    }
                } else {
                    DebugUtil.i(TAG, "not permission to auto start record")
                }
            }
        }
        DebugUtil.i(TAG, "updateNotification service for startCommand")
        // Runs on every start command, so the notification follows the configs just applied.
        updateNotification()
        return Service.START_NOT_STICKY
    }

    /**
     * The notification is cancelled, and the status bar forced hidden, only when the view model
     * reports none of the recording, active, paused, playing or stopped states.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        DebugUtil.i(TAG, "onTaskRemoved")
        val viewModel = RecorderViewModel.getInstance()
        if (!(viewModel.isRecording || viewModel.isActive
                        || viewModel.isPaused || viewModel.isPausedRecord
                        || viewModel.isPlaying || viewModel.isStopped)) {
            cancelRecordNotification()
            if (RecorderActionBridge.isStatusBarEnabled()) {
                StitchManager.execute<Unit>("RecorderViewModelAction", "recordStatusBarForceHide", "serviceEnd")
            }
        }
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Creates the helper only when none exists, tied to this service's lifecycle scope.
     */
    private fun initMarkHelper() {
        markHelper ?: MarkHelper(this, lifecycleScope, true).also {
                    markHelper = it
                }
    }

    private fun initRecorderControllerObserver() {
        DebugUtil.i(TAG, "initRecorderControllerObserver mRecordProcessController: $processController")
    }

    /**
     * Registers at most once per registry; the camera receiver depends on multimediaConflict, and
     * recorderRef is copied only when the expand controller already exists.
     */
    private fun registerReceivers() {
        if (receiverRegistry == null) {
            DebugUtil.i(TAG, "registerReceivers")
            ReceiverRegistry().also {
                receiverRegistry = it
                it.needRegisterCameraReceiver = multimediaConflict
                it.registerReceivers(this)
                processController?.expandController?.let { expandController ->
                    it.recorderRef = expandController.recorderRef
                }
            }
        }
    }

    /**
     * Sets the same camera flag before unregistering, then drops the registry so a later
     * registerReceivers builds a new one.
     */
    private fun unRegisterReceivers() {
        receiverRegistry?.let {
            DebugUtil.i(TAG, "unregisterReceivers")
            it.needRegisterCameraReceiver = multimediaConflict
            it.unregisterReceivers(this)
            it.recorderRef = null
            receiverRegistry = null
        }
    }

    private fun removeWaveUIObserver() {
        DebugUtil.i(TAG, "unRegisterWaveUIObserver mRecordProcessController: $processController")
        processController?.unRegisterWaveUIObserver()
    }

    /**
     * The view model keeps only a weak reference to the service, so it does not keep a destroyed
     * instance alive; ReadyServiceNotifier tells its listeners that the service is available.
     */
    private fun registerRecorderControlObservers() {
        val viewModel = RecorderViewModel.getInstance()
        viewModel.addListener(LogPrinter)
        viewModel.serviceRef = WeakReference(this)
        viewModel.notifyListeners(true, ReadyServiceNotifier)
        DebugUtil.i(TAG, "registerRecorderControlObservers mRecordProcessController: $processController")
        processController?.recorderUIController?.registerObservers(viewModel)
        processController?.recorderUIController?.viewModel = viewModel
    }

    /**
     * The current mark list is sent along with the save request.
     */
    fun saveRecordInfo(fileName: String?, extra: String?, saveFromDb: Boolean?, keyId: Int) {
        DebugUtil.d(TAG, "saveRecordInfo")
        processController?.saveRecordInfo(fileName, extra, getMarks(), saveFromDb, keyId)
    }

    /**
     * Queues a start on the controller's handler; without a controller or handler the request is
     * dropped.
     */
    fun startRecord() {
        processController?.handler?.sendEmptyMessage(RecordProcessController.MSG_START)
    }

    /**
     * Stops the recording through the controller and gives the sample's uri as a string, or null
     * when there is none.
     */
    fun stopPlaySound(): String? {
        DebugUtil.v(TAG, "stop playsound=true mResumingFlag:false mStartTryCount:0")
        processController?.stopRecord(false)
        return processController?.expandController?.sampleInfo?.uri?.toString()
    }

    /**
     * If the notification was never posted, updateNotification runs first, and it sets
     * hasStartForeground when a controller exists, before stopSelf.
     */
    fun stopServiceSafely() {
        DebugUtil.i(TAG, "stopService")
        if (!hasStartForeground) {
            DebugUtil.w(TAG, "stopService, hasStartForeground is false")
            updateNotification()
        }
        stopSelf()
    }

    /**
     * Resets the bridge status to -1 and clears the pending action, so nothing queued for this
     * service runs after it is gone.
     */
    private fun unRegisterRecorderControlObservers() {
        val viewModel = RecorderViewModel.getInstance()
        viewModel.serviceRef = null
        RecorderActionBridge.status = -1
        viewModel.notifyListeners(false, CloseServiceNotifier)
        viewModel.removeListener(LogPrinter)
        viewModel.pendingAction = null
    }

    /**
     * hasStartForeground becomes true only when a controller exists to build the notification
     * from.
     */
    fun updateNotification() {
        DebugUtil.i(TAG, "updateNotification: $processController")
        processController?.let {
            updateNotification(it.controllerHolder, it.service, it.otherConfig.fromOtherApp)
            hasStartForeground = true
        }
    }

    /**
     * Runs only when the notification bridge is enabled and a service is given; any page 3
     * notification is cancelled before the new one is shown.
     */
    private fun updateNotification(ch: ControllerHolder, service: RecorderService?, isFromNotification: Boolean) {
        val notificationBridge = NotificationBridge
        if (notificationBridge.isEnabled() && service != null) {
            if (notificationBridge.isEnabled()) {
                StitchManager.execute<Intent>("Notification", "cancelNotificationByPage", 3)
            }
            val notificationMode = notificationBridge.getNotificationMode(isFromNotification)
            val notificationPage = 3
            // One NotificationState is kept per controller holder and reused, and its fields are
            // bound to LiveData so the shown notification follows the service's state.
            if (ch.recordingInfo == null) {
                ch.recordingInfo = NotificationState()
            }
            ch.recordingInfo?.apply {
                expireTime = AmplitudeKeys.expireTime
                // The notification id is derived from the amplitude status LiveData through
                // IntFlagMapper.
                notificationId = AmplitudeKeys.statusLiveData.map(IntFlagMapper)
                lockScreenVisible = service.inCallLiveData
                soundEnabled = service.canAddMarkLiveData
                delay = service.correctTimeLiveData
                badgeCount = service.statusLiveData
                // active is always the inverse of isFromNotification.
                active = !isFromNotification
            }
            notificationBridge.showNotification(notificationMode, notificationPage, ch.recordingInfo, service)

            // The receiver is registered at most once per holder; it answers the buttons of the
            // notification's mode, which a recording for another app has too.
            if (ch.receiver == null) {
                ch.receiver = NotificationActionReceiver(isFromNotification, service)
                val appContext = BaseApplication.getAppContext()
                appContext.registerReceiverCompat(ch.receiver, notificationBridge.getIntentFilter(), 4)
            }
        }
    }
}
