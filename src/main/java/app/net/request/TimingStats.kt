/*
 * Collects per-request timings and byte counts in eleven Long fields, all starting at 0; copyFrom
 * takes over another instance's values.
 */
package app.net.request

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 请求耗时计算
 */
class TimingStats {
    var startTime: Long = 0L
    var dnsTime: Long = 0L
    var connectTime: Long = 0L
    var sslTime: Long = 0L
    var sendTime: Long = 0L
    var receiveTime: Long = 0L
    var totalTime: Long = 0L

    var firstByteTime: Long = 0L
    var lastByteTime: Long = 0L
    var sentBytes: Long = 0L
    var receivedBytes: Long = 0L

    /**
     * Each instance builds its own formatter in the default locale, with millisecond precision and
     * a zone offset.
     */
    private val sDateFormatter: SimpleDateFormat = SimpleDateFormat(
        "yyyy-MM-dd HH:mm:ss.SSS Z",
        Locale.getDefault()
    )

    /**
     * A null argument leaves every field unchanged, and the formatter is never copied.
     */
    fun copyFrom(other: TimingStats?) {
        other?.let {
            this.startTime = it.startTime
            this.dnsTime = it.dnsTime
            this.connectTime = it.connectTime
            this.sslTime = it.sslTime
            this.sendTime = it.sendTime
            this.receiveTime = it.receiveTime
            this.totalTime = it.totalTime
            this.firstByteTime = it.firstByteTime
            this.lastByteTime = it.lastByteTime
            this.sentBytes = it.sentBytes
            this.receivedBytes = it.receivedBytes
        }
    }
}
