/*
 * Builds and sends one config-update check and turns its outcome into a CheckUpdateConfigResponse.
 * The items, product id, a system-condition snapshot and extra params go into a
 * CheckUpdateConfigRequest. That request is encoded with its ADAPTER, gzipped, Base64-encoded and
 * appended to the given URL as the body query parameter. A 200 reply with a body is decoded and
 * returned. Other statuses, timeouts and IO errors become a response that carries only an
 * error_code. No state is kept between calls beyond the constructor arguments.
 */
package app.cloudconfig

import app.buildinfo.MatchConditions
import checkupdate.CheckUpdateConfigItem
import checkupdate.CheckUpdateConfigRequest
import checkupdate.CheckUpdateConfigResponse
import app.dbutil.SystemCondition
import app.logger.SdkLogger as ConfigLogger
import app.request.HttpClient
import app.request.HttpPayload
import app.request.RequestInfo
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import okio.BufferedSink
import okio.GzipSink
import okio.buffer
import okio.sink
import okio.Sink

class UpdateConfigRequester(
    private val httpClient: HttpClient,
    private val logger: ConfigLogger,
    private val productId: String,
    private val matchConditions: MatchConditions
) {

    /**
     * Sends the message's toString at debug level under the tag "Request"; it is used for the
     * failure paths.
     */
    private fun log(message: Any) {
        logger.debug("Request", message.toString())
    }

    /**
     * conditionFlags comes from the caller; zero or a negative value sends the configured
     * matchConditions unchanged.
     */
    fun requestConfigs(
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem>,
        conditionFlags: Int
    ): CheckUpdateConfigResponse {
        // With positive flags, a new MatchConditions is built in which each matchable field goes
        // through selectByMask with its own index and an empty or zero fallback. The indexes are
        // package 0, version 1, build 2, channel 3, brand 4, OS version 5, Android version 6,
        // model 7, region 9 and adg 10. processName, preview and extraParams are always copied as
        // they are.
        val effectiveConditions = if (conditionFlags > 0) {
            MatchConditions(
                processName = matchConditions.processName,
                regionCode = matchConditions.selectByMask(conditionFlags, 9, matchConditions.getRegionCode(), ""),
                packageName = matchConditions.selectByMask(conditionFlags, 0, matchConditions.packageName, ""),
                versionCode = matchConditions.selectByMask(conditionFlags, 1, matchConditions.versionCode, 0),
                buildNumber = matchConditions.selectByMask(conditionFlags, 2, matchConditions.buildNumber, ""),
                channelId = matchConditions.selectByMask(conditionFlags, 3, matchConditions.channelId, ""),
                platformBrand = matchConditions.selectByMask(conditionFlags, 4, matchConditions.platformBrand, ""),
                platformAndroidVersion = matchConditions.selectByMask(conditionFlags, 6, matchConditions.platformAndroidVersion, 0),
                platformOsVersion = matchConditions.selectByMask(conditionFlags, 5, matchConditions.platformOsVersion, ""),
                model = matchConditions.selectByMask(conditionFlags, 7, matchConditions.model, ""),
                adg = matchConditions.selectByMask(conditionFlags, 10, matchConditions.adg, 0),
                preview = matchConditions.preview,
                extraParams = matchConditions.extraParams
            )
        } else {
            matchConditions
        }

        // Copies the effective conditions field by field into the wire-level SystemCondition; the
        // region is read through getRegionCode() and adg goes into adg_model.
        val productInfo = SystemCondition(
            package_name = effectiveConditions.packageName,
            version_code = effectiveConditions.versionCode,
            build_number = effectiveConditions.buildNumber,
            channel_id = effectiveConditions.channelId,
            platform_brand = effectiveConditions.platformBrand,
            platform_os_version = effectiveConditions.platformOsVersion,
            platform_android_version = effectiveConditions.platformAndroidVersion,
            model = effectiveConditions.model,
            region_code = effectiveConditions.getRegionCode(),
            adg_model = effectiveConditions.adg,
            preview = effectiveConditions.preview
        )

        val request = CheckUpdateConfigRequest(
            item_list = items,
            product_id = productId,
            system_condition = productInfo,
            custom_params = effectiveConditions.extraParams
        )

        val requestBytes = CheckUpdateConfigRequest.ADAPTER.encode(request)
        val bodyStream = ByteArrayOutputStream(requestBytes.size)
        // The encoded request is gzipped and then Base64-encoded into the query string
        val gzipBytes = try {
            // The gzip sink must be closed before toByteArray so that the gzip trailer is written;
            // reading the stream earlier would give a truncated archive.
            val sink: Sink = bodyStream.sink()
            val gzipSink: BufferedSink = GzipSink(sink).buffer()
            try {
                gzipSink.write(requestBytes)
            } finally {
                gzipSink.close()
            }
            bodyStream.toByteArray()
        } finally {
            bodyStream.close()
        }
        val base64Body = Base64.getEncoder().encodeToString(gzipBytes)

        var fullUrl = checkUpdateUrl
        fullUrl += if (fullUrl.contains("?", false)) "&" else "?"
        fullUrl += "body=$base64Body&cloudConfigVersion=3.2.1"

        // The product id header falls back to an empty string when product_id is null.
        val headers = ConcurrentHashMap<String, String>()
        headers["cloud_conf_product_id"] = request.product_id ?: ""
        val timeouts = ConcurrentHashMap<String, Int>()
        // Both connect and read timeouts are set to 10000, passed by key in the timeouts map.
        timeouts["OKHTTP_CONNECT_TIME_OUT"] = 10000
        timeouts["OKHTTP_READ_TIME_OUT"] = 10000

        if (fullUrl.isEmpty()) {
            throw IllegalArgumentException("make sure you have correct url ..., current is null")
        }

        val requestInfo = RequestInfo(fullUrl, headers, ConcurrentHashMap(), timeouts)
        var response: HttpPayload? = null

        try {
            response = httpClient.execute(requestInfo)
            val code = response.statusCode
            // Only status 200 with a non-null body is decoded; a 200 without a body takes the
            // error-logging branch.
            if (code == 200 && response.getBody() != null) {
                val result = CheckUpdateConfigResponse.ADAPTER.decode(
                    response.getBody()!!
                )
                val logMsg = "url: ${requestInfo.url} \n request: $request \n response: $result"
                logger.info("Request", logMsg, null)
                return result
            } else {
                // The log records the status, the response URL, the headers and the body read as
                // UTF-8, if there is one.
                val logMsg = "url: ${requestInfo.url} , request: $request \n error response: code[${response.statusCode}], reason: ${response.url}, \n header[${response.headers}],\n body:[${response.getBody()?.let { String(it, Charsets.UTF_8) }}] "
                log(logMsg)
            }
        } catch (e: TimeoutException) {
            val logMsg = "url: ${requestInfo.url} , request: $request \n error :$e  "
            log(logMsg)
        } catch (e: IOException) {
            val logMsg = "url: ${requestInfo.url} , request: $request \n error :$e "
            log(logMsg)
        }
        // The error_code is the HTTP status when a response arrived (for example 404), or -1 when
        // execute threw first. Exceptions other than TimeoutException and IOException propagate to
        // the caller.
        val statusCode = if (response != null) response.statusCode else -1
        return CheckUpdateConfigResponse(error_code = statusCode)
    }
}
