/*
 * Builds the recording notification, which shows elapsed time and a status line and keeps the
 * recording service in the foreground. postNotification hands the built notification to
 * startForeground, so buildNotification must have run first. From Android N the notification uses
 * the standard template; below N it fills a custom layout through bindRemoteViews.
 */
package app.recorder.notification

import android.app.Notification
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.widget.RemoteViews
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.R
import com.renlano.notification.R.id
import com.renlano.notification.R.layout
import com.renlano.notification.R.string
import com.renlano.base.utils.DebugUtil
import utils.ArrayUtils

class RecordingNotification(notificationId: Int, typeId: Int) :
    BaseNotification(notificationId, typeId) {

    override fun createIntent(): Intent? {
        return null
    }

    override fun getChannelName(): String {
        return context.resources.getString(string.recording_channel_name)
    }

    override fun getChannelId(): String {
        return "RecorderService_new_Channel_id"
    }

    override fun getTitle(): String {
        return "RecorderService_channel_id"
    }

    override fun getLogTag(): String {
        return "ThirdPartyRecordNotification"
    }

    override fun getLayoutId(): Int {
        return layout.service_status_bar
    }

    override fun postNotification() {
        val s = service
        val n = notification
        // Nothing is posted until both the service and the notification exist. On Android Q and
        // later the service is typed as a microphone foreground service, and any Throwable from
        // startForeground is logged instead of thrown.
        if (s != null && n != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    s.startForeground(notificationId, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
                } else {
                    s.startForeground(notificationId, n)
                }
            } catch (t: Throwable) {
                DebugUtil.e("ThirdPartyRecordNotification", "showImmediately startForeground error ", t)
            }
        }
    }

    override fun bindRemoteViews(remoteViews: RemoteViews) {
        getContentTitle().run {
            setTextWithDescription(id.line_1, first, second)
        }
        getContentText().run {
            setTextWithDescription(id.line_2, first, second)
        }
    }

    override fun getContentTitle(): Pair<String, String> {
        // A missing state gives 0, so the title reads as zero time. The first half is the
        // formatted time and the second is the duration hint, which is passed as the view's
        // description.
        val elapsedTime = state?.elapsedTimeData?.value ?: 0L
        return Pair(
            TimeUtils.getFormatTimeExclusiveMill(elapsedTime),
            TimeUtils.getDurationHint(context, elapsedTime)
        )
    }

    override fun getContentText(): Pair<String, String> {
        // The status line counts as visible only when a mode value exists and is not -1; a null
        // state or value gives false.
        val visible = state?.modeData?.value?.let { it != -1 } ?: false
        return ArrayUtils.getTitleAndContent(context, isPlaying(), visible)
    }

    override fun buildNotification() {
        val builder = createBuilder()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android S this asks the system to show the foreground notification at once
            // rather than deferring it.
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        if (state?.showing == true) {
        }

        notification = if (BaseUtil.isAndroidNOrLater()) {
            builder
                .setAutoCancel(false)
                .setContentTitle(getContentTitle().first)
                .setContentText(getContentText().first)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.ic_launcher_recorder)
                .build()
        } else {
            // Below Android N the custom layout is refreshed and bound before it is set as the
            // content.
            updateRemoteViews()
            bindRemoteViews(remoteViews)
            builder.setContent(remoteViews).build()
        }
    }
}
