/*
 * Playback notification that adds marking to the fast-play base: a labelled mark action in the
 * standard template, and the mark button and marked-time label in its own play-back custom
 * layouts. Tapping it opens the browse-file screen with FLAG_ACTIVITY_CLEAR_TOP on the main
 * display, and channel id, title and log tag come from a private constants object.
 */
package app.notification.fastplay

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.widget.RemoteViews
import app.bridge.BrowseFileGateway
import com.renlano.base.utils.BaseUtil
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.DisplayUtils
import com.renlano.notification.R

/**
 * 播放录音文件通知栏
 */
class PlaybackNotification(typeId: Int, id: Int) : FastPlayNotification(typeId, id) {

    /**
     * Always returned, so the standard-template branch of buildNotification always adds this
     * action; its intent is null while marking is disabled.
     */
    override fun getExtraAction(): Notification.Action? {
        return Notification.Action.Builder(
            null,
            context.getString(R.string.talkback_flag),
            createMarkIntent()
        ).build()
    }

    override fun getContentIntent(): PendingIntent? {
        val mIntent = createIntent()
        return if (mIntent != null) {
            PendingIntent.getActivity(
                context, 3, mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                AppCardUtils.launchDisplay(DisplayUtils.mainId)
            )
        } else {
            null
        }
    }

    override fun createIntent(): Intent? {
        return BrowseFileGateway.createBrowseFileIntent(context)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    override fun getLayoutId(): Int {
        return if (BaseUtil.isAndroidSOrLater()) {
            R.layout.layout_notification_play_back
        } else {
            R.layout.layout_notification_play_back_below_12
        }
    }

    override fun bindRemoteViews(remoteViews: RemoteViews) {
        // Base binding runs first; then the mark label replaces the timestamp when marked, and the
        // mark button gets its current intent and enabled state.
        super.bindRemoteViews(remoteViews)
        updateMarkText()
        updateMarkButton()
    }

    override fun getBigLayoutId(): Int? {
        // Null below S, so older versions have no separate big layout.
        return if (BaseUtil.isAndroidSOrLater()) {
            R.layout.layout_notification_play_back_fold
        } else {
            null
        }
    }

    override fun getChannelName(): String {
        return context.resources.getString(R.string.playback_channel_name)
    }

    override fun getChannelId(): String {
        return Constants.CHANNEL_ID
    }

    override fun getTitle(): String {
        return Constants.TITLE
    }

    override fun getLogTag(): String {
        return Constants.NOTIFICATION_TAG
    }

    private object Constants {
        const val NOTIFICATION_TAG = "CommonPlaybackNotification"

        const val TITLE = "Playback_Channel_id"

        const val CHANNEL_ID = "Playback_new_Channel_id"
    }
}
