/*
 * Uploads stored track events of one data type in pages of up to 100. upload() reads a page from
 * TrackEventDao starting at nextEventId, decrypts each event, reshapes it with preprocessTrackData
 * and posts the JSON array to the global domain, falling back to the backup host. A page counts as
 * sent only when the HTTP result succeeds and the body carries code 200; its events are then
 * deleted, nextEventId moves past it and balance bookkeeping runs. A failed page is sent again, up
 * to three consecutive times per call. nextEventId persists across calls, while retryCount and
 * uploadHost are reset at the start of each upload().
 */
package track.upload

import app.mode.enums.DataCategory
import app.mode.enums.NetworkType
import app.track.TrackRegistry
import app.upload.TrackUploader
import app.utils.TrackAesUtils
import app.utils.TrackParseUtil
import app.utils.logger
import app.utils.stackTraceMessage
import app.track2.TrackResponse
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigDefaults
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import app.device.CloudHelper
import device.DeviceInfo
import time.PostTimeRegistry
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import event.TrackEvent
import track.balance.BalanceRecord
import track.storage.TrackEventDao
import android.os.SystemClock

/**
 * @Description upload realTime and upload periodically invoke
 */
class TrackUploadTask(
    private val appId: Long,
    private val sourceId: Int, //实时上传的SourceId 或 定时上传的 TimingInterval
    private val dataType: Int,
    eventNetType: NetworkType,
    private val trackEventDao: TrackEventDao,
    private val remoteConfigManager: RemoteConfigManager

) {

    /**
     * Balance tracker of this appId's registry entry, fetched at construction and given
     * BalanceRecords after successful non-TECH uploads.
     */
    private val trackDbManager =
        TrackRegistry.get(appId).balanceTracker

    /**
     * Event class used for the DAO query and in log lines; CloudHelper picks it from the network
     * type value and sourceId, and the result is cast unchecked to a TrackEvent subtype.
     */
    private val eventClass: Class<out TrackEvent> = CloudHelper.getEventClass(eventNetType.value(), sourceId) as Class<out TrackEvent>

    /**
     * Lower bound of _id for the next page query; it only advances after a successful upload, so a
     * failed page is read again.
     */
    private var nextEventId: Long = 0

    /**
     * Consecutive failures on the current page; three in a row end the loop in upload().
     */
    private var retryCount = 0

    //全局上报域名,如果为Null 或者 上报失败了就使用备份域名
    private var uploadHost: String = ""
    /**
     * BIZ data uses the BIZ backup host, and every other data type uses the TECH one.
     */
    private fun getBackupHost(): String {
        return if (dataType == DataCategory.BIZ.value()) {
            RemoteConfigDefaults.BIZ_BACKUP_HOST
        } else {
            RemoteConfigDefaults.TECH_BACKUP_HOST
        }
    }

    /**
     * Built on first use, so a call that returns early never creates the uploader.
     */
    private val trackUploadRequest: TrackUploader by lazy {
        TrackUploader(appId)
    }

    /**
     * Moves a non-empty $event_access from body to head, keeps any value head already has, and
     * consumes head_switch into the head fields; any parse or processing error is logged and
     * yields null.
     */
    fun preprocessTrackData(trackData: String, postTime: Long): JSONObject? {
        return kotlin.runCatching {
            val jsonResult = JSONObject(trackData)
            val headerJson = jsonResult.optJSONObject("head")
            val bodyJson = jsonResult.optJSONObject("body")
            if (headerJson != null && bodyJson != null) {
                // optString returns an empty string when the key is absent, so an empty value is
                // treated as not present.
                val event_access = bodyJson.optString("\$event_access")
                if (event_access.isNotEmpty()) {
                    bodyJson.remove("\$event_access")
                }
                // Example: head has no $event_access and body has "a", so head gets "a"; if head
                // already had one, the body's value is removed without being copied.
                if (!headerJson.has("\$event_access") && event_access.isNotEmpty()) {
                    headerJson.put("\$event_access", event_access)
                }
                if (bodyJson.has("head_switch")) {
                    val headerSwitch = bodyJson.optLong("head_switch")
                    //补充Head公共字段
                    TrackParseUtil.fillCommonFields(
                        appId,
                        headerJson,
                        postTime,
                        headerSwitch
                    )
                    // Removed after use so the uploaded body no longer carries the switch.
                    bodyJson.remove("head_switch")
                }
            }
            // Logs a reparsed copy with head.$client_id removed; the returned jsonResult still
            // keeps that field.
            logger.d("TrackUpload",
                "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] dataJson=${
                    JSONObject(jsonResult.toString()).apply {
                        this.optJSONObject("head")?.remove("\$client_id")
                    }
                }",
            )
            jsonResult
        }.onFailure {
            logger.e("UploadTask", stackTraceMessage(it))
        }.getOrNull()
    }

    fun upload() {
        // The global domain is read again on every call, so a changed config takes effect on the
        // next upload.
        if (dataType == DataCategory.BIZ.value()) {
            uploadHost = remoteConfigManager.getBizGlobalDomain()
        } else {
            uploadHost = remoteConfigManager.getTechGlobalDomain()
        }

        // Checked after the host is chosen, so a disabled upload stops before any DB read or
        // network call.
        if (!remoteConfigManager.isUploadEnabled()) {
            logger.d("UploadTask",
                "appId[$appId] dataType[$dataType] enableUploadTrack is false",
            )
            return
        }
        // Only when both the global and the backup host are blank: reset RemoteConfigDefaults and
        // give up this round.
        if (uploadHost.isBlank() && getBackupHost().isBlank()) {
            logger.e("TrackUpload",
                "appId[$appId] dataType[$dataType] backupHost is null or blank",
            )
            RemoteConfigDefaults.reset()
            return
        }

        //在获取到服务器域名并且允许上传时，保证Guid生成
        DeviceInfo.store().apply {
            if (getCachedStdId() ==  null) {
                buildStdId()

            }
        }

        // Reset only at the start of a call; inside the loop it is also cleared after each
        // successful page.
        retryCount = 0
        while (retryCount < 3) {
            // Page of at most 100 events of this data type and event class from nextEventId
            // onward; the 100 must match the size check that ends the loop.
            val trackEventList = trackEventDao.queryEventsByDataType(
                nextEventId,
                100,
                dataType,
                1,
                eventClass,
            )

            // An empty result means nothing is left to send, which also ends the loop after a
            // final page of exactly 100.
            if (trackEventList.isNullOrEmpty()) {
                logger.d("UploadTask",
                    "埋点数据库为空"
                )
                break
            }

            // postTime stays 0 unless fetchTime invokes the lambda before returning; the same
            // value is applied to every event in the page.
            var postTime = 0L
            PostTimeRegistry.fetchTime { time, _ ->
                postTime = time
            }

            val jsonArray = JSONArray()
            // Events whose decryption returns null or empty are left out of jsonArray but stay in
            // trackEventList, so a successful upload still deletes them; a page where every event
            // is left out is sent as an empty array.
            trackEventList.forEach { trackEvent ->
                val startTimeForAES = SystemClock.elapsedRealtime()
                val decryptData =
                    TrackAesUtils.decryptAes(
                        trackEvent.data,
                        TrackRegistry.get(appId).secret(),
                        trackEvent.encryptType
                    )
                logger.d("TrackUpload",
                    "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] event data do AES Decode spends time=${
                        SystemClock.elapsedRealtime() - startTimeForAES
                    }",
                )
                if (decryptData.isNullOrEmpty()) {
                    logger.d("TrackUpload",
                        "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}] decryptData is null}",
                    )
                } else {
                    try {
                        // A null from preprocessTrackData, meaning the data could not be parsed,
                        // also leaves the event out of the array.
                        preprocessTrackData(decryptData, postTime)?.let { jsonArray.put(it) }
                    } catch (e: Exception) {
                        logger.e("UploadTask", stackTraceMessage(e))
                    }
                }
            }

            //上传采集到服务器
            var requestHost = uploadHost
            var upLoadResult: TrackResponse
            // With no global domain, the page goes straight to the backup host. Otherwise the
            // global domain is tried first, and a failed response is resent once to a non-blank
            // backup host; requestHost records which host gave the final result.
            if (requestHost.isBlank()) {
                if (dataType == DataCategory.BIZ.value()) {
                    logger.d("TrackUpload",
                        "appId=[$appId] bizGlobalDomain is not configured, use bizBackupDomain uploadHost=${getBackupHost()}"
                    )
                } else {
                    logger.d("TrackUpload",
                        "appId=[$appId] techGlobalDomain is not configured, use techBackupDomain uploadHost=${getBackupHost()}"
                    )
                }
                requestHost = getBackupHost()
                upLoadResult = trackUploadRequest.uploadTrack(requestHost, jsonArray.toString())
            } else {
                upLoadResult = trackUploadRequest.uploadTrack(requestHost, jsonArray.toString())
                if (!upLoadResult.isSuccess()) {
                    if (dataType == DataCategory.BIZ.value()){
                        logger.d("TrackUpload",
                            "appId=[$appId] bizGlobalDomain uploadHost=$uploadHost request error ${upLoadResult.message}, use bizBackupDomain uploadHost=${getBackupHost()}"
                        )
                    } else {
                        logger.d("TrackUpload",
                            "appId=[$appId] techGlobalDomain uploadHost=$uploadHost request error =${upLoadResult.message}, use techBackupDomain uploadHost=${getBackupHost()}"
                        )
                    }
                    if (getBackupHost().isNotBlank()) {
                        requestHost = getBackupHost()
                        upLoadResult =
                            trackUploadRequest.uploadTrack(requestHost, jsonArray.toString())

                    }
                }
            }
            // The body is decoded as UTF-8 here but only parsed when the HTTP result is
            // successful.
            val upLoadResultStr = String(upLoadResult.body, Charsets.UTF_8)
            val isSuccess = if (upLoadResult.isSuccess()) {
                try {
                    val resultJson = JSONObject(upLoadResultStr)
                    val resultCode = try {
                        // A missing, null or non-integer code maps to 0, so the page counts as
                        // failed; for example {"code":200} succeeds, while {"code":"ok"} makes
                        // getInt throw and gives 0.
                        if (resultJson.isNull("code") || resultJson.opt("code") == null) 0 else resultJson.getInt("code")
                    } catch (e: JSONException) {
                        0
                    }
                    resultCode == 200
                } catch (e: Exception) {
                    logger.e("UploadTask", stackTraceMessage(e))
                    false
                }
            } else {
                false
            }

            logger.i("TrackUpload",
                "appId=[$appId] dataType[$dataType], classType=[${eventClass.simpleName}], size=[${trackEventList.size}], result=[code:${upLoadResult.code}, msg:\"${upLoadResult.message}\"] uploadHost=[$requestHost]"
            )

            // On failure nextEventId is unchanged, so the next iteration queries and resends the
            // same page.
            if (isSuccess.not()) {
                retryCount++
                logger.d("TrackUpload",
                    "appId[$appId] dataIndex[$nextEventId] uploadTryCount[$retryCount] upload fail, and go on to upload",
                )
            } else {
                // Success resets the counter, so the three-attempt limit applies per page rather
                // than per call; a page ending at _id 250 makes the next query start at 251.
                retryCount = 0
                //更新最新读的事件id用于分页读DB
                nextEventId = trackEventList.last()._id + 1
                //上传成功了删除
                val removeSuccess = (trackEventDao.deleteEvents(trackEventList) > 0)
                logger.d("TrackUpload",
                    "appId[$appId] removeTrackEventList removeSuccess=${removeSuccess}",
                )
                // Balance records are built only when deletion removed at least one row, the data
                // type is not TECH and remoteConfigManager.isEnabled(); each record carries
                // sourceId as the timing interval and every event's eventTime.
                if (removeSuccess && dataType != DataCategory.TECH.value()) {

                    if (remoteConfigManager.isEnabled()) {
                        val balanceRecord = BalanceRecord.obtain()
                        balanceRecord.timingInterval = (sourceId)
                        balanceRecord.recentEventTimes =
                            trackEventList.map { it.eventTime }
                        trackDbManager.processRecord(
                            balanceRecord
                        )
                    }
                }
                //上传成功后，把事件状态恢复未上传
                TrackRegistry.get(appId).resetEventStatus(appId,dataType,sourceId)
                // A page shorter than 100 means fewer matching events were left, so no further
                // query is needed.
                if (trackEventList.size < 100) {
                    logger.d("TrackUpload",
                        "appId[$appId] upload success, but size less than 100, upload end!"
                    )
                    break
                }
            }
        }
    }
}
