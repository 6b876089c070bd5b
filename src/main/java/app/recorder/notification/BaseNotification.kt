/*
 * Builds the ongoing player notification that cannot be dismissed, which its subclasses share, and
 * fills its title and text from the player state. Attaching a service stores the service, runs the
 * live-data registrar with argument 0 on the main thread, then rebuilds and posts once. Cancelling
 * runs the registrar with argument 1. Subclasses supply the channel, log tag and intent, and may
 * replace the layout, the texts or the whole build.
 */
package app.recorder.notification

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.graphics.BitmapFactory
import android.widget.RemoteViews
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.common.R
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.DisplayUtils
import com.renlano.notification.R.string

abstract class BaseNotification(notificationId: Int, typeId: Int) :
    notification.BaseNotification(notificationId, typeId) {

    /**
     * 0: the notification follows the player's title, time and state.
     */
    var notificationMode = 0

    /**
     * Four observers bound to this notification, each built with its own code from 0 to 3.
     */
    val playReceiver = PlayerLiveDataObserver(this, 0)
    val pauseReceiver = PlayerLiveDataObserver(this, 1)
    val stopReceiver = PlayerLiveDataObserver(this, 2)
    val seekReceiver = PlayerLiveDataObserver(this, 3)

    final override fun attachService(service: Service?) {
        this.service = service

        // notifyState stays -1 for the first rebuild during attach and is set to 0 only after that
        // rebuild returns.
        notifyState = -1

        runOnMainThread(PlayerLiveDataRegistrar(this, 0))
        rebuildAndNotify()

        notifyState = 0
    }

    final override fun initViews() {
        runOnMainThread(PlayerLiveDataRegistrar(this, 0))
    }

    /**
     * -1 means no custom layout here, and bindRemoteViews has nothing to fill;
     * RecordingNotification overrides both.
     */
    override fun getLayoutId(): Int {
        return -1
    }

    override fun bindRemoteViews(remoteViews: RemoteViews) {
    }

    override fun getContentTitle(): Pair<String, String> {
        // A missing state or title gives an empty title. The first half is shown and the second
        // serves as its description, so here both are the same.
        val title = state?.titleData?.value ?: ""
        return Pair(title, title)
    }

    override fun getContentText(): Pair<String, String> {
        val text = if (isPlaying()) {
            context.getString(string.play_record)
        } else {
            context.getString(string.pause_recordfile)
        }

        return Pair(text, text)
    }

    final override fun onCancelled() {
        runOnMainThread(PlayerLiveDataRegistrar(this, 1))
    }

    override fun buildNotification() {
        val builder = if (BaseUtil.isAndroidOOrLater()) {
            Notification.Builder(BaseApplication.getAppContext(), getChannelId())
        } else {
            Notification.Builder(BaseApplication.getAppContext())
        }
        val originalIntent = createIntent()?.let { with(AppCardUtils) { it.addContinueFlag() } }
        // The content intent is set only while the state is showing and the subclass gives an
        // intent. PlayShortcutNotification and PlaybackNotification return null, so tapping their
        // notifications opens nothing.
        if (state?.showing == true && originalIntent != null) {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    originalIntent,
                    PendingIntent.FLAG_IMMUTABLE,
                    AppCardUtils.launchDisplay(DisplayUtils.mainId)
                )
            )
        }

        builder
            .setContentTitle(getContentTitle().first)
            .setContentText(getContentText().first)
            .setSmallIcon(R.drawable.ic_launcher_recorder)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.drawable.ic_launcher_recorder
                )
            )
            .setOnlyAlertOnce(true)

        // The ongoing and no-clear flags keep the notification from being swiped or cleared away.
        // setOnlyAlertOnce keeps each rebuild from alerting again.
        notification = builder.build().apply {
            flags = flags or Notification.FLAG_ONGOING_EVENT
            flags = flags or Notification.FLAG_NO_CLEAR
        }
    }

    final override fun getBigLayoutId(): Int? {
        return null
    }

    abstract override fun getLogTag(): String

    final override fun refresh() {
        rebuildAndNotify()
    }

    fun refreshNotification() = refresh()

    fun isPlaying(): Boolean = isStateActive()

    fun setTextWithDescription(viewId: Int, content: String, desc: String?) = setText(viewId, content, desc)
}
