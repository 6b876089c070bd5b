package filter

import com.oplus.nearx.track.internal.record.TrackBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** The cloud black list's side of event filtering: the device's operator and the key stripping. */
object DataFilterBlackList {
    /** The network operator code, looked up on the first event that needs it ("" until then). */
    @Volatile
    var operator: String = ""

    /** Removes the keys of the black list's JSON array (e.g. ["imei","mac"]) from the event's fields. */
    @Throws(JSONException::class)
    fun removeBlackKeys(blackKey: String, bean: TrackBean) {
        val keys = JSONArray(blackKey)
        val info = JSONObject(bean.event_info)
        for (i in 0 until keys.length()) info.remove(keys.getString(i))
        bean.event_info = info.toString()
    }
}
