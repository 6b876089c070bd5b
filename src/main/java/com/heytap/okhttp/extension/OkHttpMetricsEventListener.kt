/*
 * Builds per-call network metrics from OkHttp callbacks. Every callback first passes the event on
 * to the optional delegate listener, and most also dispatch an EventType to the ActionDispatcher.
 * Every callback is also traced through callTracer. callStart asks the MetricsReporter for an
 * EventMetrics and attaches it to the call. Stage callbacks stamp uptime marks into the call's
 * timingStats, and the matching end callbacks turn those marks into durations held in the last*
 * fields and in metrics.timingInfo. recordTimings then flushes one row per attempt on a retry, a
 * final response or a failure. The last* fields and connectionMetrics live on the listener rather
 * than on the call, so they are shared by every call this instance observes and depend on
 * callbacks arriving in OkHttp's order.
 */
package com.heytap.okhttp.extension

import app.net2.ActionDispatcher
import android.os.SystemClock
import apimetrics.ConnectionMetrics
import apimetrics.EventMetrics
import callext.bindRoute
import callext.cacheOf
import callext.metricsOf
import callext.timingStats
import sellerix.SelleRixHelper
import event.EventType
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import model.DnsType
import numext.unboxOrZero
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import okhttp3.internal.connection.RealConnection
import report.MetricsReporter
import requestext.findAttachInfo

/**
 * Any of the three collaborators may be null; each use is null-guarded, so a missing one only
 * disables that output.
 */
class OkHttpMetricsEventListener(
    val delegate: EventListener?,
    val eventReporter: ActionDispatcher?,
    val metricsReporter: MetricsReporter?,
) : EventListener() {
    /**
     * Milliseconds spent in DNS during the current attempt. dnsEnd writes it, recordTimings reads
     * it, and newStream zeroes it on a retry.
     */
    var lastDnsTime = 0L
    /**
     * Duration of the whole connect phase in the current attempt. connectEnd writes it, and a
     * non-zero value tells the next connectEnd that this is a repeat connect.
     */
    var lastConnectTime = 0L
    /**
     * TLS portion of the connect phase. It is set only when connectEnd finds a usable
     * secureConnectStart mark, so it can keep a value from an earlier connect in the same attempt.
     */
    var lastTlsTime = 0L
    /**
     * Time from the request headers starting to the response headers starting. It is written by
     * responseHeadersStart and recomputed by callFailed.
     */
    var lastHeaderTime = 0L
    /**
     * Time from the request headers starting to the response headers ending. It is written by
     * responseHeadersEnd, and callFailed forces it to 0.
     */
    var lastResponseTime = 0L
    /**
     * Collects the DNS and connect durations of repeated lookups and connects only, because the
     * first ones are kept in the last* fields. Its toString is appended to metricsHistory and then
     * reset on each connectionAcquired or connectFailed.
     */
    var connectionMetrics = ConnectionMetrics()
    /**
     * Exists only when a metricsReporter is given, so tracing is off whenever reporting is off.
     */
    val callTracer: SelleRixHelper? =
        if (metricsReporter != null) SelleRixHelper(metricsReporter) else null

    /**
     * Reports the response body duration once the call ends successfully. For example, body marks
     * of 1000 and 1250 give 250. QUIC calls store it in timingInfo and plain HTTP calls in
     * connectionStats. Nothing is reported unless both metrics and timingStats exist.
     */
    override fun callEnd(call: Call) {
        delegate?.callEnd(call)
        eventReporter?.dispatch(EventType.CALL_END, EnvServiceProvider(call))
        callTracer?.logCallEnd(call)
        val timing = call.timingStats()
        val endTime = if (timing != null) SystemClock.uptimeMillis() else null
        val metrics = call.metricsOf()
        if (metrics != null) {
            if (isQuic(metrics.requestInfo.protocol)) {
                call.timingStats()?.let { timing ->
                    metrics.timingInfo.responseBodyTime = timing.responseBodyEnd - timing.responseBodyStart
                    metricsReporter?.reportQuic(metrics, true)
                }
            } else {
                call.timingStats()?.let { timing ->
                    metrics.connectionStats.responseBodyTime = timing.responseBodyEnd - timing.responseBodyStart
                    metricsReporter?.reportHttp(metrics, true)
                }
            }
        }
    }

    /**
     * Reports the exception first. If timing exists, it then closes the open attempt: the header
     * wait is recomputed, the response time is set to 0 because headers never finished, and the
     * row is flushed through recordTimings. After that it reports a failed result and a failed
     * QUIC or HTTP report, chosen by the protocol recorded so far.
     */
    override fun callFailed(call: Call, ioe: IOException) {
        delegate?.callFailed(call, ioe)
        eventReporter?.dispatch(EventType.CALL_FAILED, EnvServiceProvider(call), ioe)
        callTracer?.logCallFailed(call, ioe)
        val timing = call.timingStats()
        val endTime = if (timing != null) SystemClock.uptimeMillis() else null

        val metrics = call.metricsOf()
        if (metrics != null) {
            metricsReporter?.reportException(metrics, ioe)
            call.timingStats()?.let { timing ->
                lastHeaderTime = timing.responseHeadersStart - timing.requestHeadersStart
                lastResponseTime = 0L
                recordTimings(metrics)
            }
            metricsReporter?.reportResult(metrics, false)
            if (isQuic(metrics.requestInfo.protocol)) {
                metricsReporter?.reportQuic(metrics, false)
            } else {
                metricsReporter?.reportHttp(metrics, false)
            }
        }
    }

    /**
     * Creates the metrics for this call from the host, encoded path and the request's k value.
     * Only a RealCall gets them attached, so for other Call types every later metricsOf branch is
     * skipped.
     */
    override fun callStart(call: Call) {
        delegate?.callStart(call)
        eventReporter?.dispatch(EventType.CALL_START, EnvServiceProvider(call))

        callTracer?.logCallStart(call)

        val timing = call.timingStats()
        val startTime = if (timing != null) SystemClock.uptimeMillis() else null
        val url = call.request().url
        metricsReporter?.let { reporter ->
            val metrics = reporter.startMetrics(url.host, url.encodedPath, call.request().k)
            if (metrics != null && call is RealCall) {
                call.d = metrics
            }
        }
    }

    /**
     * Stamps connectEnd and derives the connect duration from the connectStart stamped in
     * connectStart. For example, connectStart 100, secureConnectStart 140 and connectEnd 220 give
     * a connect time of 120 and a TLS time of 80.
     */
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        delegate?.connectEnd(call, inetSocketAddress, proxy, protocol)
        eventReporter?.dispatch(
            EventType.CONNECTION_END,
            EnvServiceProvider(call),
            inetSocketAddress,
            proxy,
            protocol ?: Any(),
            call.request().url.port
        )

        callTracer?.logConnectEnd(call, protocol)

        call.timingStats()?.connectEnd = SystemClock.uptimeMillis()

        val metrics = call.metricsOf()
        if (metrics != null) {
            call.timingStats()?.let { timing ->
                val singleSslTime = timing.connectEnd - timing.connectStart
                // Requiring secureConnectStart to be at or after connectStart skips a TLS mark
                // left over from an earlier connect on the same timingStats.
                if (timing.secureConnectStart > 0 && timing.secureConnectStart >= timing.connectStart) {
                    lastTlsTime = timing.connectEnd - timing.secureConnectStart
                }
                // A non-zero lastConnectTime means an earlier connect already ran, so this one is
                // also logged in connectionMetrics.
                if (lastConnectTime > 0) {
                    connectionMetrics.sslTime = singleSslTime
                }

                lastConnectTime = singleSslTime
                metrics.timingInfo.connectTime = singleSslTime
            }
        }
    }

    /**
     * Closes the connect and TLS marks that are still open with the current time, so later
     * subtractions do not start from zero. Then it records the failed address and its DNS type in
     * the call's metrics.
     */
    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        ioe: IOException?,
    ) {
        super.connectFailed(call, inetSocketAddress, proxy, ioe)
        delegate?.connectFailed(call, inetSocketAddress, proxy, ioe)
        eventReporter?.dispatch(EventType.CONNECTION_FAILED, EnvServiceProvider(call), inetSocketAddress, proxy, ioe)

        callTracer?.logConnectFailed(call, inetSocketAddress, ioe)

        val timing = call.timingStats()
        if (timing != null) {
            val currentTime = SystemClock.uptimeMillis()
            if (timing.connectEnd == 0L) timing.connectEnd = currentTime
            if (timing.secureConnectStart > 0 && timing.secureConnectEnd == 0L) {
                timing.secureConnectEnd = currentTime
            }
        }

        val metrics = call.metricsOf()
        if (metrics != null) {
            // The target IP comes from the call cache's TARGET_IP attribute. A missing or
            // non-String value becomes an empty string.
            metrics.requestInfo.ip = (call.cacheOf()?.attributes?.get("TARGET_IP") as? String).orEmpty()
            if (isQuic(metrics.requestInfo.protocol)) {
                // This reads QUIC_RTT, which connectStart seeds with 0L, while the protocol still
                // has its previous value; the next line then sets the protocol to HTTP.
                metrics.timingInfo.quicRtt = (call.cacheOf()?.attributes?.get("QUIC_RTT") as? Long) ?: 0L
            }
            metrics.requestInfo.protocol = "HTTP"
            metrics.connectionStats.metricsHistory.add(connectionMetrics.toString())
            connectionMetrics.reset()

            if (metricsReporter != null) {
                val ip = inetSocketAddress.address?.hostAddress ?: ""
                // The route is read only from a RealCall. Any exception while reading it yields 0,
                // and non-RealCall calls pass null to unboxOrZero.
                val dnsTypeInt =
                    if (call is RealCall) {
                        try {
                            call.connection?.route()?.a_5 ?: 0
                        } catch (ex: Exception) {
                            0
                        }
                    } else {
                        null
                    }
                val dnsType = DnsType.of(dnsTypeInt.unboxOrZero())
                // Adds one entry per failed connect in the form "ip:dnsTypeText", alongside
                // connectCount.
                metrics.connectionStats.ipDnsTypes.add("$ip:${dnsType.text()}")
                metrics.connectionStats.connectCount++
            }
        }
    }

    /**
     * Only forwards and traces; no timing is stored for the socket stage.
     */
    override fun connectSocketEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        super.connectSocketEnd(call, inetSocketAddress, proxy)
        delegate?.connectSocketEnd(call, inetSocketAddress, proxy)
        callTracer?.logConnectSocketEnd(call)
    }

    /**
     * Marks the start of a connect. connectEnd and connectFailed measure from this mark.
     */
    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?) {
        super.connectStart(call, inetSocketAddress, proxy)
        delegate?.connectStart(call, inetSocketAddress, proxy)
        eventReporter?.dispatch(EventType.CONNECTION_START, EnvServiceProvider(call), inetSocketAddress, proxy)
        callTracer?.logConnectStart(call, inetSocketAddress, proxy)

        val timing = call.timingStats()
        timing?.connectStart = SystemClock.uptimeMillis()

        // Seeds QUIC_RTT with 0L so that connectFailed reads 0 unless something updates it during
        // the connect.
        call.cacheOf()?.put("QUIC_RTT", 0L)
    }

    /**
     * Requires a RealConnection and a RealCall; the casts throw for any other type. It binds the
     * route, then copies the connection's IP and protocol into the metrics. From here on that
     * protocol decides the QUIC branches in later callbacks.
     */
    override fun connectionAcquired(call: Call, connection: Connection) {
        delegate?.connectionAcquired(call, connection)
        val realConnection = connection as RealConnection
        bindRoute(call, realConnection.route().address.a_5)
        eventReporter?.dispatch(
            EventType.CONNECTION_ACQUIRED,
            EnvServiceProvider(call),
            realConnection.route().socketAddress ?: ""
        )
        callTracer?.logConnectionAcquired(call, connection)

        val currentIp = realConnection.route().socketAddress.address?.hostAddress ?: ""

        val metrics = call.metricsOf()
        if (metrics != null) {
            metrics.requestInfo.ip = currentIp
            metrics.requestInfo.protocol = realConnection.protocol().name ?: ""
            // Snapshots the repeat DNS and connect durations gathered before this connection, then
            // clears them for the next connection.
            metrics.connectionStats.metricsHistory.add(connectionMetrics.toString())
            connectionMetrics.reset()

            if (metricsReporter != null) {
                val ip = realConnection.route().socketAddress.address?.hostAddress ?: ""
                val dnsType =
                    DnsType.of(
                        realConnection
                            .route()
                            .a_5
                            .unboxOrZero(),
                    )
                // The name of the route address's a_5 is recorded as a network type, while the
                // route's own a_5 gives the DNS type text.
                val resolverType = realConnection.route().address.a_5
                metrics.connectionStats.ipDnsTypes.add("$ip:${dnsType.text()}")
                metrics.connectionStats.connectCount++
                metrics.requestInfo.networkTag.networkTypes.add(resolverType.name)
            }

            // Replaces the host set by dnsStart with the socket address's host name when one is
            // available.
            realConnection.route().socketAddress.address?.let {
                val hostname = it.hostName
                if (hostname != null) metrics.timingInfo.host = hostname
            }
        }

        (call as RealCall).originalRequest.findAttachInfo()?.serverIp = currentIp
    }

    /**
     * Forwards, dispatches and traces only; no metrics change.
     */
    override fun connectionReleased(call: Call, connection: Connection) {
        delegate?.connectionReleased(call, connection)
        eventReporter?.dispatch(EventType.CONNECTION_RELEASED, EnvServiceProvider(call), connection)
        callTracer?.logConnectionReleased(call)
    }

    /**
     * Same pattern as connectEnd. For example, dnsStart 500 and dnsEnd 530 give 30, and a second
     * lookup in the same attempt also lands in connectionMetrics.dnsTime.
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        delegate?.dnsEnd(call, domainName, inetAddressList)
        eventReporter?.dispatch(EventType.DNS_END, EnvServiceProvider(call), domainName, inetAddressList)
        callTracer?.logDnsEnd(call)

        call.timingStats()?.dnsEnd = SystemClock.uptimeMillis()
        val metrics = call.metricsOf()
        if (metrics != null) {
            call.timingStats()?.let { timing ->
                val singleDnsTime = timing.dnsEnd - timing.dnsStart
                if (lastDnsTime > 0L) {
                    connectionMetrics.dnsTime = singleDnsTime
                }
                lastDnsTime = singleDnsTime
                metrics.timingInfo.dnsTime = singleDnsTime
            }
        }
    }

    /**
     * Stamps the DNS start and records the queried domain as the host until connectionAcquired
     * replaces it.
     */
    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        delegate?.dnsStart(call, domainName)
        eventReporter?.dispatch(EventType.DNS_START, EnvServiceProvider(call), domainName)
        callTracer?.logDnsStart(call)

        val timing = call.timingStats()
        timing?.dnsStart = SystemClock.uptimeMillis()

        val metrics = call.metricsOf()
        if (metrics != null) {
            metrics.timingInfo.host = domainName
        }
    }

    /**
     * Acts only when the request has more than one attempt, so the first stream keeps the values
     * set by callStart.
     */
    override fun newStream(call: Call) {
        delegate?.newStream(call)
        callTracer?.logNewStream(call)

        val metrics = call.metricsOf()
        if (metrics != null && metrics.requestInfo.attempts.size > 1) {
            // A retried request: keep the previous attempt's timings, then start over
            recordTimings(metrics)
            lastDnsTime = 0
            lastConnectTime = 0
            lastTlsTime = 0
            lastHeaderTime = 0
            lastResponseTime = 0
            connectionMetrics.reset()
            metrics.requestInfo.protocol = ""

            // Resetting startTime makes total_time in the QUIC report measure from the latest
            // attempt only.
            metrics.timingInfo.startTime = SystemClock.uptimeMillis()
            metrics.timingInfo.dnsTime = 0L
            metrics.timingInfo.connectTime = 0L
            metrics.timingInfo.headerTime = 0L
            metrics.timingInfo.responseCodes.clear()
        }
    }

    /**
     * Forwards, dispatches the byte count and traces; nothing is written to timingStats or
     * metrics.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        delegate?.requestBodyEnd(call, byteCount)
        eventReporter?.dispatch(EventType.REQUEST_BODY_END, EnvServiceProvider(call), byteCount)
        callTracer?.logRequestBodyEnd(call, byteCount)

        val timing = call.timingStats()
        val requestBodyEndTime = if (timing != null) SystemClock.uptimeMillis() else null
    }

    /**
     * Forwards, dispatches and traces; nothing is written to timingStats or metrics.
     */
    override fun requestBodyStart(call: Call) {
        delegate?.requestBodyStart(call)
        eventReporter?.dispatch(EventType.REQUEST_BODY_START, EnvServiceProvider(call))
        callTracer?.logRequestBodyStart(call)

        val timing = call.timingStats()
        val requestBodyStartTime = if (timing != null) SystemClock.uptimeMillis() else null
    }

    /**
     * Forwards, dispatches the request and traces; nothing is written to timingStats or metrics.
     */
    override fun requestHeadersEnd(call: Call, request: Request) {
        delegate?.requestHeadersEnd(call, request)
        eventReporter?.dispatch(EventType.REQUEST_HEADER_END, EnvServiceProvider(call), request)
        callTracer?.logRequestHeadEnd(call)

        val timing = call.timingStats()
        val requestHeadersEndTime = if (timing != null) SystemClock.uptimeMillis() else null
    }

    /**
     * This mark is the baseline for both lastHeaderTime and lastResponseTime.
     */
    override fun requestHeadersStart(call: Call) {
        delegate?.requestHeadersStart(call)
        eventReporter?.dispatch(EventType.REQUEST_HEADER_START, EnvServiceProvider(call))
        callTracer?.logRequestHeadStart(call)

        call.timingStats()?.requestHeadersStart = SystemClock.uptimeMillis()
    }

    /**
     * Stamps the end of the response body; callEnd subtracts the start mark from it.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        delegate?.responseBodyEnd(call, byteCount)
        eventReporter?.dispatch(EventType.RESPONSE_BODY_END, EnvServiceProvider(call), byteCount)
        callTracer?.logResponseBodyEnd(call, byteCount)

        call.timingStats()?.responseBodyEnd = SystemClock.uptimeMillis()
    }

    /**
     * Stamps the start of the response body, which callEnd uses as the baseline.
     */
    override fun responseBodyStart(call: Call) {
        delegate?.responseBodyStart(call)
        eventReporter?.dispatch(EventType.RESPONSE_BODY_START, EnvServiceProvider(call))
        callTracer?.logResponseBodyStart(call)

        call.timingStats()?.responseBodyStart = SystemClock.uptimeMillis()
    }

    /**
     * Records the status code on the request's attach info and appends "Code-<n>" to both code
     * logs. For QUIC it also sends an immediate report with DNS, connect, header and total times,
     * where total is endTime minus startTime.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        delegate?.responseHeadersEnd(call, response)
        eventReporter?.dispatch(EventType.RESPONSE_HEADER_END, EnvServiceProvider(call), response)
        callTracer?.logResponseHeadEnd(call, response)

        val timing = call.timingStats()
        if (timing != null) {
            timing.responseHeadersEnd = SystemClock.uptimeMillis()
        }

        val request = (call as RealCall).originalRequest
        val statusCode = response.code.unboxOrZero()
        request.findAttachInfo()?.statusCode = statusCode
        val metrics = call.metricsOf()
        if (metrics != null) {
            if (metricsReporter != null) {
                metrics.connectionStats.responseCodes.append("Code-$statusCode")
                metrics.timingInfo.responseCodes.append("Code-$statusCode")
            }

            call.timingStats()?.let { timing ->
                if (isQuic(metrics.requestInfo.protocol)) {
                    metrics.timingInfo.headerTime = timing.responseHeadersEnd - timing.requestHeadersStart
                    metricsReporter?.let { reporter ->
                        metrics.timingInfo.endTime = SystemClock.uptimeMillis()
                        metrics.timingInfo.responded = true
                        metrics.requestInfo.networkState = reporter.deviceInfo.networkState()
                        val stats = mutableMapOf<String, String>()
                        metrics.fillBaseInfo(stats)
                        metrics.fillRequestInfo(stats)
                        stats["dns_time"] = metrics.timingInfo.dnsTime.toString()
                        stats["connect_time"] = metrics.timingInfo.connectTime.toString()
                        stats["header_time"] = metrics.timingInfo.headerTime.toString()
                        stats["total_time"] = (metrics.timingInfo.endTime - metrics.timingInfo.startTime).toString()
                        reporter.report("10008", stats)
                    }
                }
                // Set for every protocol. For example, request headers starting at 1000 and
                // response headers ending at 1300 give 300.
                lastResponseTime = timing.responseHeadersEnd - timing.requestHeadersStart
            }

            // 这里如果返回状态码在300-399的话，就不做处理了
            if (statusCode < 300 || statusCode > 399) {
                // Only reached for non-3xx codes. For example, a 302 skips the flush and keeps the
                // attempt open, while a 200 or a 404 flushes the row, reports success and marks
                // the metrics completed.
                recordTimings(metrics)
                metricsReporter?.reportResult(metrics, true)
                metrics.completed = true
            }
        }
    }

    /**
     * Measures the wait for the first response header byte. For example, request headers at 1000
     * and response headers at 1180 give 180.
     */
    override fun responseHeadersStart(call: Call) {
        delegate?.responseHeadersStart(call)
        eventReporter?.dispatch(EventType.RESPONSE_HEADER_START, EnvServiceProvider(call))
        callTracer?.logResponseHeadStart(call)

        call.timingStats()?.responseHeadersStart = SystemClock.uptimeMillis()
        if (call.metricsOf() != null) {
            call.timingStats()
                ?.let { timing -> lastHeaderTime = timing.responseHeadersStart - timing.requestHeadersStart }
        }
    }

    /**
     * Stamps the TLS start. connectEnd reads it for the TLS time, and connectFailed uses it to
     * decide whether to close secureConnectEnd.
     */
    override fun secureConnectStart(call: Call) {
        delegate?.secureConnectStart(call)
        eventReporter?.dispatch(EventType.SECURE_CONNECT_START, EnvServiceProvider(call))
        callTracer?.logSecureConnectStart(call)

        val timing = call.timingStats()
        if (timing != null) {
            val secureConnectStartTime = SystemClock.uptimeMillis()
            timing.secureConnectStart = secureConnectStartTime
        }
    }

    /**
     * Appends one value to each of the five lists on every call, keeping them index-aligned so the
     * same position describes the same attempt. It is called from callFailed, from newStream on a
     * retry, and from responseHeadersEnd for non-3xx codes.
     */
    fun recordTimings(metrics: EventMetrics) {
        metrics.connectionStats.dnsTimes.add(lastDnsTime)
        metrics.connectionStats.connectTimes.add(lastConnectTime)
        metrics.connectionStats.tlsTimes.add(lastTlsTime)
        metrics.connectionStats.headerTimes.add(lastHeaderTime)
        metrics.connectionStats.responseTimes.add(lastResponseTime)
    }

    /**
     * Case-insensitive substring match, so "QUIC" and "quic" both match, while "HTTP_2" and an
     * empty string do not.
     */
    fun isQuic(protocol: String): Boolean = protocol.contains("QUIC", true)
}
