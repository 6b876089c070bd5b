/*
 * Fast-play notification whose tap opens the browse-file screen: the gateway's intent gets
 * FLAG_ACTIVITY_CLEAR_TOP and is wrapped in an activity PendingIntent launched on the main
 * display. Channel id, title and log tag come from a private constants object, the channel name
 * from a string resource, and layout and playback controls are inherited from
 * FastPlayNotification.
 */
package app.notification.fastplay

import android.app.PendingIntent
import android.content.Intent
import app.bridge.BrowseFileGateway
import com.renlano.common.utils.AppCardUtils
import com.renlano.common.utils.DisplayUtils
import com.renlano.notification.R

/**
 * 浏览录音文件通知栏
 */
class BrowseFileNotification(typeId: Int, id: Int) : FastPlayNotification(typeId, id) {

    override fun getContentIntent(): PendingIntent? {
        val intent = createIntent()
        return if (intent != null) {
            PendingIntent.getActivity(
                context, 3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                AppCardUtils.launchDisplay(DisplayUtils.mainId)
            )
        } else {
            // With no gateway intent there is no content intent, so the standard-template branch
            // of buildNotification skips setContentIntent.
            null
        }
    }

    override fun createIntent(): Intent? {
        return BrowseFileGateway.createBrowseFileIntent(context)?.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    override fun getChannelName(): String {
        return context.resources.getString(R.string.play_shortcut_channel_name)
    }

    override fun getChannelId(): String {
        return Notification.CHANNEL_ID
    }

    override fun getTitle(): String {
        return Notification.TITLE
    }

    override fun getLogTag(): String {
        return Notification.NOTIFICATION_TAG
    }

    private object Notification {
        const val NOTIFICATION_TAG = "CommonFastPlayNotification"

        const val TITLE = "BrowseFile_Channel_id"

        const val CHANNEL_ID = "BrowseFile_new_Channel_id"
    }
}
