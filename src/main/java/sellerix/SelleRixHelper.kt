/*
 * Collects per-call network timings and connection details in public mutable fields, then reports
 * them through a TrackAdapter chosen once at construction. Callers fill the fields and lists
 * during a call and invoke report() afterward. report() does nothing unless the sampler hits.
 * Otherwise it hands every value to the adapter as a named string param, releases the sampler and
 * then calls track(). The adapter choice falls back in order: custom when statHelper.a is set,
 * then V3, V2, V1, and finally a no-op adapter.
 */
package sellerix

import android.content.Context
import app.net2.SessionInfo
import app.service.ServiceLocator
import app.track.TrackRegistry
import app.track4.CustomTrackAdapter
import app.track4.NoOpTrackAdapter
import app.track4.TrackAdapter
import app.track4.TrackUtils
import app.track4.V1TrackAdapter
import app.track4.V2TrackAdapter
import app.track4.V3TrackAdapter
import sellerix.model.Connection
import sellerix.model.NetworkType
import sellerix.model.ProxyInfo
import sellerix.model.RouteInfo
import sellerix.stat.StatHelper

class SelleRixHelper(private val statHelper: StatHelper) {
    // param start
    var hostIndex = 0
    // failed ip count
    var totalFailedIpCount = 0
    // total conn count
    var totalConnCount = 0
    var connection: Connection? = null
    var routeInfo: RouteInfo? = null
    /**
     * Defaults to an empty string rather than null; host, routeInfo, proxyInfo and networkType are
     * held here but not sent by report().
     */
    var host: String? = ""
    var networkType: String? = NetworkType.UNKNWON.value()
    var proxyInfo: ProxyInfo? = null
    // param end
    var callStart: Long = 0
    /**
     * Single-value timings default to 0, so a phase that never ran is reported as "0" by report().
     */
    var dnsTime: Long = 0
    var dnsStart: Long = 0
    var connectTime: Long = 0
    var connectStart: Long = 0
    var tlsStart: Long = 0
    var writeHeaderStart: Long = 0
    var writeBodyStart: Long = 0
    var requestStart: Long = 0
    var readHeaderStart: Long = 0
    var readBodyStart: Long = 0
    var callEnd: Long = 0
    var writeHeaderTime: Long = 0
    var writeBodyTime: Long = 0
    var readHeaderTime: Long = 0
    var readBodyTime: Long = 0
    var requestTime: Long = 0
    var tlsTime: Long = 0
    var tlsVersion: String? = null

    private val logger = statHelper.b
    private val reporter: TrackAdapter
    private var sampler = statHelper.g
    private val tapConfig = statHelper.j
    private val lazyService = lazy { ServiceLocator.findService(SessionInfo::class.java) }
    private val tag = "SelleRixHelper"

    /**
     * Starts at -1 and is sent as tls_resume only when connection is null or not reused; setting
     * it to null sends a null value.
     */
    var tlsResume: Int? = -1

    /**
     * Setters are private, so callers append to these lists rather than replace them; report()
     * turns each into ArrayList.toString() form such as "[12, 30]" and passes that through
     * trimBrackets.
     */
    var connectTimes: ArrayList<Long> = ArrayList()
        private set
    var tlsTimes: ArrayList<Long> = ArrayList()
        private set
    var readHeaderTimes: ArrayList<Long> = ArrayList()
        private set
    var readBodyTimes: ArrayList<Long> = ArrayList()
        private set
    var requestTimes: ArrayList<Long> = ArrayList()
        private set
    var writeHeaderTimes: ArrayList<Long> = ArrayList()
        private set
    var writeBodyTimes: ArrayList<Long> = ArrayList()
        private set

    /**
     * Stays -1 unless a caller sets it, and is then reported as the string "-1".
     */
    var retryCount = -1

    // reported as conn_extra
    val connExtras: ArrayList<String> = ArrayList()

    val events: ArrayList<Pair<Long, String>> = ArrayList()

    var attempt = 1

    var destIp: String? = ""
    var protocol: String? = ""

    init {

        val context = statHelper.c
        val params = statHelper.a

        // A non-null statHelper.a skips the probing below entirely and builds a CustomTrackAdapter
        // from the context and that value.
        reporter = if (params != null) {
            // 指定trackParams
            CustomTrackAdapter(context, params, logger)
        } else {
            var isV3 = false
            // Catching Throwable means any failure from register, including errors, leaves isV3
            // false and moves on to the V2 and V1 checks.
            try {
                TrackRegistry.register(20214L)
                isV3 = true
            } catch (t: Throwable) {
                // registration failed, fall back to the other adapters
            }

            // V3 wins whenever registration succeeded, even if track initialization or the
            // statistics switch would also qualify.
            if (isV3) {
                V3TrackAdapter(logger)
            } else if (TrackUtils.isTrackInitialized()) {
                // 用新的v2
                V2TrackAdapter(logger)
            } else if (TrackUtils.isStatisticsSwitchOn(context)) {
                V1TrackAdapter(context, logger)
            } else {
                // 不上报v1数据
                NoOpTrackAdapter()
            }
        }
    }

    /**
     * 采样命中时上报记录的数据
     */
    fun report() {
        // 采样率
        if (!sampler.isSampled()) {
            // An unsampled call returns here, so nothing is sent, the sampler is not released and
            // track() is not called.
            return
        }

        // 将记录的时间通过trackAdapter上报
        with(reporter) {
            // Each value is turned into a string and handed to param with a fixed key before
            // track() sends them.
            with(dnsTime.toString()) { param("dns_time", this) }
            with(connectTime.toString()) { param("connect_time", this) }
            with(
                connectTimes.toString().trimBrackets()
            ) { param("connect_time_list", this) }
            with(tlsTime.toString()) { param("tls_time", this) }
            with(tlsTimes.toString().trimBrackets()) { param("tls_time_list", this) }
            with(writeHeaderTime.toString()) { param("write_header_time", this) }
            with(
                writeHeaderTimes.toString().trimBrackets()
            ) { param("write_header_time_list", this) }
            with(writeBodyTime.toString()) { param("write_body_time", this) }
            with(
                writeBodyTimes.toString().trimBrackets()
            ) { param("write_body_time_list", this) }
            with(requestTime.toString()) { param("request_time", this) }
            with(
                requestTimes.toString().trimBrackets()
            ) { param("request_time_list", this) }
            with(readHeaderTime.toString()) { param("read_header_time", this) }
            with(
                readHeaderTimes.toString().trimBrackets()
            ) { param("read_header_time_list", this) }
            with(readBodyTime.toString()) { param("read_body_time", this) }
            with(
                readBodyTimes.toString().trimBrackets()
            ) { param("read_body_time_list", this) }

            // dest ip
            with(destIp) { param("dest_ip", this) }

            // protocol
            with(protocol) { param("protocol", this) }

            // extra
            with(connExtras.toString().trimBrackets()) { param("conn_extra", this) }

            // is race
            with(false.toString()) { param("is_race", this) }

            // 连接失败的Ip数
            with(totalFailedIpCount.toString()) { param("total_failed_ip_count", this) }

            // 总的连接数
            with(totalConnCount.toString()) { param("total_conn_count", this) }

            with(retryCount.toString()) { param("retry_count", this) }
            // With a null connection, the nullable toString() yields the text "null" rather than
            // skipping the param.
            with(connection?.isReused.toString()) { param("is_reuse", this) }

            with(tlsVersion) { param("tls_version", this) }

            // Null when tapConfig or its tap is null; otherwise tap is invoked at report time.
            // After the params, the sampler is released before track() is called.
            with(tapConfig?.tap?.invoke()) { param("tap_glsb_key", this) }

            // tls resume
            if (connection?.isReused != true) {
                // 新连接才要统计
                with(tlsResume?.toString()) { param("tls_resume", this) }
            }
        }

        // 释放
        sampler.release()

        // 统计
        reporter.track()
    }
}
