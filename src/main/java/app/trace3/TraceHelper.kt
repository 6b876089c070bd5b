/*
 * Adds connection timings and a method name to a trace segment based on the request's trace mode,
 * and checks RSA signatures against a built-in public key. applyTraceDetails reads the call's
 * timing info and the request's attach info. In DEFAULT mode it returns the segment unchanged.
 * Otherwise it adds DNS, connect and TLS timestamps, then names the segment in HOST, URI or FULL
 * form. If the URL host is a dotted IPv4 address and a non-empty Host header is present, the
 * header value replaces the address in that name.
 */
package app.trace3

import android.util.Base64
import app.callstat.timingInfo
import app.debug.LogUtil
import app.ext.attachInfo
import app.trace.TraceNameMode
import app.trace.TraceSegment
import okhttp3.Call
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Locale

object TraceHelper {

    fun TraceSegment.applyTraceDetails(call: Call): TraceSegment {
        val startConnectInfo = call.timingInfo()
        val request = call.request()
        val attachInfo = request.attachInfo()
        // A missing attach info or trace mode counts as DEFAULT, which adds nothing.
        val type = attachInfo?.traceMode ?: TraceNameMode.DEFAULT
        if (type == TraceNameMode.DEFAULT) {
            return this
        }
        // dns 解析结束时间
        this.addAttachment("dnsEndTime", "${startConnectInfo?.dnsTime}")
        // dns 解析开始时间
        this.addAttachment("dnsStartTime", "${startConnectInfo?.startTime}")

        // 请求开始时间
        val requestStartTime = startConnectInfo?.connectTime?.takeIf { it != 0L }
            ?: startConnectInfo?.totalTime
            ?: 0L

        // Connect time is used when it is non-zero; otherwise total time is used, and 0 when there
        // is no timing info.
        this.addAttachment("networkRequestStartTime", "${requestStartTime}")
        // tls 开始时间
        this.addAttachment("sslStartTime", "${startConnectInfo?.sslStartTime}")
        // tls 结束时间
        this.addAttachment("sslEndTime", "${startConnectInfo?.sslEndTime}")

        // request header
        val hostHeader = request.headers["Host"]
        val url = request.url

        val isIpHost = url.host.matches(Regex("^((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})(\\.((2(5[0-5]|[0-4]\\d))|[0-1]?\\d{1,2})){3}$")) && !hostHeader.isNullOrEmpty()

        when (type) {
            TraceNameMode.HOST -> {
                // method name -> "$scheme://$host$port"
                val port =
                    url.port.takeIf { it != -1 }?.let {
                        val defaultPort = when (url.scheme) {
                            "http" -> 80
                            "https" -> 443
                            else -> -1
                        }
                        if (it != defaultPort) ":${url.port}" else ""
                    }
                        ?: ""
                val methodName = String.format(Locale.US, "%s://%s%s", url.scheme, url.host, port)
                this.methodName = methodName
                val index = url.toString().indexOf('/', url.scheme.length + 3)
                val uri = if (index > 0) url.toString().substring(index) else ""
                val newUri = if (isIpHost && hostHeader != null) {
                    uri.replace(url.host.toRegex(), hostHeader)
                } else {
                    uri
                }
                this.addAttachment("uri", "${url.host}$newUri")
            }
            TraceNameMode.URI -> {
                // Unlike HOST mode, URI mode drops everything from the first '?'.
                val uri = if (isIpHost && hostHeader != null) {
                    stripQuery(url.toString()).replace(url.host.toRegex(), hostHeader)
                } else {
                    stripQuery(url.toString())
                }
                this.methodName = uri
            }
            TraceNameMode.FULL -> {
                val fullUrl = if (isIpHost && hostHeader != null) {
                    url.toString().replace(url.host.toRegex(), hostHeader)
                } else {
                    url.toString()
                }
                this.methodName = fullUrl
            }
            else -> {

            }
        }
        return this
    }

    /**
     * Returns the input unchanged when it has no '?'.
     */
    fun stripQuery(url: String): String {
        val index = url.indexOf("?")
        return if (index >= 0) url.substring(0, index) else url
    }

    /**
     * Verifies a Base64 SHA1-with-RSA signature over the UTF-8 bytes of data. Any failure,
     * including bad Base64 or a key error, is logged and returns false rather than throwing.
     */
    fun verifyRsaSignature(data: String, sign: String): Boolean {
        return try {
            val keyFactory = KeyFactory.getInstance("RSA")
            val publicKey = keyFactory.generatePublic(
                X509EncodedKeySpec(
                    Base64.decode(
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB",
                        Base64.NO_WRAP
                    )
                )
            )
            val signature = Signature.getInstance("SHA1WithRSA")
            signature.initVerify(publicKey)
            signature.update(data.toByteArray(StandardCharsets.UTF_8))
            signature.verify(Base64.decode(sign, Base64.NO_WRAP))
        } catch (e: Exception) {
            LogUtil.d("RsaCoder", e)
            false
        }
    }
}
