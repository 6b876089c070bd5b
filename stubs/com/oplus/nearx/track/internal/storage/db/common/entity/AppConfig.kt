// Stand-in for the statistics SDK's AppConfig table entity: an app id's settings that the app gives
// the SDK (its custom event head and its channel). Rows stay on the device.
package com.oplus.nearx.track.internal.storage.db.common.entity

import org.json.JSONObject

class AppConfig(
    @JvmField var appId: Long = 0,
    @JvmField var customHead: String = "",
    @JvmField var channel: String = ""
) {
    companion object {
        /** The settings read back from their JSON. */
        @JvmStatic
        fun a(json: String): AppConfig = JSONObject(json).let {
            AppConfig(it.optLong("app_id"), it.optString("custom_head"), it.optString("channel"))
        }

        /** The settings as JSON, as the SDK's common provider takes them. */
        @JvmStatic
        fun b(appConfig: AppConfig): JSONObject = JSONObject()
            .put("app_id", appConfig.appId).put("custom_head", appConfig.customHead).put("channel", appConfig.channel)
    }
}
