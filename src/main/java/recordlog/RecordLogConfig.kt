package recordlog

import java.io.Serializable

/**
 * A log pull request as the cloud push carries it: the trace id, the device it is for (imei or
 * open id, registration id), the time window in milliseconds, whether it must wait for Wi-Fi
 * (force "1") and the app package it is for. Every value comes as text.
 */
class RecordLogConfig : Serializable {
    var traceId: String? = null
    var imei: String? = null
    var beginTime: String? = null
    var endTime: String? = null
    var force: String? = null
    var tracePkg: String? = null
    var openId: String? = null
    var registrationId: String? = null

    override fun toString(): String =
        "RecordLogConfig(traceId=$traceId, beginTime=$beginTime, endTime=$endTime, force=$force, tracePkg=$tracePkg)"

    companion object {
        private const val serialVersionUID = 1L
    }
}
