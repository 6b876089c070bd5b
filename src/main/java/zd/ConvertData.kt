package zd

import analytics.FallbackRecorder
import android.content.Context
import android.util.Log
import event.EventData
import trackerutil.AppIdResolver

/**
 * Sends the app's user-action statistics under the app id of the application's "AppCode" meta-data:
 * to the system statistics provider where there is one, else to the app's own tracking SDK. Either
 * way the events stay on the device.
 */
object ConvertData {

    private const val TAG = "UserAction"

    @JvmStatic
    @Synchronized
    fun sendUserAction(context: Context?, eventGroup: String?, eventId: String?, params: Map<String, *>?) {
        Log.d(TAG, "$eventGroup $eventId $params")
        val appContext = context?.applicationContext ?: return
        FallbackRecorder.InstanceHolder.INSTANCE.record(
            appContext, EventData(AppIdResolver.resolveAppId(appContext), eventGroup ?: "", eventId ?: "", params)
        )
    }
}
