/*
 * Builds the JSON state for a small recorder card and pushes refreshes to the card instances it
 * tracks whenever the recorder reports a change. The singleton registers itself with
 * RecorderActionBridge. Its listener callbacks set short-lived flags (loading dialog, save
 * success, mark notice, mark-and-save animation) and then call refreshUI. refreshUI either hands
 * off to CardUtils on newer card versions or posts an update command for each tracked widget code.
 * getCustomData reads the bridge's live state on every call and serializes a SmallCardData, and
 * parseMethod turns string commands from the card into recorder actions or Bundle replies.
 */
package oplus.multimedia.soundrecorder.card.small

import android.app.RecoverableSecurityException
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.recording.RecordStateListener
import com.renlano.base.BaseApplication
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.card.AppCardManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.record.R
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import oplus.multimedia.soundrecorder.card.CardUtils
import recorder2.RecorderActionBridge
import storage.GsonUtil
import storage.RecorderFlavor

object SmallCardManager : AppCardManager(), RecordStateListener {

    const val TAG = "SmallCardManager"
    private const val DURATION_600 = 600L
    private const val DURATION_1500 = 1500L
    /**
     * Multiplied by the number of tracked widget codes to set the throttle period in refreshUI;
     * with three codes, a non-forced refresh posts on every sixth call.
     */
    private const val REFRESH_RATE = 2
    private const val CARD_SAVE_RECORDER_FILE = "save_recorder_file"
    private const val CARD_ADD_TEXT_MARK = "add_text_mark"
    private const val CARD_SWITCH_RECORDER_STATUS = "switch_recorder_status"
    private const val TOKEN_NEED_RUN_MARK_AND_SAVE_ANIMATION = "tokenNeedRunMarkAndSaveAnimation"
    private const val TOKEN_CHECK_SHOW_MARK_NOTICE = "tokenCheckShowMarkNotice"
    /**
     * Fixed widget codes passed to getCustomData when answering REFRESH_DATA;
     * FeatureOption.isOPExt chooses which one is used.
     */
    private const val SMALL_CARD_TYPE = "222220090&0&0"
    private const val ONE_PLUS_SMALL_CARD_TYPE = "222220121&0&0"
    private const val CUSTOM_DATA_ID = "wvRecord"
    private const val CUSTOM_DATA_TAG = "recordData"
    private const val CHECK_RECORDER_PERMISSION = "check_recorder_permission"
    private const val REFRESH_DATA = "refresh_data"
    private const val ON_VISIBLE = "onVisible"
    private const val ON_INVISIBLE = "onInVisible"
    private val ctx: BaseApplication by lazy {
        BaseApplication.getApplication()
    }
    /**
     * Sent in every SmallCardData and replaced in onCloseService, so each recorder service session
     * gets its own value.
     */
    private var recordServiceUUID = UUID.randomUUID().toString()
    private var showMarkNotice = false
    private var needRunMarkAndSaveAnimation = false
    /**
     * Set when a save completes and cleared 1500 ms later by refreshUIAfterSaveFileState; while
     * true it feeds getSaveStateValue.
     */
    private var showSuccessView = false
    private var showLoadingDialog = false
    private var lastFileName = ""
    private var lastFileNameWithOutType = ""
    /**
     * Counts only non-forced refreshes (needDelay false) and is reset to zero in onCloseService.
     */
    private var cardUpdateCount = 0
    /**
     * CopyOnWriteArrayList lets refreshUI iterate over a snapshot while card visibility callbacks
     * add or remove codes.
     */
    private val widgetCodes = CopyOnWriteArrayList<String>()
    /**
     * Runs the delayed flag resets on the main thread; two of them carry tokens so onCloseService
     * can cancel them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getCustomDataTag(): String {
        return CUSTOM_DATA_TAG
    }

    init {
        // Runs once, on first access to the object, so the bridge starts sending recorder
        // callbacks from then on.
        RecorderActionBridge.addListener(this)
    }

    /**
     * Posts an update only when the code is new; addWidgetCodesOnResume below posts even for a
     * code it already holds.
     */
    fun addWidgetCodes(widgetCode: String) {
        if (!widgetCodes.contains(widgetCode)) {
            widgetCodes.add(widgetCode)
            postUpdateCommand(ctx, widgetCode)
        }
    }

    fun addWidgetCodesOnResume(widgetCode: String) {
        // Blank codes are ignored so they never enter the refresh list.
        if (widgetCode.isBlank()) {
            return
        }
        if (!widgetCodes.contains(widgetCode)) {
            widgetCodes.add(widgetCode)
        }
        postUpdateCommand(ctx, widgetCode)
    }

    fun removeWidgetCodeOnPause(widgetCode: String) {
        // removeAll drops every copy of the code, even if it was added more than once.
        widgetCodes.removeAll { it == widgetCode }
    }

    override fun getCustomData(widgetCode: String): String {
        return try {
            // Stored on SmallCardDataUtil before any of its helpers below are called.
            SmallCardDataUtil.smallCardVersionCode = CardUtils.getSmallCardVersionCode()

            val isRecording = RecorderActionBridge.isAlreadyRecording()

            // When recording was started from another app, the card gets the neutral layout from
            // setInitUi instead of the live recorder state.
            val smallCardData =
                    if (RecorderActionBridge.isFromOtherApp() && isRecording) {
                setInitUi(widgetCode)
            } else {
                val recorderState = RecorderActionBridge.status
                val markStartTime = RecorderActionBridge.getAmplitudeCurrentTime()
                val isChange = RecorderActionBridge.isAudioModeChangePause()
                // The pair carries the state code in first and the value handed to
                // getRecordButtonData in second.
                val recordStateValue = SmallCardDataUtil.getRecordStateValue(recorderState)
                val recordStateCode = recordStateValue.first
                val saveStateCode = SmallCardDataUtil.getSaveStateValue(showSuccessView, recorderState)
                val recordTimeData = SmallCardDataUtil.getRecordTimeTextAndTalkDec(ctx, markStartTime, recordStateCode)
                 val markButtonIconData = SmallCardDataUtil.getMarkButtonData()
                val saveButtonData = SmallCardDataUtil.getSaveButtonData(recorderState)
                val recordButtonData = SmallCardDataUtil.getRecordButtonData(ctx, recordStateValue.second, recorderState, isChange)
                val fileSavingTip = SmallCardDataUtil.getSaveLoadingText(ctx, recorderState)
                val saveSuccessData = SmallCardDataUtil.getSaveSuccessViewData(ctx, saveStateCode, lastFileName)
                val lastSecondAmpAndMarkData = SmallCardDataUtil.getLastAmpListAndMarkList()
                // Arguments are positional up to needRunMarkAndSaveAnimation; the three
                // recordButtonData.first values fill the init, pause and resume icon slots, which
                // setInitUi fills by name.
                SmallCardData(
                    RecorderFlavor.getInstance().getPackageName(),
                    widgetCode,
                    recordStateCode,
                    saveStateCode,
                    recordTimeData.first,
                    recordTimeData.third,
                    recordTimeData.second,
                    saveSuccessData.second,
                    showMarkNotice,
                    markButtonIconData.first,
                    RecorderActionBridge.isFromSmallCard(),
                    lastFileName,
                    saveSuccessData.first,
                    markButtonIconData.second,
                    markButtonIconData.third,
                    saveButtonData.second,
                    saveButtonData.third,
                    recordButtonData.first,
                    recordButtonData.first,
                    recordButtonData.first,
                    SmallCardDataUtil.getLastOneAmp(),
                    showLoadingDialog,
                    fileSavingTip,
                    needRunMarkAndSaveAnimation,
                    recordServiceUUID = recordServiceUUID,
                    markDesc = ctx.getString(com.renlano.common.R.string.talkback_flag),
                    recordStateDesc = recordButtonData.second,
                    saveDesc = ctx.getString(com.renlano.common.R.string.rename_save),
                    recordTimeMill = markStartTime,
                    lastMarks = lastSecondAmpAndMarkData.third,
                    lastAmps = lastSecondAmpAndMarkData.second,
                    ampTotalSize = lastSecondAmpAndMarkData.first,
                    loadingTitleTalkBack = ctx.getString(com.renlano.common.R.string.is_saving_talk_back),
                    versionCode = SmallCardDataUtil.getVersionCode()
                )
            }
            GsonUtil.toJson(smallCardData)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Builds a fixed idle card: both state codes 0, mark disabled, empty file names, no loading
     * dialog. The new or old icon set is chosen by isSmallVersion3OrLater.
     */
    private fun setInitUi(widgetCode: String): SmallCardData {
        // Time text is computed for 0 ms at state 0, so the card shows a zero duration.
        val recordTimeData = SmallCardDataUtil.getRecordTimeTextAndTalkDec(ctx, 0, 0)
        val isNewIcon = SmallCardDataUtil.isSmallVersion3OrLater()
        val initIcon =
            if (isNewIcon) R.drawable.breeno_card_record_init_new else R.drawable.breeno_card_record_init
        val pauseIcon =
            if (isNewIcon) R.drawable.breeno_card_record_pause_new else R.drawable.breeno_card_record_pause
        val recordingIcon = if (isNewIcon) {
            R.drawable.breeno_card_record_recording_new
        } else {
            R.drawable.breeno_card_record_recording
        }
        val markIcon = if (isNewIcon) {
            R.drawable.breeno_card_record_mark_new
        } else {
            R.drawable.breeno_card_record_mark
        }
        val saveIcon = if (isNewIcon) {
            R.drawable.breeno_card_record_save_new
        } else {
            R.drawable.breeno_card_record_save
        }
        return SmallCardData(
            RecorderFlavor.getInstance().getPackageName(),
            widgetCode,
            0,
            0,
            recordTimeData.first,
            recordTimeData.third,
            recordTimeData.second,
            ctx.getString(com.renlano.common.R.string.recording_start),
            showMarkNotice,
            markEnable = false,
            isStartServiceFormAppCar = RecorderActionBridge.isFromSmallCard(),
            fileName = "",
            fileNameWithOutType = "",
            markSrc = markIcon,
            markBackGroundSrc = R.drawable.small_card_no_ripple_bg,
            saveFileSrc = saveIcon,
            saveBackGroundSrc = R.drawable.small_card_no_ripple_bg,
            recordInitSrc = initIcon,
            recordPauseSrc = pauseIcon,
            recordResumeSrc = recordingIcon,
            waveData = 0,
            showLoadingDialog = false,
            loadingTitle = ctx.getString(com.renlano.common.R.string.saving),
            recordServiceUUID = recordServiceUUID,
            markDesc = ctx.getString(com.renlano.common.R.string.talkback_flag),
            recordStateDesc = ctx.getString(com.renlano.common.R.string.recording_start),
            saveDesc = ctx.getString(com.renlano.common.R.string.rename_save),
            loadingTitleTalkBack = "",
            versionCode = SmallCardDataUtil.getVersionCode()
        )
    }

    @JvmStatic
    fun refreshUI(needDelay: Boolean = true) {
        if (CardUtils.isSmallVersionCode2OrLater()) {
            CardUtils.refreshSmallCardData()
        } else {
            // Example with two codes and needDelay false: the period is 2*2=4, so counts 0 and 4
            // post and counts 1 to 3 are skipped.
            val size = widgetCodes.size
            if (size == 0) {
                return
            }
            // Forced refreshes always post; other refreshes are throttled by the update counter
            if (needDelay || (cardUpdateCount % (size * REFRESH_RATE)) == 0) {
                widgetCodes.forEach { widgetCode ->
                    if (widgetCode != null) {
                        postUpdateCommand(ctx, widgetCode)
                    }
                }
            }
            // The counter goes up after the check, so the first throttled call after a reset
            // (count 0) always posts.
            if (!needDelay) {
                cardUpdateCount++
            }
        }
    }

    override fun onSaveFileStateChange(
        saveStateCode: Int,
        fileName: String,
        exception: RecoverableSecurityException?
    ) {
        // State 1 shows the loading dialog, state 2 means the save finished, and every other value
        // just hides the dialog.
        when (saveStateCode) {
            1 -> {
                showLoadingDialog = true
            }

            2 -> {
                lastFileName = fileName
                // Falls back to the full file name when title returns null.
                lastFileNameWithOutType = title(fileName) ?: fileName
                showLoadingDialog = false
                showSuccessView = true
                // Posted without a token, so onCloseService does not cancel this reset.
                mainHandler.postDelayed(::refreshUIAfterSaveFileState, DURATION_1500)
            }

            else -> {
                showLoadingDialog = false
            }
        }
        refreshUI()
    }

    @JvmStatic
    fun refreshUIAfterSaveFileState() {
        showSuccessView = false
        refreshUI()
    }

    override fun onRecordNameSet(recordName: String) {
    }

    /**
     * The notice stays visible for 600 ms, and the delayed reset refreshes the card again to hide
     * it.
     */
    private fun checkShowMarkNotice() {
        showMarkNotice = true
        // The token lets onCloseService remove this pending reset.
        mainHandler.postDelayed(::refreshUIAfterMarkNoticeTimeout, TOKEN_CHECK_SHOW_MARK_NOTICE, DURATION_600)
    }

    @JvmStatic
    fun refreshUIAfterMarkNoticeTimeout() {
        showMarkNotice = false
        refreshUI()
    }

    override fun onMarkDataChange(type: Int, markDataId: Int) {
        // Types 0 and 1 are handled the same way; any other type is ignored and causes no refresh.
        when (type) {
            0 -> {
                checkShowMarkNotice()
                refreshUI()
            }

            1 -> {
                checkShowMarkNotice()
                refreshUI()
            }
        }
    }

    fun onRequestPermissionCallBack(isGrantedReadMediaPermission: Boolean, isGrantedRecordPermission: Boolean) {
        // The animation flag is set only when both the read-media and record permissions were
        // granted.
        needRunMarkAndSaveAnimation = isGrantedReadMediaPermission && isGrantedRecordPermission
        DebugUtil.i(TAG, "onRequestPermissionCallBack $isGrantedRecordPermission, needRunMarkAndSaveAnimation = $needRunMarkAndSaveAnimation")
        if (needRunMarkAndSaveAnimation) {
            // Clears the flag after 600 ms; the token lets onCloseService remove this callback
            // first.
            mainHandler.postDelayed(::refreshUIAfterPermissionCallback, TOKEN_NEED_RUN_MARK_AND_SAVE_ANIMATION, DURATION_600)
        }
        refreshUI()
    }

    @JvmStatic
    fun refreshUIAfterPermissionCallback() {
        needRunMarkAndSaveAnimation = false
        refreshUI()
    }

    override fun onReadyService() {
        refreshUI()
    }

    override fun onCloseService() {
        // Pending resets are removed before the flags are cleared, so a late callback cannot fire
        // into the next session.
        mainHandler.removeCallbacksAndMessages(TOKEN_NEED_RUN_MARK_AND_SAVE_ANIMATION)
        mainHandler.removeCallbacksAndMessages(TOKEN_CHECK_SHOW_MARK_NOTICE)
        // A new UUID marks the next service session as distinct in the card data.
        recordServiceUUID = UUID.randomUUID().toString()
        showMarkNotice = false
        needRunMarkAndSaveAnimation = false
        cardUpdateCount = 0
        refreshUI()
    }

    override fun onRecordStatusChange(recorderState: Int) {
        refreshUI()
    }

    override fun onWaveStateChange(waveState: Int) {
        if (RecorderActionBridge.isFromOtherApp()) {
            return
        }
        // Wave state 2 uses the throttled path; any other wave state forces a refresh. Nothing is
        // refreshed while recording belongs to another app.
        refreshUI(waveState != 2)
    }

    override fun onRecordCallConnected() {
        refreshUI()
    }

    override fun onConfigurationChanged() {
    }

    override fun getCustomDataId(): String {
        return CUSTOM_DATA_ID
    }

    /**
     * CHECK_RECORDER_PERMISSION, check_can_start_service and REFRESH_DATA return a Bundle with
     * their result under "data"; every other method returns null. Mark, save, status and
     * clear-task actions do nothing while recording belongs to another app.
     */
    fun parseMethod(method: String, widgetCode: String): Bundle? {
        DebugUtil.i(
            TAG,
            "parseMethod = $method, widgetCode = $widgetCode, size = ${widgetCodes.size}"
        )
        val isFromOtherApp = RecorderActionBridge.isFromOtherApp()
        when (method) {
            CARD_ADD_TEXT_MARK -> {
                if (!isFromOtherApp) {
                    addTextMark()
                }
            }
            CARD_SAVE_RECORDER_FILE -> {
                if (!isFromOtherApp) {
                    saveRecorderFile()
                }
            }
            CARD_SWITCH_RECORDER_STATUS -> {
                if (!isFromOtherApp) {
                    switchRecorderStatus()
                }
            }
            CHECK_RECORDER_PERMISSION -> {
                val bundle = Bundle()
                bundle.putBoolean("data", checkRecorderPermission())
                return bundle
            }
            "clear_all_Task" -> {
                // Task clearing also requires that the recorder service has not been initialized.
                if (!isFromOtherApp && !RecorderActionBridge.hasInitRecorderService()) {
                    ActivityTaskUtils.clearAllTask()
                }
            }
            "check_can_start_service" -> {
                val bundle = Bundle()
                bundle.putBoolean("data", checkCanStartService())
                return bundle
            }
            REFRESH_DATA -> {
                val bundle = Bundle()
                val isOPExt: Boolean = FeatureOption.isOPExt()
                // Builds data under a fixed card code picked by device feature, not under the
                // caller's widgetCode.
                val smallCardCustomData = getCustomData(if (isOPExt) ONE_PLUS_SMALL_CARD_TYPE else SMALL_CARD_TYPE)
                bundle.putString("data", smallCardCustomData)
                return bundle
            }
            ON_VISIBLE -> {
                // Visibility changes update the tracked codes at once, but the refresh itself is
                // queued on the main thread.
                addWidgetCodesOnResume(widgetCode)
                mainHandler.post { refreshUI() }
            }
            ON_INVISIBLE -> {
                removeWidgetCodeOnPause(widgetCode)
                mainHandler.post { refreshUI() }
            }
        }
        return null
    }

    private fun checkRecorderPermission(): Boolean {
        // Checks run in order and stop at the first failure: a pending user notice (next action
        // 0), then read-audio permission, then record-audio permission.
        return when {
            PermissionUtils.getNextAction() == 0 -> {
                DebugUtil.i(TAG, "SHOULD_SHOW_USER_NOTICE")
                false
            }
            !PermissionUtils.hasReadAudioPermission() -> {
                DebugUtil.i(TAG, "hasReadAudioPermission")
                false
            }
            !PermissionUtils.hasRecordAudioPermission() -> {
                DebugUtil.i(TAG, "hasRecordAudioPermission")
                false
            }
            else -> {
                true
            }
        }
    }

    private fun switchRecorderStatus() {
        // Without an initialized service, or during an audio-mode change pause, the status does
        // not change; the card is just refreshed, with a toast in the pause case.
        if (RecorderActionBridge.hasInitRecorderService()) {
            if (!RecorderActionBridge.isAudioModeChangePause()) {
                RecorderActionBridge.switchRecorderStatus("record_status_small_card")
            } else {
                ToastManager.showShortToast(ctx, com.renlano.common.R.string.in_call_not_record)
                refreshUI()
            }
        } else {
            refreshUI()
        }
    }

    private fun addTextMark() {
        if (canAddTextMark()) {
            // Clears the binder caller's identity so addMark runs under this process's identity,
            // then restores it with the returned token.
            val token = Binder.clearCallingIdentity()
            // The mark takes its timestamp from the bridge's current amplitude time.
            RecorderActionBridge.addMark(MarkMetaData(currentTimeMillis = RecorderActionBridge.getAmplitudeCurrentTime()))
            Binder.restoreCallingIdentity(token)
            BuryingPoint.addClickRecordTextMarkInSmallCard()
        } else {
            // The limit toast is shown only when marking is refused because the mark count is over
            // the maximum; other refusals stay silent.
            if (RecorderActionBridge.checkMarkDataMoreThanMax()) {
                ToastManager.showShortToast(ctx, com.renlano.common.R.string.photo_mark_recommend_mark_limit)
            }
        }
        // Refreshes in every case so the card shows the current mark state.
        refreshUI()
    }

    private fun canAddTextMark(): Boolean {
        return RecorderActionBridge.isMarkEnabledFull()
    }

    private fun saveRecorderFile() {
        val hasInitRecorderService = RecorderActionBridge.hasInitRecorderService()
        // Saving is requested only when the recorder service exists; otherwise the card is just
        // refreshed.
        if (hasInitRecorderService) {
            BuryingPoint.addClickSaveRecord("4")
            RecorderActionBridge.saveRecordInfo(3)
        } else {
            refreshUI()
        }
    }

    /**
     * Fails at once if checkModeCanRecord(true) is false. Otherwise it refuses, with a conflict
     * toast, when a recording is already running.
     */
    private fun checkCanStartService(): Boolean {
        val hasRecordAudioPermission = RecorderActionBridge.checkModeCanRecord(true)
        if (!hasRecordAudioPermission) {
            return false
        }
        val isRecording = RecorderActionBridge.isAlreadyRecording()
        DebugUtil.w(TAG, "isRecording = $isRecording")
        return when {
            isRecording -> {
                ToastManager.showShortToast(ctx, com.renlano.common.R.string.record_conflict)
                false
            }
            else -> true
        }
    }
}
