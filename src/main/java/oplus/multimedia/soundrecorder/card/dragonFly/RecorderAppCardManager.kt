/*
 * Feeds a dragonfly app card with recorder state and turns the card's method calls into recorder
 * actions. As a RecordStateListener on RecorderActionBridge, it reacts to status, save, mark and
 * call events by setting short-lived notice flags and calling refreshUI. refreshUI either asks
 * CardUtils to refresh or posts an update command to each registered widget code. The card then
 * pulls its content through parseMethod, whose refresh branch has getCustomData build an
 * AppCardData from the bridge, the notice flags and the locally held save state, serialized to
 * JSON. Widget codes join and leave a shared list as cards turn visible or hidden, and all notice
 * timers run on the main looper.
 */
package oplus.multimedia.soundrecorder.card.dragonFly

import oplus.multimedia.soundrecorder.card.small.RecorderState
import oplus.multimedia.soundrecorder.card.small.SaveFileState
import android.app.RecoverableSecurityException
import android.graphics.Color
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.TimeUtils
import com.renlano.common.card.AppCardManager
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.record.R
import java.util.concurrent.CopyOnWriteArrayList
import oplus.multimedia.soundrecorder.card.CardUtils
import recorder2.RecorderActionBridge
import app.recording.RecordStateListener
import storage.GsonUtil
import storage.RecorderFlavor

/**
 * Singleton, so the notice flags, widget codes, update counter and save state below are shared by
 * every card instance and every listener callback.
 */
object RecorderAppCardManager : AppCardManager(), RecordStateListener {

    /**
     * Lazy, so the application is looked up only on first use by a string, color or update call.
     */
    private val ctx: BaseApplication by lazy { BaseApplication.getApplication() }

    const val CARD_TAG = "RecorderAppCardTag"

    /**
     * Key under which parseMethod stores every result, whether it is the JSON string, the
     * permission boolean or the start-service int.
     */
    private const val CUSTOM_DATA_TAG = "data"
    private const val CUSTOM_DATA_ID = "AppCardEngineView"
    /**
     * Returned by CHECK_START_SERVICE when the bridge reports that the current mode cannot record;
     * ENABLE is returned when it can.
     */
    private const val UN_ENABLE_CALL = -1
    private const val ENABLE = 0
    private const val REFRESH_DATA = "refresh_data"
    private const val CHECK_START_SERVICE = "check_start_service"
    private const val CHECK_RECORDER_PERMISSION = "check_recorder_permission"

    /**
     * With playVibrate false, refreshUI pushes updates only when cardUpdateCount is a multiple of
     * this, i.e. every second call.
     */
    private const val REFRESH_RATE = 2
    /**
     * Upper bound on how many trailing amplitudes getCustomData puts into lastAmps.
     */
    private const val WAVE_MAX_SIZE = 50

    // 主线程Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Held as one instance so setLocalUnStandardSaveState can remove a pending post before posting
     * it again.
     */
    private val resetLocalSaveStateRunnable = Runnable { runResetLocalSaveState() }

    private const val DELAY_150 = 150L
    /**
     * Counts refreshUI calls made with playVibrate false, and is reset to 0 in onCloseService.
     */
    private var cardUpdateCount = 0

    // 卡片提示显示1.5秒后自动消失
    // 是否显示标记成功提示
    private var showMarkNotice = false

    // 是否显示标记数量已达上限提示
    private var showNoMarkNotice = false

    // 是否显示静音提示
    private var showMuteNotice = false

    // 是否显示通话恢复录音提示
    private var showDisConnectedCallNotice = false

    // 是否显示通话暂停录音提示
    private var showConnectedCallNotice = false

    // 是否显示通话中无法录音提示
    private var showInCallNotice = false
    private const val DURATION_1500 = 1500L
    /**
     * Passed by the REFRESH_DATA branch as the widgetCode argument of getCustomData, so the JSON
     * carries this fixed string, not the caller's code.
     */
    private const val DRAGON_FLY_CARD_TYPE = "callFromDragonFlyCard&0&0"

    // 已注册卡片的widgetCode
    private val widgetCodes: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    /**
     * Set only when onSaveFileStateChange reports state 2; until then the card shows an empty
     * name.
     */
    private var lastFileName: String = ""

    /**
     * Save state used by getCustomData; any value other than -1 is treated as saving and disables
     * the card's buttons.
     */
    private var localUnStandardSaveState: Int

    init {
        // Starts from the bridge's status; onReadyService and runResetLocalSaveState reread it
        // later.
        localUnStandardSaveState = RecorderActionBridge.status

        // 注册录音状态监听
        if (FeatureOption.isHasSupportDragonfly()) {
            RecorderActionBridge.addListener(this)
        }
    }

    private fun checkShowConnectedCallNotice() {
        // Sets the flag without refreshing; it appears on the next refresh, such as the one
        // onRecordCallConnected makes right after this call.
        showConnectedCallNotice = true
        // Each call posts its own hide callback, which clears the flag and refreshes after 1.5 s.
        mainHandler.postDelayed(::runHideConnectedCallNotice, DURATION_1500)
    }

    @JvmStatic
    fun runHideConnectedCallNotice() {
        showConnectedCallNotice = false
        refreshUI()
    }

    private fun checkShowDisConnectedCallNotice() {
        showDisConnectedCallNotice = true
        mainHandler.postDelayed(::runHideDisConnectedCallNotice, DURATION_1500)
    }

    @JvmStatic
    fun runHideDisConnectedCallNotice() {
        showDisConnectedCallNotice = false
        refreshUI()
    }

    private fun checkShowInCallNotice() {
        // Unlike the call and mute notices, this one refreshes at once, because it can be
        // triggered from parseMethod or switchRecorderStatus, where no refresh follows.
        showInCallNotice = true
        refreshUI()
        mainHandler.postDelayed(::runHideInCallNotice, DURATION_1500)
    }

    @JvmStatic
    fun runHideInCallNotice() {
        showInCallNotice = false
        refreshUI()
    }

    private fun checkShowMarkNotice() {
        showMarkNotice = true
        refreshUI()
        mainHandler.postDelayed(::runHideMarkNotice, DURATION_1500)
    }

    @JvmStatic
    fun runHideMarkNotice() {
        showMarkNotice = false
        refreshUI()
    }

    private fun checkShowMuteNotice() {
        // Only the flag is set here; onRecordStatusChange calls refreshUI right after, which shows
        // it.
        showMuteNotice = true
        mainHandler.postDelayed(::runHideMuteNotice, DURATION_1500)
    }

    @JvmStatic
    fun runHideMuteNotice() {
        showMuteNotice = false
        refreshUI()
    }

    private fun checkShowNoMarkNotice() {
        showNoMarkNotice = true
        refreshUI()
        mainHandler.postDelayed(::runHideNoMarkNotice, DURATION_1500)
    }

    @JvmStatic
    fun runHideNoMarkNotice() {
        showNoMarkNotice = false
        refreshUI()
    }

    /**
     * Shifts save states 0..3 up by one for the card and pairs them with the saving text; for
     * example 2 gives (3, is_saving), while -1 or any other value gives (0, null).
     */
    private fun getSaveStateAndText(saveState: Int): Pair<Int, String?> {
        return when (saveState) {
            3 -> {
                4 to this.ctx.getString(com.renlano.common.R.string.is_saving)
            }

            2 -> {
                3 to this.ctx.getString(com.renlano.common.R.string.is_saving)
            }

            1 -> {
                2 to this.ctx.getString(com.renlano.common.R.string.is_saving)
            }

            0 -> {
                1 to this.ctx.getString(com.renlano.common.R.string.is_saving)
            }

            else -> {
                0 to null
            }
        }
    }

    /**
     * playVibrate true forces a push to every widget; false throttles by REFRESH_RATE. Example
     * with four calls using false: count 0 pushes, 1 skips, 2 pushes, 3 skips.
     */
    private fun refreshUI(playVibrate: Boolean = true) {
        if (!FeatureOption.isHasSupportDragonfly()) return
        // On this branch the throttle and the widget list are bypassed and CardUtils does the
        // refresh.
        if (CardUtils.isDragonFlyVersionCode2OrLater()) {
            CardUtils.refreshDragonFlyCardData()
        } else {
            // With no visible card there is nothing to post to, and the counter is not advanced
            // either.
            if (widgetCodes.size == 0) {
                return
            }
            if (playVibrate || cardUpdateCount % REFRESH_RATE == 0) {
                widgetCodes.forEach { code ->
                    if (code != null) {
                        postUpdateCommand(this.ctx, code)
                    }
                }
            }
            if (!playVibrate) {
                cardUpdateCount++
            }
        }
    }

    // 添加录音书签
    private fun addTextMark() {
        // With no recorder service a refresh lets the card show its idle state instead of adding a
        // mark.
        if (!RecorderActionBridge.hasInitRecorderService()) {
            refreshUI()
            return
        }
        // Checked before isMarkEnabledFull, so at the limit the user sees the limit notice rather
        // than nothing.
        if (RecorderActionBridge.checkMarkDataMoreThanMax()) {
            checkShowNoMarkNotice()
            return
        }
        if (!RecorderActionBridge.isMarkEnabledFull()) {
            return
        }
        // Clears the binder caller identity so that addMark runs as this process, not as the card
        // host that made the call; the identity is restored right after.
        val token = Binder.clearCallingIdentity()
        // The mark is stamped with the bridge's current amplitude time, the same clock the card
        // shows as timeText.
        RecorderActionBridge.addMark(MarkMetaData(currentTimeMillis = RecorderActionBridge.getAmplitudeCurrentTime()))
        Binder.restoreCallingIdentity(token)
    }

    // 保存录音文件
    private fun saveRecorderFile() {
        if (RecorderActionBridge.hasInitRecorderService()) {
            // Passes 3 to the bridge; the resulting save progress comes back through
            // onSaveFileStateChange.
            RecorderActionBridge.saveRecordInfo(3)
        } else {
            refreshUI()
        }
    }

    private const val CARD_ADD_TEXT_MARK: String = "add_text_mark"
    private const val CARD_ON_VISIBLE: String = "on_visible"
    private const val CARD_ON_IN_VISIBLE: String = "on_in_visible"
    private const val CARD_SWITCH_RECORDER_STATUS: String = "switch_recorder_status"
    private const val CARD_SAVE_RECORDER_FILE: String = "save_recorder_file"

    /**
     * Stores every reported save state; only state 2 schedules a reread, so other states persist
     * until a later callback replaces them.
     */
    private fun setLocalUnStandardSaveState(saveState: Int) {
        localUnStandardSaveState = saveState
        if (localUnStandardSaveState == 2) {
            // Drops any pending save state reset, keeping the notice timers, then rereads
            // the status from the bridge after 150 ms.
            mainHandler.removeCallbacks(resetLocalSaveStateRunnable)
            mainHandler.postDelayed(resetLocalSaveStateRunnable, DELAY_150)
        }
    }

    @JvmStatic
    fun runResetLocalSaveState() {
        // Replaces the local save state with the bridge status, so that after a save ends the card
        // can leave the saving state without a further callback.
        DebugUtil.i(CARD_TAG, "run runnable")
        localUnStandardSaveState = RecorderActionBridge.status
        refreshUI()
    }

    private fun switchRecorderStatus() {
        if (RecorderActionBridge.hasInitRecorderService()) {
            // While the audio mode has paused recording, the switch is refused and the in-call
            // notice is flashed instead.
            if (!RecorderActionBridge.isAudioModeChangePause()) {
                RecorderActionBridge.switchRecorderStatus("record_status_app_card")
            } else {
                checkShowInCallNotice()
            }
        } else {
            refreshUI()
        }
    }

    /**
     * Posts an update only for a code that is new; unlike addWidgetCodesOnResume, empty codes are
     * accepted.
     */
    fun addWidgetCodes(widgetCode: String) {
        if (!widgetCodes.contains(widgetCode)) {
            widgetCodes.add(widgetCode)
            postUpdateCommand(this.ctx, widgetCode)
        }
    }

    /**
     * 卡片OnResume时，注册卡片的code到集合中, 同时通知刷新一次
     */
    fun addWidgetCodesOnResume(widgetCode: String) {
        if (widgetCode.isEmpty()) return
        if (!widgetCodes.contains(widgetCode)) {
            widgetCodes.add(widgetCode)
        }
        // Posts even when the code was already listed, so a card that becomes visible again is
        // refreshed once.
        postUpdateCommand(this.ctx, widgetCode)
    }

    /**
     * 处理卡片调用的方法
     */
    fun parseMethod(method: String, widgetCode: String): Bundle? {
        // Each method string selects one branch; unknown methods, and the branches that only
        // trigger actions, return null.
        DebugUtil.i(CARD_TAG, "method = $method,widgetCode = $widgetCode")
        return when (method) {
            REFRESH_DATA -> {
                Bundle().also {
                    it.putString(CUSTOM_DATA_TAG, getCustomData(DRAGON_FLY_CARD_TYPE))
                }
            }

            CHECK_RECORDER_PERMISSION -> {
                Bundle().also {
                    it.putBoolean(CUSTOM_DATA_TAG, checkRecorderPermission())
                }
            }

            CHECK_START_SERVICE -> {
                Bundle().also {
                    // When the mode cannot record, the card gets -1 and the in-call notice is
                    // shown; otherwise it gets 0.
                    val canRecord = RecorderActionBridge.checkModeCanRecord(false)
                    val value = if (canRecord) ENABLE else UN_ENABLE_CALL
                    if (value == UN_ENABLE_CALL) {
                        checkShowInCallNotice()
                    }
                    it.putInt(CUSTOM_DATA_TAG, value)
                }
            }

            CARD_ADD_TEXT_MARK -> {
                addTextMark()
                null
            }

            CARD_SAVE_RECORDER_FILE -> {
                saveRecorderFile()
                null
            }

            CARD_SWITCH_RECORDER_STATUS -> {
                switchRecorderStatus()
                null
            }

            CARD_ON_VISIBLE -> {
                addWidgetCodesOnResume(widgetCode)
                null
            }

            CARD_ON_IN_VISIBLE -> {
                removeWidgetCodeOnPause(widgetCode)
                null
            }

            else -> null
        }
    }

    fun removeWidgetCodeOnPause(widgetCode: String) {
        if (widgetCode.isEmpty()) return
        // removeAll drops every copy of the code, though the add paths keep at most one.
        widgetCodes.removeAll { it == widgetCode }
    }

    override fun getCustomDataTag(): String {
        return CUSTOM_DATA_TAG
    }

    override fun getCustomDataId(): String {
        return CUSTOM_DATA_ID
    }

    /**
     * Builds the card state in order: recorder status, save state, notice text, button enablement,
     * then waveform. Any exception yields an empty string instead of JSON.
     */
    override fun getCustomData(widgetCode: String): String {
        try {
            // 1. 判断当前状态
            // 2. 获取新生成等文件名
            // 3. 获取波形数据：当前时间、波形数据
            var finalCurrentTime = RecorderActionBridge.getAmplitudeCurrentTime()
            var hint = ""
            var buttonBg = R.drawable.dragon_fly_ripple_bg
            val saveTransformState = getSaveFileState()
            // While saving, the card keeps the status from before the save, falling back to the
            // current one, so the record icon does not jump mid-save.
            val recordStatus = if (isSavingState(saveTransformState)) {  // 保存中，展示之前的状态
                RecorderActionBridge.getRecordStatusBeforeSaving() ?: RecorderActionBridge.getCurrentStatus()
            } else {
                RecorderActionBridge.getCurrentStatus()
            }
            // recorder status
            val finalState: Int
            var recordRes: Int
            // Status 1 selects the recording hint and icon, 2 the pause ones; any other value,
            // including initial, selects the start ones and finalState 0.
            when (recordStatus) {
                1 -> {
                    hint = ctx.getString(com.renlano.common.R.string.recording_notify_talk_back)
                    finalState = 1
                    recordRes = R.drawable.ic_record_recording
                }

                2 -> {
                    hint = ctx.getString(com.renlano.common.R.string.record_pause_tips)
                    finalState = 2
                    recordRes = R.drawable.ic_record_pause
                }

                else -> {
                    hint = ctx.getString(com.renlano.common.R.string.recording_start)
                    finalState = 0
                    recordRes = R.drawable.ic_record_init
                }
            }
            // save Transform State && msg
            val saveStateAndText = getSaveStateAndText(saveTransformState)
            var finalTransFormString = saveStateAndText.second ?: ""
            val finalSaveTransformState = saveStateAndText.first
            // 非保存状态时才可操作
            val canClick = !isSavingState(saveTransformState)
            var markBackground = R.drawable.dragon_fly_no_ripple_bg
            var markRes = R.drawable.ic_mark_disable
            var saveRes = R.drawable.ic_save_disable
            var recordBackground: Int
            var markEnable = false
            var saveEnable = false
            var recordEnable = false

            // 提示文案：标记数量上限提示优先于标记成功提示
            if (showNoMarkNotice) {
                finalTransFormString = ctx.getString(com.renlano.common.R.string.photo_mark_recommend_mark_limit)
            } else if (showMarkNotice) {
                finalTransFormString =
                    ctx.getString(com.renlano.common.R.string.notification_marked, TimeUtils.getFormatTimeExclusiveMill(RecorderActionBridge.getLastMarkTime()))
            }

            // 书签按钮逻辑
            if (RecorderActionBridge.isMarkEnabledFull()) {
                markRes = R.drawable.ic_mark_normal
                markBackground = R.drawable.dragon_fly_ripple_bg
                markEnable = true
            }

            // 录音按钮逻辑
            if (canClick && RecorderActionBridge.isAudioModeChangePause()) {
                recordEnable = false
                recordRes = R.drawable.ic_record_pause_disabled
                recordBackground = R.drawable.dragon_fly_no_ripple_bg
            } else {
                recordEnable = true
                recordBackground = buttonBg
            }

            // 保存按钮逻辑，保存中时所有按钮不可用
            if (canClick) {
                saveEnable = true
                saveRes = R.drawable.ic_save_normal
            } else {
                recordEnable = false
                saveEnable = false
                markRes = R.drawable.ic_mark_disable
                saveRes = R.drawable.ic_save_disable
                markEnable = false
                buttonBg = R.drawable.dragon_fly_no_ripple_bg
                recordBackground = R.drawable.dragon_fly_no_ripple_bg
                markBackground = R.drawable.dragon_fly_no_ripple_bg
            }

            if (showConnectedCallNotice) {
                finalTransFormString = ctx.getString(com.renlano.common.R.string.call_record_pause)
            }
            if (showDisConnectedCallNotice) {
                finalTransFormString = ctx.getString(com.renlano.common.R.string.call_record_resuem)
            }
            if (showMuteNotice) {
                finalTransFormString = ctx.getString(com.renlano.common.R.string.record_mute_tips)
            }
            if (showInCallNotice) {
                finalTransFormString = ctx.getString(com.renlano.common.R.string.in_call_not_record)
            }
            val amplitudes: List<Int> = RecorderActionBridge.getAmplitudeList()
            // Keeps only the last WAVE_MAX_SIZE values: with 120 amplitudes, subList(70, 120)
            // gives 50, while ampsSize still reports 120.
            val recentMarks = (if (amplitudes.size > WAVE_MAX_SIZE) {
                amplitudes.subList(amplitudes.size - WAVE_MAX_SIZE, amplitudes.size)
            } else {
                amplitudes
            }).toList()
            val flavor = RecorderFlavor.getInstance()

            val appCardData = AppCardData(
                packageName = flavor.getPackageName(),
                widgetCode = widgetCode,
                recordState = finalState,
                saveFileState = finalSaveTransformState,
                timeText = TimeUtils.getFormatTimeByMillisecond(finalCurrentTime),
                timeTextColor = ctx.getColor(R.color.dragon_fly_time_text_color),
                timeDes = TimeUtils.getDurationHint(this.ctx, finalCurrentTime),
                stateText = finalTransFormString,
                recorderName = this.ctx.getString(com.renlano.common.R.string.app_name_main),
                stateTextColor = this.ctx.getColor(R.color.dragon_fly_state_Text_Color_Normal),
                fileName = lastFileName,
                markSrc = markRes,
                saveFileSrc = saveRes,
                recordStateSrc = recordRes,
                markRippleSrc = markBackground,
                stateRippleSrc = recordBackground,
                saveRippleSrc = buttonBg,
                ampsSize = amplitudes.size,
                lastAmps = recentMarks,
                cardColor = Color.parseColor("#FAFAFA"),
                cardWaveColor = Color.parseColor("#D9000000"),
                cardDashWaveColor = Color.parseColor("#D9666666"),
                markEnabled = markEnable,
                switchEnabled = recordEnable,
                saveEnabled = saveEnable,
                markDesc = ctx.getString(com.renlano.common.R.string.talkback_flag),
                recordStateDesc = hint,
                saveDesc = ctx.getString(com.renlano.common.R.string.rename_save),
            )
            return GsonUtil.toJson(appCardData)
        } catch (e: Exception) {
            return ""
        }
    }

    override fun onConfigurationChanged() {

        // ignore
    }

    override fun onWaveStateChange(state: Int) {
        // Wave state 2 refreshes with playVibrate false, so those frequent updates go through the
        // every-second-call throttle in refreshUI.
        refreshUI(state != 2)
    }

    override fun onRecordStatusChange(status: Int) {
        // 开始录音时检查是否需要显示静音提示
        if (status == 1) {
            val volume = RecorderActionBridge.getLastStatus() ?: -1
            if (volume != 2 && BaseApplication.sNeedToNormalRingMode) {
                checkShowMuteNotice()
            }
        }
        refreshUI()
    }

    override fun onRecordCallConnected() {
        // Paused (2) with an audio-mode pause that needs resuming shows the connected-call notice;
        // recording (1) shows the disconnected-call notice; other states only refresh.
        if (RecorderActionBridge.getCurrentStatus() == 2) {
            if (RecorderActionBridge.isAudioModeChangePause() && RecorderActionBridge.isNeedResume()) {
                checkShowConnectedCallNotice()
            }
        } else if (RecorderActionBridge.getCurrentStatus() == 1) {
            checkShowDisConnectedCallNotice()
        }
        refreshUI()
    }

    override fun onSaveFileStateChange(transformState: Int, fileName: String, exception: RecoverableSecurityException?) {
        // Only state 2 carries the file name kept for the card; the state is stored for every
        // value.
        if (2 == transformState) {
            lastFileName = fileName
        }
        setLocalUnStandardSaveState(transformState)
        refreshUI()
    }

    override fun onCloseService() {
        // All notice flags are cleared on close; pending hide callbacks still run and simply clear
        // them again.
        showMarkNotice = false
        showNoMarkNotice = false
        showMuteNotice = false
        showDisConnectedCallNotice = false
        showConnectedCallNotice = false
        showInCallNotice = false
        refreshUI()
        // Reset after the refresh, so the next throttled series starts pushing on its first call.
        cardUpdateCount = 0
    }

    override fun onMarkDataChange(markType: Int, currentMarkSize: Int) {
        // Mark types 0 and 1 flash the marked notice; other types change nothing on the card.
        if (markType == 0 || markType == 1) {
            checkShowMarkNotice()
        }
    }

    override fun onRecordNameSet(recordName: String) {
        // ignores
    }

    override fun onReadyService() {
        // Resyncs the save state when the service becomes ready, since callbacks received before
        // that may be stale.
        localUnStandardSaveState = RecorderActionBridge.status
        refreshUI()
    }

    private fun checkRecorderPermission(): Boolean {
        // Clears all activity tasks before any check, so this runs even when permission is
        // refused.
        ActivityTaskUtils.clearAllTask()
        // A next action of 0 fails at once, before the two audio permissions are checked.
        if (PermissionUtils.getNextAction() == 0) {
            DebugUtil.i(CARD_TAG, "SHOULD_SHOW_USER_NOTICE")
            return false
        }
        if (!PermissionUtils.hasReadAudioPermission()) {
            DebugUtil.i(CARD_TAG, "hasReadAudioPermission")
            return false
        }
        if (!PermissionUtils.hasRecordAudioPermission()) {
            DebugUtil.i(CARD_TAG, "hasRecordAudioPermission")
            return false
        }
        return true
    }

    private fun getSaveFileState(): Int {
        return localUnStandardSaveState
    }

    private fun isSavingState(saveTransFormState: Int): Boolean {
        // Only -1 counts as not saving; for example state 2 counts as saving until
        // runResetLocalSaveState rereads the bridge.
        return saveTransFormState != -1
    }
}
