/*
 * Builds and posts the foreground notification for an ongoing recording by overriding
 * FastPlayNotification hooks for layouts, texts, actions and intents. State comes from
 * notificationParams: elapsedTimeData drives the duration text and whether play is enabled,
 * playingData drives the mark button, and modeData hides the mark, play and save actions once it
 * holds a value other than -1. Layouts and texts depend on Android S. S and later use text buttons
 * and a fold layout, while earlier versions use an icon button and swap title and content.
 * postNotification promotes the service to the foreground with the built notification.
 */
package app.notification.fastplay

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.widget.RemoteViews
import stitch.StitchManager
import app.bridge.SeedlingBridge
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.notification.R
import recorder2.RecorderRouter
import utils.ArrayUtils

class CommonRecordNotification constructor(notificationId: Int, typeId: Int) :
    FastPlayNotification(notificationId, typeId) {

    private var packageName = BaseUtil.getPackageName()

    override fun postNotification() {
        // Does nothing until both a service and a built notification exist.
        if (service != null && notification != null) {
            try {
                // Uses the microphone foreground-service type from Android Q, where it exists. A
                // failure is only logged, so the service keeps running without foreground status
                // instead of crashing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    service!!.startForeground(notificationId, notification!!, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                } else {
                    service!!.startForeground(notificationId, notification!!)
                }
            } catch (t: Throwable) {
                DebugUtil.e(TAG, "showImmediately startForeground error $t")
            }
        }
    }

    override fun getExtraAction(): Notification.Action? {
        // When a mode is set, the mark, play and save actions are all left out, which matches the
        // button areas hidden in bindRemoteViews.
        if (isModeSet()) {
            return null
        }
        val builder = Notification.Action.Builder(null, context.getString(R.string.talkback_flag), createMarkIntent())
        return builder.build()
    }

    override fun getContentIntent(): PendingIntent {
        // Intent of the mini app, only available when the fluid cloud is supported
        val intent = StitchManager.execute<Intent>("MiniRecorder", "createMiniAppIntent", context) ?: Intent()
        // The mini app intent, or an empty Intent when StitchManager returns null, is wrapped and
        // carried as an extra of the intent that opens the recorder; both use request code 3 with
        // FLAG_UPDATE_CURRENT, and FLAG_IMMUTABLE as Android 12 and later require.
        val fluidCloudIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val openAppIntent: Intent? = RecorderRouter.createRecorderIntent(context, true) ?: Intent()
        openAppIntent?.putExtra("oplus_mini_app_intent", fluidCloudIntent)
        return PendingIntent.getActivity(context, 3, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    override fun createPlayAction(): Notification.Action? {
        if (isModeSet()) {
            return null
        }
        val active = isStateActive()
        val b = Notification.Action.Builder(null, ArrayUtils.getPlayLabel(context, active), createPlayStatusIntent())
        return b.build()
    }

    override fun getSecondaryAction(): Notification.Action? {
        if (isModeSet()) {
            return null
        }
        val b = Notification.Action.Builder(null, context.getString(R.string.rename_save), createSaveIntent())
        return b.build()
    }

    override fun isPlayEnabled(): Boolean {
        // Needs the base condition plus some elapsed time: a null or 0 value disables play, while
        // 1 ms enables it.
        return super.isPlayEnabled() && (notificationParams?.elapsedTimeData?.value ?: 0L) > 0L
    }

    override fun isMarkEnabled(): Boolean {
        // Enabled unless playingData is exactly false, so a null value counts as enabled.
        return notificationParams?.playingData?.value != false
    }

    override fun updatePlayButton() {
        val isActive = isStateActive()
        // S and later show a text label; older layouts show an icon with a content description for
        // accessibility.
        if (BaseUtil.isAndroidSOrLater()) {
            remoteViews.setTextViewText(R.id.play_btn, ArrayUtils.getPlayLabel(context, isActive))
        } else {
            remoteViews.setImageViewResource(R.id.play_btn, ArrayUtils.getPlayIcon(isActive))
            remoteViews.setContentDescription(R.id.play_btn, if (isActive) context.resources.getString(R.string.recording_notify_talk_back) else context.resources.getString(R.string.record_pause_tips))
        }
    }

    fun getDurationDisplay(): Pair<String, String> {
        val duration = notificationParams?.elapsedTimeData?.value ?: 0L
        // With no elapsed value, both strings are formatted from 0.
        return Pair(TimeUtils.getFormatTimeExclusiveMill(duration), TimeUtils.getDurationHint(context, duration))
    }

    fun isModeSet(): Boolean {
        val mode = notificationParams?.modeData?.value
        // Both null and -1 mean no mode, and any other value, including 0, counts as set.
        return mode != null && mode != -1
    }

    override fun createIntent(): Intent? {
        val intent = RecorderRouter.createRecorderIntent(context, true)
        // If the router gives null, the elvis returns null before any flag is set; otherwise
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing recorder activity.
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ?: return null
        return intent
    }

    override fun getLayoutId(): Int {
        return if (BaseUtil.isAndroidSOrLater()) {
            R.layout.layout_notification_play_back
        } else {
            R.layout.layout_notification_play_back_below_12
        }
    }

    override fun bindRemoteViews(remoteView: RemoteViews) {
        // Base binding runs first, then the mark text and button are refreshed.
        super.bindRemoteViews(remoteView)

        updateMarkText()
        updateMarkButton()

        if (BaseUtil.isAndroidSOrLater()) {
            val saveBtnAreaId: Int = R.id.save_btn_area
            // Read only for the log line.
            val isSaving = notificationParams?.modeData?.value
            DebugUtil.d(TAG, "setSaveBtnStatus: isSaving = $isSaving")
            remoteViews.setOnClickPendingIntent(saveBtnAreaId, createSaveIntent())
            // Save always stays enabled, and only the visibility below hides it while a mode is
            // set.
            remoteViews.setBoolean(R.id.save_btn, "setEnabled", true)
            val modeSet = isModeSet()
            setVisibility(R.id.mark_btn_area, !modeSet)
            setVisibility(R.id.play_btn_area, !modeSet)
            setVisibility(saveBtnAreaId, !modeSet)
        }
    }

    override fun getBigLayoutId(): Int? {
        return if (BaseUtil.isAndroidSOrLater()) {
            R.layout.layout_notification_play_back_fold
        } else {
            // Before S there is no expanded layout.
            null
        }
    }

    override fun getChannelName(): String {
        return context.resources.getString(R.string.recording_channel_name)
    }

    override fun getContentText(): Pair<String, String> {
        return if (BaseUtil.isAndroidSOrLater()) {
            // Title and content swap by version: on S and later the state text is the content and
            // the duration the title, and before S it is the reverse.
            ArrayUtils.getTitleAndContent(context, isStateActive(), isModeSet())
        } else {
            getDurationDisplay()
        }
    }

    override fun getContentTitle(): Pair<String, String> {
        return if (BaseUtil.isAndroidSOrLater()) {
            getDurationDisplay()
        } else {
            ArrayUtils.getTitleAndContent(context, isStateActive(), isModeSet())
        }
    }

    override fun createBuilder(): Notification.Builder {
        val builder = super.createBuilder()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Shows the foreground notification at once instead of allowing the delay the system
            // may apply to foreground service notifications.
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        return builder
    }

    override fun buildNotification() {
        super.buildNotification()
        // Service id of the seedling card, only available when the seedling is enabled
        val oplusFluidCloudServiceId: String? = SeedlingBridge.getCardServiceId()
        // Added to the extras only when a card service id exists; otherwise the notification stays
        // as the base class built it.
        if (oplusFluidCloudServiceId != null) notification?.extras?.putString("op_fluid_serviceId", oplusFluidCloudServiceId)
    }

    override fun getChannelId(): String {
        return "RecorderService_new_Channel_id"
    }

    override fun getTitle(): String {
        return "RecorderService_channel_id"
    }

    override fun getLogTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "CommonRecordNotification"
    }
}
