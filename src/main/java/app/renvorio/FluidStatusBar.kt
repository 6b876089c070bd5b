/*
 * Drives a status-bar card through SeedlingBridge and keeps showState in step with the bridge's
 * answers. A show request moves DEFAULT to REQUESTING, and a true result moves it to SHOWING. A
 * failed show is retried once, then the card is force-dismissed and RecordStatusBarHelper is shown
 * instead; a hide is retried once and sets DEFAULT on success. Recorder state flows from
 * RecorderFacade and RecorderActionBridge through buildSeedlingData into buildJsonData, which
 * builds the payload and keeps the snapshot as currentData for the next comparison. A main-looper
 * handler carries the hourly re-show and the delayed refresh after a mark change, and dismiss
 * clears both along with the cached data.
 */
package app.renvorio

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.bridge.SeedlingBridge
import app.recorder.api.RecorderFacade
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import org.json.JSONObject
import recorder2.RecorderActionBridge

/**
 * 灵动卡片状态栏的显示、刷新与消失
 */
object FluidStatusBar {
    private const val TAG = "RenvoRioStatusBar"
    /**
     * 3,600,000 ms is one hour: each run of showRunnable calls show, which reposts it with this
     * delay, so it repeats hourly until dismiss removes the handler's callbacks.
     */
    private const val SHOW_DELAY_TIME_LONG = 3600000L

    /**
     * Last snapshot turned into JSON by buildJsonData; it is used to skip unchanged refreshes,
     * detect mark-time changes and pick button transition animations. dismiss sets it to null.
     */
    private var currentData: SeedlingDataInfo? = null
    /**
     * Set by buildJsonData when the mark time changes; while true the label shows the marked-time
     * text instead of status text, and refresh clears it once the mark time stops changing.
     */
    private var timeChanged = false
    /**
     * releaseTimerAndData does nothing unless this is true, and while it is true buildJsonData
     * returns only currentData's saved state.
     */
    var hideTimerRunning = false

    /**
     * Main looper, so showRunnable and refreshRunnable run on the UI thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Forces a show with reason showRunnable; if no application is available it returns without
     * reposting.
     */
    val showRunnable: Runnable by lazy { Runnable {
        val application = BaseApplication.getApplication() ?: return@Runnable
        DebugUtil.d(TAG, "showRunnable, from = showRunnable", true)
        show(application, true, "showRunnable")
    } }
    private val refreshRunnable: Runnable by lazy {
        Runnable { refresh() }
    }

    /**
     * Its callback force-removes the card through releaseTimerAndData, which also cancels and
     * clears the timer held here.
     */
    private val closeTimer: TimerState by lazy {TimerState { form ->
        DebugUtil.d(TAG, " FluidStatusBarCloseTimer form = $form")
        releaseTimerAndData(form, true)
    }}
    /**
     * Each holder's lambda leads into the same retry path used when the bridge reports false:
     * processShowFailed for showing, processHideFailed for hiding.
     */
    private val showTimer: TimerCallbackHolder by lazy { TimerCallbackHolder { processShowFailed(BaseApplication.getAppContext(), "failedAndRetry") } }
    private val hideTimer: TimerCallbackHolder by lazy { TimerCallbackHolder { processHideFailed(BaseApplication.getAppContext(), "failedAndRetry") } }

    /**
     * Volatile because bridge result callbacks write it as well as direct calls. DEFAULT means no
     * card, REQUESTING a show is pending, SHOWING the bridge confirmed it.
     */
    @Volatile
    private var showState = ShowState.DEFAULT
    /**
     * Show retry budget; show resets it to 1, so each show allows one retry before falling back.
     */
    @Volatile
    private var startRetryTimes = 1
    /**
     * Hide retry budget; dismiss resets it to 1, allowing one retry per dismiss.
     */
    @Volatile
    private var endRetryTimes = 1

    /**
     * 隐藏/显示窗口失败后的重试
     */
    private fun processHideFailed(context: Context, from: String) {
        // Once the budget is used up, a further failed hide is only logged and showState keeps its
        // current value.
        DebugUtil.w(TAG, "processHideFailed, endRetryTimes = $endRetryTimes", true)
        if (endRetryTimes > 0) {
            endRetryTimes--
            dismissInternal(context, from, false)
        }
    }

    private fun processShowFailed(context: Context, from: String) {
        DebugUtil.w(TAG, "processShowFailed, from = $from" +
                ", startRetryTimes = $startRetryTimes"
            , true)
        // Example: show sets the budget to 1; the first failure decrements it to 0 and calls
        // showInternal again; a second failure takes the else branch.
        if (startRetryTimes > 0) {
            startRetryTimes--
            showInternal(context, from)
        } else {
            // Out of retries: force-dismiss the card, flag the failure and show the
            // RecordStatusBarHelper bar in its place.
            showState = ShowState.DEFAULT
            dismiss(context, true, from)
            RecordStatusBarHelper.fluidShowFailed = true
            RecordStatusBarHelper.show(context, from)
        }
    }

    /** 刷新灵动卡片
     * @param from 刷新原因
     * @param forceRefresh 是否强制刷新
     * @param buildFrom 获取数据缘故
     */
    fun refreshSeedlingData(
        from: String,
        forceRefresh: Boolean = false,
        buildFrom: String? = null
    ) {
        val logBuilder = StringBuilder("refreshSeedlingData from = ")
            .append(from)
            .append(",forceRefresh = ")
            .append(forceRefresh)
            .append(",showState = ")
            .append(showState)
        DebugUtil.d(TAG, logBuilder.toString())
        // Pushes only to a confirmed SHOWING card; a pending or hidden card is skipped.
        if (isShowing(true).not()) {
            return
        }

        val data = buildSeedlingData(buildFrom)
        // Unless forced, nothing is sent when the new snapshot equals the last pushed one; in that
        // case buildJsonData is not called and currentData is unchanged.
        if (forceRefresh.not() && data == currentData) {
            return
        }
        SeedlingBridge.refreshSeedlingData(buildJsonData(data))
    }

    /**
     * 显示灵动卡片，失败后重试
     */
    private fun showInternal(context: Context, from: String) {
        DebugUtil.d(TAG, "showInternal, showState = $showState, from = $from", true)
        // A forced re-show of a SHOWING card keeps SHOWING; otherwise the state becomes
        // REQUESTING.
        if (isShowing(true).not()) {
            showState = ShowState.REQUESTING
        }

        val seedlingData = buildSeedlingData()
        val data = buildJsonData(seedlingData).toString()
        // The payload goes to the bridge as a JSON string under initData, not as a nested object.
        val initData = JSONObject().apply {
            put("initData", data)
        }
        SeedlingBridge.showSeedlingStatusBar(initData) { result ->
            DebugUtil.d(TAG, "showInternal,callback result=$result,showState=$showState")
            // Only a pending request is promoted, so if dismiss reset the state to DEFAULT in the
            // meantime, a late success does not mark the card as shown.
            if (result && showState == ShowState.REQUESTING) {
                showState = ShowState.SHOWING
            }
            //直接取消
            showTimer.cancelTimer()
            if (!result) {
                processShowFailed(context, from)
            }

        }
        showTimer.scheduleTimer()
    }

    /** 释放倒计时及相关数据
     * @param from 消失原因
     * @param forceRemove 是否强制消失
     */
    fun releaseTimerAndData(from: String, forceRemove: Boolean) {
        DebugUtil.w(TAG, "releaseTimerAndData, from = $from ,isHideCardTimerRun =" +
                " $hideTimerRunning", true)
        val application = BaseApplication.getApplication() ?: return
        // Acts only while hideTimerRunning is set, and clears it first so a repeated call does
        // nothing.
        if (hideTimerRunning) {
            hideTimerRunning = false
            showState = ShowState.DEFAULT
            closeTimer.timer?.cancel()
            closeTimer.timer = null
            // A forced removal goes through dismiss, which hides the card and clears the handler
            // and cached data; otherwise only the handler and cached data are cleared, without a
            // hide request.
            if (forceRemove) {
                dismiss(application, true, from)
            } else {
                mainHandler.removeCallbacksAndMessages(null)
                currentData = null
                timeChanged = false
            }
            // The bridge is released in both branches.
            SeedlingBridge.release()
        }
    }

    /** 消失灵动卡片
     * @param ctx
     * @param forceDismiss 是否强制消失
     * @param from 消失原因
     */
    fun dismiss(ctx: Context, forceDismiss: Boolean, from: String) {
        DebugUtil.d(TAG, "fluidStatusBar dismiss, forceDismiss = $forceDismiss, from = $from" +
                ", showState = $showState", true)
        // forceDismiss skips the state check; without it the hide runs only when the card is
        // REQUESTING or SHOWING.
        if (forceDismiss || isShowing(false)) {
            endRetryTimes = 1
            dismissInternal(ctx, from, forceDismiss)
            // Removing all callbacks also stops the hourly showRunnable and any pending
            // refreshRunnable.
            mainHandler.removeCallbacksAndMessages(null)
            // With currentData null, the next buildJsonData has no baseline, so it reports no
            // mark-time change and adds no transition keys.
            currentData = null
            timeChanged = false
        }
    }

    /**
     * 灵动卡片是否处于展示状态
     * @param isAllState true仅SHOWING状态为展示/false请求状态也认定为展示
     */
    fun isShowing(isAllState: Boolean): Boolean {
        return if (isAllState) {
            this.showState == ShowState.SHOWING
        } else {
            this.showState != ShowState.DEFAULT
        }
    }

    /**
     * 显示灵动卡片，并在3600s后再次显示
     * @param context
     * @param forceShow 是否强制显示
     * @param from 显示原因
     */
    fun show(context: Context, forceShow: Boolean, from: String) {
        DebugUtil.d(TAG, "fluidStatusBar show, forceShow = $forceShow, showState = $showState" +
                ", from = $from", true)
        // Without forceShow, a call while SHOWING does nothing; DEFAULT or REQUESTING starts a new
        // request and resets the retry budget.
        if (forceShow || showState in arrayOf(ShowState.DEFAULT, ShowState.REQUESTING)) {
            startRetryTimes = 1
            showInternal(context, from)
            // Removing before posting keeps at most one pending showRunnable.
            mainHandler.removeCallbacks(showRunnable)
            mainHandler.postDelayed(showRunnable, SHOW_DELAY_TIME_LONG)
        }
    }

    fun refresh() {
        // The RecordStatusBarHelper bar takes precedence, and refresh also requires a confirmed
        // SHOWING card.
        if (RecordStatusBarHelper.isShowing()) {
            return
        }
        if (isShowing(true).not()) {
            return
        }
        val data = buildSeedlingData()
        // 标记时间未变时不再展示标记文本
        val sameMarkTime = currentData?.curMarkTime == data.curMarkTime
        // This ends the marked label: a mark change makes buildJsonData post this refresh after
        // 1500 ms, and if the mark time has not changed again by then, timeChanged is cleared and
        // the status texts return.
        if (sameMarkTime) {
            timeChanged = false
        }

        SeedlingBridge.refreshSeedlingData(buildJsonData(data))
    }

    private fun dismissInternal(context: Context, from: String, forceDismiss: Boolean) {
        DebugUtil.w(TAG, "dismissInternal, showState = $showState, endRetryTimes = $endRetryTimes" +
                "" +
                ", from = $from", true)
        // Only a true result resets showState to DEFAULT; a false result retries through
        // processHideFailed while endRetryTimes allows.
        SeedlingBridge.hideSeedlingStatusBar(forceDismiss) {
            DebugUtil.w(TAG, "dismissInternal, result = $it, showState = $showState")
            if (it) {
                showState = ShowState.DEFAULT
            }
            //直接取消
            hideTimer.cancelTimer()
            if (!it) {
                processHideFailed(context, from)
            }
        }
        hideTimer.scheduleTimer()
    }

    /**
     * recordEnable is true only when RecorderActionBridge status is -1 and the audio-mode change
     * has not paused recording; fingerPrint carries that raw status.
     */
    fun buildSeedlingData(from: String? = null): SeedlingDataInfo {
        return SeedlingDataInfo(
            curTime = RecorderFacade.getAmplitudeCurrentTime(),
            curStatus = RecorderFacade.getCurrentStatus(),
            curMarkTime = RecorderFacade.getLastMarkTime(),
            markEnable = RecorderFacade.isMarkEnabledFull(),
            recordEnable = RecorderActionBridge.getStatus() == -1
                    && !RecorderFacade.isAudioModeChangePause(),
            fingerPrint = RecorderActionBridge.getStatus(),
            from = from,
        )
    }

    fun buildJsonData(newData: SeedlingDataInfo): JSONObject {
        val newMarkTime = newData.curMarkTime
        val oldData = currentData
        //判断是否有标记时间变更
        if (newMarkTime != -1L && oldData != null && oldData.curMarkTime != newMarkTime) {
            timeChanged = true
            mainHandler.removeCallbacks(refreshRunnable)
            mainHandler.postDelayed(refreshRunnable, 1500)
        }
        // On this path newData is not stored, so currentData keeps the previous snapshot.
        return if (hideTimerRunning) {
            JSONObject().apply {
                currentData!!.putSaveState(jsonData = this)
            }
        } else {
            val labelTimeChanged = timeChanged
            val oldRecordStatusNew = currentData
            val newRecordStatusNew = newData.toJson()
            newRecordStatusNew.put("labelDisable", false)
            // A null markEnable counts as enabled; index 0 becomes markBtnIconColor and index 1
            // becomes labelBtnDescription. The $r(...) resource references are sent as literal
            // strings.
            val markBtnIconColor = arrayOf(
                if (newData.markEnable != false) "\$r('colors.mark_icon_color')"
                else "\$r('colors.mark_disable_icon_color')",
                BaseApplication.getAppContext().getString(R.string.record_mark),
            )
            newRecordStatusNew.put(
                "markBtnIconColor",
                markBtnIconColor.getOrNull(0)
            )
            newRecordStatusNew.put(
                "labelBtnDescription",
                markBtnIconColor.getOrNull(1)
            )

            newRecordStatusNew.put("recordDisable", false)
            val bestRecordDesc = getBestRecordDesc(newData)
            // A null recordEnable counts as enabled; the four entries map in order to
            // recordImageOn, recordImageOff, recordBtnBgColor and recordBtnDescription.
            arrayOf(
                //录制中（录音图标状态/暂停图标状态/录音按钮背景色/录音按钮描述）
                if (newData.recordEnable != false) "\$r('images.recording')"
                else "\$r('images.disable_recording')",
                if (newData.recordEnable != false) "\$r('images.paused')"
                else "\$r('images.disable_paused')",
                "\$r('colors.recorde_button')",
                bestRecordDesc
            ).let { recordBtnArray ->
                newRecordStatusNew.put(
                    "recordImageOn",
                    recordBtnArray.getOrNull(0)
                )
                newRecordStatusNew.put(
                    "recordImageOff",
                    recordBtnArray.getOrNull(1)
                )
                newRecordStatusNew.put(
                    "recordBtnBgColor",
                    recordBtnArray.getOrNull(2)
                )
                newRecordStatusNew.put(
                    "recordBtnDescription",
                    recordBtnArray.getOrNull(3)
                )
            }
            // 按钮状态：0 可录制且录制中，1 可录制未录制，2 不可录制未录制，3 不可录制且录制中
            val oldCardBtnStatus = if (null == oldRecordStatusNew
                || null == oldRecordStatusNew.recordEnable
            ) null else if (null != oldRecordStatusNew
                && oldRecordStatusNew.recordEnable!!
                && oldRecordStatusNew.curStatus != 1
            ) 1 else if (oldRecordStatusNew!!.recordEnable!!) 0 else
                if (oldRecordStatusNew.curStatus != 1) 2 else 3
            // Old and new statuses are derived the same way. recordEnable true with curStatus 1
            // gives 0, true with another status gives 1, false with curStatus 1 gives 3, and false
            // otherwise gives 2. A null recordEnable or no previous snapshot gives null.
            val newCardBtnStatus = if (null != newData.recordEnable) {
                if (newData.recordEnable!! && newData.curStatus != 1
                ) 1 else if (newData.recordEnable!!) 0 else
                    if (newData.curStatus != 1) 2 else 3
            } else {
                null
            }
            // Transition keys are added only when the status changes from a known old status, and
            // only for the listed pairs. Example: 0 to 1 puts lottie_pause and lottie_start, while
            // 0 to 2 or a null old status adds nothing.
            if (oldCardBtnStatus != newCardBtnStatus) {
                when (oldCardBtnStatus) {
                    0 -> {
                        if (newCardBtnStatus == 1
                        ) {
                            newRecordStatusNew.put(
                                "transitionOn",
                                "\$r('images.lottie_pause')"
                            )
                            newRecordStatusNew.put(
                                "transitionOff",
                                "\$r('images.lottie_start')"
                            )
                        } else if (newCardBtnStatus == 3
                        ) {
                            newRecordStatusNew.put(
                                "transitionOn",
                                "\$r('images.lottie_disable_to_start')"
                            )
                            newRecordStatusNew.put(
                                "transitionOff",
                                "\$r('images.lottie_start_to_disable')"
                            )
                        }
                    }

                    1 -> {
                        if (newCardBtnStatus == 0
                        ) {
                            newRecordStatusNew.put(
                                "transitionOn",
                                "\$r('images.lottie_pause')"
                            )
                            newRecordStatusNew.put(
                                "transitionOff",
                                "\$r('images.lottie_start')"
                            )
                        } else if (newCardBtnStatus == 2) {
                            newRecordStatusNew.put(
                                "transitionOn",
                                "\$r('images.lottie_disable_to_pause')"
                            )
                            newRecordStatusNew.put(
                                "transitionOff",
                                "\$r('images.lottie_pause_to_disable')"
                            )
                        }
                    }

                    2 -> {
                        if (newCardBtnStatus == 1
                        ) {
                            newRecordStatusNew.put(
                                "transitionOn",
                                "\$r('images.lottie_disable_to_pause')"
                            )
                            newRecordStatusNew.put(
                                "transitionOff",
                                "\$r('images.lottie_pause_to_disable')"
                            )
                        } else if (newCardBtnStatus == 3) {
                            newRecordStatusNew.put(
                                "transitionOn",
                                "\$r('images.lottie_disable_to_start')"
                            )
                            newRecordStatusNew.put(
                                "transitionOff",
                                "\$r('images.lottie_start_to_disable')"
                            )
                        }
                    }

                    3 -> {
                        if (
                            newCardBtnStatus == 0
                            || newCardBtnStatus == 2
                        ) {
                            newRecordStatusNew.put(
                                "transitionOn",
                                "\$r('images.lottie_disable_to_start')"
                            )
                            newRecordStatusNew.put(
                                "transitionOff",
                                "\$r('images.lottie_start_to_disable')"
                            )
                        }
                    }
                }
            }
            // True only for curStatus 1.
            newRecordStatusNew.put(
                "recordInProgress",
                newData.curStatus == 1
            )
            // With a positive mark time, durationTexts gets the marked string twice, once with the
            // time as display text and once as a spoken description. If either text is missing,
            // getStatusTexts supplies the label.
            if (labelTimeChanged) {
                if (newData.curMarkTime > 0) {
                    val markedStrId = R.string.notification_marked
                    arrayOf(
                        BaseApplication.getAppContext().getString(
                            markedStrId,
                            TimeUtils.getFormatTimeExclusiveMill(newData.curMarkTime)
                        ),
                        BaseApplication.getAppContext().getString(
                            markedStrId,
                            TimeUtils.getFormatContentDescriptionTimeByMillisecond(
                                BaseApplication.getAppContext(), newData.curMarkTime
                            )
                        )
                    ).let {
                        newData.durationTexts = it
                    }
                }
                (newData.durationTexts?.let {
                    val labelText = it.getOrNull(0)
                    val labelDescription = it.getOrNull(1)
                    if (null == labelText || null == labelDescription) null else labelText to labelDescription
                } ?: newData.getStatusTexts()).run {
                    newRecordStatusNew.put("labelText", this.first)
                    newRecordStatusNew.put("labelDescription", this.second)
                }
            } else {
                newData.getStatusTexts().run {
                    newRecordStatusNew.put("labelText", first)
                    newRecordStatusNew.put("labelDescription", second)
                }
            }
            newData.putSaveState(jsonData = newRecordStatusNew)

            val sortTime = newData.curTime
            // The elapsed time is split on the localized time_separator. Two parts fill the main
            // time fields, three also set the hour fields, and four also set the day fields; any
            // other count is only logged. A negative time adds no time fields.
            if (sortTime >= 0L) {
                val timeStr = TimeUtils.getFormatTimeExclusiveMill(sortTime, false)
                //process time text
                val separator = BaseApplication.getAppContext().getString(R.string.time_separator)
                val numList = timeStr.split(separator)
                when (numList.size) {
                    2 -> {
                        val secondNums = numList[0]
                        val milliSecondNums = numList[1]
                        newData.putTimeParts(newRecordStatusNew, secondNums, separator, milliSecondNums)
                    }

                    3 -> {
                        val hours = numList[0]
                        val secondNums = numList[1]
                        val milliSecondNums = numList[2]
                        newRecordStatusNew.put("hourText", hours)
                        newRecordStatusNew.put("hourSeparator", separator)
                        newData.putTimeParts(newRecordStatusNew, secondNums, separator, milliSecondNums)
                    }

                    4 -> {
                        val days = numList[0]
                        val hours = numList[1]
                        val secondNums = numList[2]
                        val milliSecondNums = numList[3]
                        newRecordStatusNew.put("dayText", days)
                        newRecordStatusNew.put("daySeparator", separator)
                        newRecordStatusNew.put("hourText", hours)
                        newRecordStatusNew.put("hourSeparator", separator)
                        newData.putTimeParts(newRecordStatusNew, secondNums, separator, milliSecondNums)
                    }

                    else -> {
                        DebugUtil.w("Ext", "getSplitRecordTime error time =$timeStr")
                    }
                }
            }
            // Stored only on the full-build path, where it becomes the baseline for the next mark
            // and button-status comparison.
            currentData = newData
            newRecordStatusNew
        }
    }

    /**
     * curStatus 1 selects the recording talk-back text, and any other status selects the pause
     * tip.
     */
    private fun getBestRecordDesc(data: SeedlingDataInfo): String {
        return BaseApplication.getAppContext().getString(
            if (data.curStatus == 1)
                R.string.recording_notify_talk_back
            else R.string.record_pause_tips
        )
    }

    private enum class ShowState {
        DEFAULT,
        REQUESTING,
        SHOWING,
    }
}
