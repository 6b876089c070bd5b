/*
 * Gives the playback-shortcut variant of the player notification its channel name, channel id,
 * title and log tag, and no tap intent; the base class does all the building.
 */
package app.recorder.notification

import android.content.Intent
import com.renlano.notification.R.string

class PlayShortcutNotification(notificationId: Int, typeId: Int) :
    BaseNotification(notificationId, typeId) {

    override fun createIntent(): Intent? {
        return null
    }

    override fun getChannelName(): String {
        return context.resources.getString(string.play_shortcut_channel_name)
    }

    override fun getChannelId(): String {
        return "BrowseFile_new_Channel_id"
    }

    override fun getTitle(): String {
        return "BrowseFile_Channel_id"
    }

    override fun getLogTag(): String {
        return "ThirdPartyFastPlayNotification"
    }

}
