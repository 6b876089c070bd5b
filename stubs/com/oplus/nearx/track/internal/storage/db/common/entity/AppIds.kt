// Stand-in for the statistics SDK's AppIds table entity: one app id the SDK tracks for, with when it
// was first and last registered. Rows stay on the device.
package com.oplus.nearx.track.internal.storage.db.common.entity

import org.json.JSONObject

class AppIds(
    @JvmField var appId: Long = 0,
    @JvmField var createTime: Long = 0,
    @JvmField var updateTime: Long = 0
) {
    companion object {
        /** The row as JSON, as the SDK's common provider takes it. */
        @JvmStatic
        fun a(appIds: AppIds): JSONObject = JSONObject()
            .put("app_id", appIds.appId).put("create_time", appIds.createTime).put("update_time", appIds.updateTime)
    }
}
