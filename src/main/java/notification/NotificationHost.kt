/*
 * Hooks that a notification subclass fills in: the channel name and ids, small and optional big
 * layout ids, view setup and binding, the launch intent, and the cancel callback.
 */
package notification

import android.content.Intent
import android.widget.RemoteViews

interface NotificationHost {
    fun getChannelName(): String

    fun getLayoutId(): Int
    fun getBigLayoutId(): Int?

    fun getChannelId(): String
    fun getOldChannelId(): String

    fun initViews()
    fun bindRemoteViews(remoteView:RemoteViews)
    fun createIntent(): Intent?
    fun onCancelled()
}
