/*
 * Base for ongoing playback notifications driven by a shared state object's LiveData values.
 * attachService registers one NotificationUpdater per value, plus one on the fold state, on the
 * main thread. onCancelled cancels the mark-reset timer, clears isMarked and removes those
 * observers again. buildNotification chooses a standard template with title, text and actions when
 * the feature and fold checks both pass, and custom RemoteViews filled by bindRemoteViews
 * otherwise. Buttons send package-scoped broadcasts tagged with typeId, while subclasses supply
 * the content intent, layouts, channel data and optional extra and secondary actions.
 */
package app.notification.fastplay

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.widget.RemoteViews
import com.renlano.base.ext.currentInMsFormatTimeExclusive
import com.renlano.base.ext.currentInMsFormatTimeTalkBack
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.TimeUtils
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.DisplayUtils
import com.renlano.common.utils.FoldStateLiveData
import com.renlano.notification.R
import notification.BaseNotification
import utils.ArrayUtils
import java.util.Timer

/**
 * 播放栏（播放录音文件通知栏的抽象类）
 */
abstract class FastPlayNotification(typeId: Int, id: Int) : BaseNotification(typeId, id) {

    /**
     * 打标按钮状态修改的定时器
     */
    var timer: Timer? = null

    /**
     * Pending task that clears isMarked and refreshes; cancelTimer cancels it together with timer
     * and nulls both.
     */
    var timerTask: PlayTimerTask? = null

    /**
     * 是否已经标记
     */
    var isMarked: Boolean = false

    /**
     * Each updater below observes one value and is added in attachService and removed in
     * cleanRemoteView with the same pairing, so the pairs must be kept in step when one changes.
     */
    val titleUpdater = NotificationUpdater(this, 0)

    val playButtonUpdater = NotificationUpdater(this, 1)

    val timestampUpdater = NotificationUpdater(this, 2)

    val markUpdater = NotificationUpdater(this, 3)

    val progressUpdater: NotificationUpdater = NotificationUpdater(this, 4)

    val foldUpdater = NotificationUpdater(this, 5)

    val contentUpdater = NotificationUpdater(this, 6)

    /**
     * Created on first access, which is normally the registration posted by attachService.
     */
    val foldStateLiveData by lazy {
        FoldStateLiveData()
    }

    /**
     * 获取打标的PendingIntent
     */
    fun createMarkIntent(): PendingIntent? {
        // Null while marking is disabled, so the mark button gets no click action; the broadcast
        // carries typeId under notification_type.
        return if (isMarkEnabled()) {
            val intent = Intent(
                "oplus.intent.action.MARK_CHANGED_ACTION"
            ).apply {
                `package` = BaseUtil.getPackageName()
                putExtra("notification_type", typeId)
            }
            // The request code is the current time truncated to Int, so successive calls usually
            // get distinct request codes instead of matching an earlier PendingIntent.
            PendingIntent.getBroadcast(
                context, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            null
        }
    }

    /**
     * 构建播放按钮状态的Action
     */
    open fun createPlayAction(): Notification.Action? {
        // Action without an icon, labelled from the active state; its intent is null while play is
        // disabled.
        return Notification.Action.Builder(
            null,
            ArrayUtils.getPlayButtonText(context, isStateActive()),
            createPlayStatusIntent()
        ).build()
    }

    /**
     * 获取播放按钮状态修改的PendingIntent
     */
    fun createPlayStatusIntent(): PendingIntent? {
        return if (isPlayEnabled()) {
            val intent = Intent(
                "oplus.intent.action.PLAY_STATUS_CHANGED_ACTION"
            ).apply {
                `package` = BaseUtil.getPackageName()
                putExtra("notification_type", typeId)
            }
            PendingIntent.getBroadcast(
                context, System.currentTimeMillis().toInt(), intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            null
        }
    }

    /**
     * 构建保存按钮的PendingIntent
     */
    fun createSaveIntent(): PendingIntent {
        val intent = Intent(
            "oplus.intent.action.SAVE_CHANGED_ACTION"
        ).apply {
            `package` = BaseUtil.getPackageName()
            putExtra("notification_type", typeId)
        }
        return PendingIntent.getBroadcast(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 播放按钮是否可用
     */
    open fun isPlayEnabled(): Boolean {
        // Enabled unless visibleData is exactly true; a missing state or a null value counts as
        // enabled.
        return state?.visibleData?.value != true
    }

    /**
     * 打标按钮是否可用
     */
    open fun isMarkEnabled(): Boolean {
        // Also needs playingData not to be false, so a null value still allows marking; for
        // example visibleData false and playingData null gives true.
        return isPlayEnabled() && state?.playingData?.value != false
    }

    /**
     * 附加的Action，默认无
     */
    open fun getSecondaryAction(): Notification.Action? {
        return null
    }

    abstract override fun getLogTag(): String

    /**
     * Follows the state's values and the fold state while attached.
     */
    override fun attachService(service: Service?) {
        // observeForever must be called on the main thread, hence the wrapper; each value here has
        // a matching removeObserver in cleanRemoteView.
        runOnMainThread(Runnable {
            state?.titleData?.observeForever(titleUpdater)
            state?.stateData?.observeForever(playButtonUpdater)
            state?.elapsedTimeData?.observeForever(timestampUpdater)
            state?.positionData?.observeForever(markUpdater)
            state?.playingData?.observeForever(progressUpdater)
            state?.modeData?.observeForever(contentUpdater)
            foldStateLiveData.observeForever(foldUpdater)
        })
        super.attachService(service)
    }

    /**
     * Stops following the state; the views are built again on the next attach.
     */
    fun cleanRemoteView() {
        // Must run on the main thread; onCancelled posts it there.
        state?.titleData?.removeObserver(titleUpdater)
        state?.stateData?.removeObserver(playButtonUpdater)
        state?.elapsedTimeData?.removeObserver(timestampUpdater)
        state?.positionData?.removeObserver(markUpdater)
        state?.playingData?.removeObserver(progressUpdater)
        state?.modeData?.removeObserver(contentUpdater)
        foldStateLiveData.removeObserver(foldUpdater)
    }

    /**
     * 初始化View
     */
    final override fun initViews() {
        // Built on the main thread from getLayoutId, which subclasses override to use their own
        // layouts.
        runOnMainThread(Runnable {
            remoteViews = RemoteViews(
                context.packageName,
                getLayoutId()
            )
        })
    }

    @SuppressLint("WrongConstant")
    override fun buildNotification() {
        val builder = createBuilder().setStyle(Notification.DecoratedCustomViewStyle())
        // Standard template path: plain title and text, actions in the order extra (mark), play,
        // secondary, and the subclass content intent.
        if (FeatureOption.isHasSupportDragonfly() && FoldStateLiveData.hasFoldingClose()) {
            val title = getContentTitle()
            val text = getContentText()
            // An empty title or text is left unset rather than shown blank.
            if (title.first.isNotEmpty()) {
                builder.setContentTitle(title.first)
            }
            if (text.first.isNotEmpty()) {
                builder.setContentText(text.first)
            }
            getExtraAction()?.let {
                builder.addAction(it)
                // -1 marks a missing position so the marked text is skipped; for isMarked true and
                // position 65000 ms the content text becomes notification_marked formatted with
                // that time.
                val time = state?.positionValue ?: -1L
                if (isMarked && time >= 0) {
                    builder.setContentText(
                        context.getString(
                            R.string.notification_marked,
                            TimeUtils.getFormatTimeExclusiveMill(time)
                        )
                    )
                }
            }
            createPlayAction()?.let {
                builder.addAction(it)
            }
            getSecondaryAction()?.let {
                builder.addAction(it)
            }
            getContentIntent()?.let {
                builder.setContentIntent(it)
            }
        } else {
            // With a big view, the compact slot uses bigRemoteViews while expanded and heads-up
            // use the regular views; otherwise only the compact slot is set.
            if (hasRemoteViews()) {
                if (bigRemoteViews != null) {
                    builder.setCustomContentView(bigRemoteViews)
                    builder.setCustomBigContentView(getRemoteViews())
                    builder.setCustomHeadsUpContentView(getRemoteViews())
                } else {
                    builder.setCustomContentView(getRemoteViews())
                }
            }
            val intent = this.createIntent()
            // The continue flag is added through the AppCardUtils extension before wrapping.
            val addContinueFlag = intent?.let {
                with(AppCardUtils) { it.addContinueFlag() }
            }
            // The tap action is set only while state.showing is true and an intent exists.
            if (state?.showing == true && addContinueFlag != null) {
                builder.setContentIntent(
                    PendingIntent.getActivity(
                        context, 3, addContinueFlag,
                        PendingIntent.FLAG_IMMUTABLE,
                        AppCardUtils.launchDisplay(DisplayUtils.mainId)
                    )
                )
            }
        }

        builder.setSmallIcon(com.renlano.common.R.drawable.ic_launcher_recorder)
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        // Refreshes from the updaters update the notification without alerting again.
        builder.setOnlyAlertOnce(true)
        this.notification = builder.build().apply {
            // FLAG_NO_CLEAR and FLAG_ONGOING_EVENT keep the notification from being dismissed by
            // the user.
            flags = flags or Notification.FLAG_NO_CLEAR or Notification.FLAG_ONGOING_EVENT
        }
    }

    open fun getExtraAction(): Notification.Action? {
        return null
    }

    abstract fun getContentIntent(): PendingIntent?

    override fun getLayoutId(): Int {
        // Android 12 (S) and later use a separate layout from older versions.
        return if (BaseUtil.isAndroidSOrLater()) {
            R.layout.layout_notification_fast_play
        } else {
            R.layout.layout_notification_fast_play_below_12
        }
    }

    /**
     * Order: stop the pending mark reset, clear the flag, then detach observers on the main
     * thread.
     */
    final override fun onCancelled() {
        cancelTimer()
        isMarked = false
        runOnMainThread(Runnable { cleanRemoteView() })
    }

    /**
     * 绑定RemoteView
     */
    override fun bindRemoteViews(remoteViews: RemoteViews) {
        // Title and progress are set together with spoken descriptions for accessibility.
        val title = getContentTitle()
        setTextBoth(R.id.title_tv, title.first, title.second)
        val text = getContentText()
        setTextBoth(R.id.timestamp_tv, text.first, text.second)
        // Below S the timestamp text size is forced to sp14.
        if (!BaseUtil.isAndroidSOrLater()) {
            ArrayUtils.setTextSize(
                context,
                remoteViews,
                R.id.timestamp_tv,
                com.renlano.common.R.dimen.sp14
            )
        }
        updatePlayButton()
        // The click intent is null while play is disabled, and setEnabled mirrors the same check.
        getRemoteViews().setOnClickPendingIntent(R.id.play_btn_area, createPlayStatusIntent())
        getRemoteViews().setBoolean(R.id.play_btn, "setEnabled", isPlayEnabled())
    }

    override fun getBigLayoutId(): Int? {
        // Null below S, so no separate big layout is provided there.
        return if (BaseUtil.isAndroidSOrLater()) {
            R.layout.layout_notification_fast_play_fold
        } else {
            null
        }
    }

    /**
     * 更新标记按钮（图标、点击事件和可用状态）
     */
    fun updateMarkButton() {
        DebugUtil.d(
            getLogTag(),
            "setMarkBtnStatus: isMarkEnabled = ${state?.playingData?.value}, isBtnDisabled = ${state?.visibleData?.value}"
        )
        // The icon resource is set only below Android S; the click intent and enabled state are
        // set on every version.
        if (!BaseUtil.isAndroidSOrLater()) {
            getRemoteViews().setImageViewResource(
                R.id.mark_btn,
                if (BaseUtil.isAndroidSOrLater()) {
                    R.drawable.notification_mark_btn
                } else {
                    R.drawable.notification_mark_btn_below_s
                }
            )
        }
        getRemoteViews().setOnClickPendingIntent(R.id.mark_btn_area, createMarkIntent())
        getRemoteViews().setBoolean(R.id.mark_btn, "setEnabled", isMarkEnabled())
    }

    /**
     * 更新打标的标签显示（文字和可见性）
     */
    fun updateMarkText() {
        // -1 stands for a missing position and keeps the timestamp visible.
        val time = state?.positionValue ?: -1L
        // While marked, the mark label replaces the timestamp, with a spoken time form as its
        // description.
        if (isMarked && time >= 0) {
            setVisibilityAll(R.id.timestamp_tv, false)
            setVisibilityAll(R.id.mark_tv, true)
            // 打标文字
            setTextBoth(
                R.id.mark_tv,
                context.getString(
                    R.string.notification_marked,
                    TimeUtils.getFormatTimeExclusiveMill(time)
                ),
                context.getString(
                    R.string.notification_marked,
                    TimeUtils.getFormatContentDescriptionTimeByMillisecond(context, time)
                )
            )
            if (!BaseUtil.isAndroidSOrLater()) {
                ArrayUtils.setTextSize(
                    context,
                    getRemoteViews(),
                    R.id.mark_tv,
                    com.renlano.common.R.dimen.sp14
                )
            }
        } else {
            // Not marked, or no position: the timestamp shows and the mark label hides.
            setVisibilityAll(R.id.timestamp_tv, true)
            setVisibilityAll(R.id.mark_tv, false)
        }
    }

    /**
     * 更新播放按钮（文字和图标）
     */
    open fun updatePlayButton() {
        val isActive = isStateActive()
        // S and later show a text label; older versions show an icon with the label as content
        // description.
        if (BaseUtil.isAndroidSOrLater()) {
            val text = ArrayUtils.getPlayButtonText(context, isActive)
            setText(R.id.play_btn, text, text)
        } else {
            getRemoteViews().setImageViewResource(
                R.id.play_btn,
                ArrayUtils.getPlayButtonIcon(isActive)
            )
            getRemoteViews().setContentDescription(
                R.id.play_btn,
                ArrayUtils.getPlayButtonText(context, isActive)
            )
        }
    }

    /**
     * 内容文本（播放器进度：当前播放时间+总时长）
     */
    override fun getContentText(): Pair<String, String> {
        // Missing values default to 0, and elapsed time is clamped to duration; for example
        // elapsed 70000 ms with duration 60000 ms is formatted as 60000 ms.
        var elapsedTime = state?.elapsedTimeData?.value ?: 0L
        val duration = state?.timestamp ?: 0L
        if (elapsedTime > duration) {
            elapsedTime = duration
        }
        val startTimeText = currentInMsFormatTimeExclusive(elapsedTime, duration)
        val endTimeText = duration.durationInMsFormatTimeExclusive(true)
        val contentText = "$startTimeText / $endTimeText"

        // TalkBack无障碍服务朗读
        val startTalkBackText = currentInMsFormatTimeTalkBack(elapsedTime, context, duration)
        val endTalkBack = TimeUtils.getDurationHint(context, duration, true)
        val contentDescription = "$startTalkBackText / $endTalkBack"

        // First element is the visible text, second the TalkBack description.
        return Pair(contentText, contentDescription)
    }

    /**
     * 内容标题
     */
    override fun getContentTitle(): Pair<String, String> {
        // A missing title becomes empty, which buildNotification then leaves unset.
        val title = state?.titleData?.value ?: ""
        return Pair(title, title)
    }

    /**
     * 取消定时器任务
     */
    fun cancelTimer() {
        // Task and timer are cancelled, the timer purged, and both fields nulled so a new timer
        // can be made; with none running the null-safe calls are skipped.
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer?.purge()
        timer = null
    }
}
