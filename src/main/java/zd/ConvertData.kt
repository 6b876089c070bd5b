package zd

import android.content.Context
import android.util.Log
import org.json.JSONObject
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * Sends the app's user-action statistics. The events stay on the device: each one is a JSON line
 * in files/statistics/user_action.log.
 */
object ConvertData {

    private const val TAG = "UserAction"

    @JvmStatic
    @Synchronized
    fun sendUserAction(context: Context?, eventGroup: String?, eventId: String?, params: Map<String, *>?) {
        val event = JSONObject()
            .put("time", System.currentTimeMillis())
            .put("group", eventGroup)
            .put("event", eventId)
            .put("params", JSONObject(params ?: emptyMap<String, Any>()))
        Log.d(TAG, event.toString())
        val dir = File(context?.applicationContext?.filesDir ?: return, "statistics")
        try {
            dir.mkdirs()
            FileWriter(File(dir, "user_action.log"), true).use { it.append(event.toString()).append('\n') }
        } catch (e: IOException) {
            Log.w(TAG, "keep event failed: ${e.message}")
        }
    }
}
