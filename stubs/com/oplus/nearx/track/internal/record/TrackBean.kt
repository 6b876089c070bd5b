// Stand-in for the statistics SDK's TrackBean: one recorded event (group, id, time, its JSON
// payload) and the upload rule the cloud event rules give it. It stays on the device.
package com.oplus.nearx.track.internal.record

import app.mode.enums.DataCategory
import app.mode.enums.NetworkType
import app.mode.enums.UploadType
import org.json.JSONObject

class TrackBean(
    @JvmField var event_group: String = "",
    @JvmField var event_id: String = "",
    @JvmField var event_time: Long = 0,
    @JvmField var event_info: String = "{}",
    @JvmField var event_time_type: Int = 1,
    @JvmField var is_realtime: Boolean = false
) {
    @JvmField
    var head_switch: Long = 0

    @JvmField
    var track_type: Int = 1

    @JvmField
    var upload_type: Int = UploadType.TIMING.value()

    @JvmField
    var data_type: Int = DataCategory.BIZ.value()

    @JvmField
    var event_cache_status: Int = 0

    @JvmField
    var event_sample_intervals: String = ""

    @JvmField
    var event_net_type: NetworkType = NetworkType.NET_TYPE_ALL_NET

    /** Who may read the event (the cloud rule's access level; "" for all). */
    @JvmField
    var event_access: String = ""

    companion object {
        /** The event's body as the SDK sends it: its group, id, time and fields. */
        @JvmStatic
        fun b(bean: TrackBean): JSONObject = JSONObject().put("event_group", bean.event_group)
            .put("event_id", bean.event_id).put("event_time", bean.event_time)
            .put("event_time_type", bean.event_time_type).put("event_info", JSONObject(bean.event_info))
    }

    override fun toString(): String =
        "TrackBean(event_group=$event_group, event_id=$event_id, event_time=$event_time, " +
            "upload_type=$upload_type, data_type=$data_type, track_type=$track_type)"
}
