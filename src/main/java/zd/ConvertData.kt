package zd

import android.content.Context
import android.util.Log
import app.track.TrackRegistry
import org.json.JSONObject
import trackerutil.AppIdResolver

/**
 * Sends the app's user-action statistics to the tracking SDK, under the app id of the application's
 * "AppCode" meta-data (0 when it has none). The SDK keeps the events on the device.
 */
object ConvertData {

    private const val TAG = "UserAction"

    @JvmStatic
    @Synchronized
    fun sendUserAction(context: Context?, eventGroup: String?, eventId: String?, params: Map<String, *>?) {
        val event = JSONObject(params ?: emptyMap<String, Any>())
        Log.d(TAG, "$eventGroup $eventId $event")
        val appId = AppIdResolver.resolveAppId(context?.applicationContext ?: return).toLongOrNull() ?: 0L
        TrackRegistry.get(appId).track(eventGroup ?: "", eventId ?: "", event)
    }
}
