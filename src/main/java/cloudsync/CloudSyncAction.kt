package cloudsync

import android.content.Context
import app.cloud2.CloudSync

/**
 * Cloud sync actions that the list screen starts.
 */
object CloudSyncAction {

    fun registerPushIfNeed(context: Context) {
        CloudSync.registerPushIfNeed(context)
    }
}
