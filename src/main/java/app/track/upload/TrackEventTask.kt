/*
 * Turns one JSON event into a stored, encrypted upload record. The task builds a TrackBean, drops
 * it if the cloud blacklist or CloudHelper filters it, and builds the upload JSON. It can copy
 * head and body into a history content provider, then AES-encrypts the JSON. It chooses a
 * realtime, hash or plain table by upload type and network type, and inserts the record through
 * the dispatcher's DAO. Every exit path reports once through the callback with a result code: -100
 * filtered, -200 insert failed, -101 encryption failed, 200 stored.
 */
package app.track.upload

import android.content.ContentProviderClient
import android.content.ContentValues
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.bitmap.BitmapConfig
import app.device.CloudHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import device.stdid.AppConfigCache
import device.DeviceInfo
import app.mode.enums.DataCategory
import app.mode.enums.NetworkType
import app.mode.enums.UploadType
import event.TrackEvent as TrackEventBase
import filter.DataFilterBlackList
import app.logan.History
import org.json.JSONException
import org.json.JSONObject
import prefs.PrefsCache
import app.track.TrackRegistry
import time.PostTimeRegistry
import track.TrackApi
import app.utils.TrackAesUtils
import app.utils.TrackParseUtil
import app.utils.logger
import app.utils.stackTraceMessage

internal class TrackEventTask(
    private val dispatcher: TrackEventDispatcher,
    private val eventJson: JSONObject,
    private val eventGroup: String,
    private val eventId: String,
    private val callback: (
        trackBean: TrackBean,
        size: Int,
        isRealTime: Boolean,
        isEncrypt: Boolean,
        retCode: Int
    ) -> Unit
) : Runnable {

    override fun run() {
        // These defaults stay 0 and 1 unless the fetchTime callback sets them before the bean is
        // built.
        var eventTime = 0L
        var eventTimeType = 1
        val appId = dispatcher.appId
        // The realtime flag comes from the registry or from the per-app prefs, depending on
        // DeviceInfo.useRegistry.
        val isRealtime = if (DeviceInfo.useRegistry) {
            TrackRegistry.get(appId).realtimeOpen
        } else {
            PrefsCache.get(appId).getBoolean("realtime_open")
        }
        // If serialising the JSON fails, the bean carries "{}" so the event still goes through
        // filtering.
        val event = try {
            eventJson.toString()
        } catch (exception: Exception) {
            logger.error("TrackExt", exception.toString())
            "{}"
        }
        PostTimeRegistry.fetchTime { time, timeType ->
            eventTime = time
            eventTimeType = timeType
        }
        val trackBean = TrackBean(
            eventGroup,
            eventId,
            eventTime,
            event,
            eventTimeType, is_realtime = isRealtime
        )
        logger.info("TrackEvent", "appId=[$appId], data=[$trackBean]]")
        // Filter event by the cloud blacklist
        val filterMap = TrackApi.getInstance(appId).remoteConfig.ruleHolder.blackMap
        // The network operator is cached globally. It is read only with READ_PHONE_STATE granted,
        // and an empty result or error leaves it empty, so the next event tries again.
        if (DataFilterBlackList.operator.isEmpty()) {
            DataFilterBlackList.operator = try {
                if (DeviceInfo.appContext().packageManager.checkPermission(
                        "android.permission.READ_PHONE_STATE",
                        DeviceInfo.appContext().packageName
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    (DeviceInfo.appContext().getSystemService("phone") as? TelephonyManager)
                        ?.networkOperator ?: ""
                } else {
                    ""
                }
            } catch (e: Throwable) {
                logger.error("PhoneMsgUtil", "operation obtain error=[" + e.stackTraceMessage() + ']')
                ""
            }
        }
        // Blacklist entries are keyed as group_id. For example, group "app" and id "click" look up
        // "app_click".
        val blackEntity: EventBlackEntity? = filterMap[trackBean.event_group + "_" + trackBean.event_id]
        val blackListResult: TrackBean? = if (blackEntity != null) {
            val operator = DataFilterBlackList.operator
            val isBlocked = try {
                val blackKey = blackEntity.blackKey.trim()
                val hasBlackKey = !blackKey.isNullOrEmpty() && !TextUtils.equals(blackKey, "[]")
                // An operation list set to "[]" counts as absent. When a list is set, only events
                // whose operator appears in it are affected: with black keys the keys are stripped
                // and the event is kept; without keys the event is blocked.
                if (!blackEntity.operationBlackList.isNullOrEmpty() &&
                    !TextUtils.equals(blackEntity.operationBlackList.trim(), "[]")
                ) {
                    logger.debug(
                        "DataFilterBlackList",
                        "appId=[" + appId + "] EventFilter: is contains operation = [" +
                                blackEntity.operationBlackList.contains(operator, false) + "]"
                    )
                    if (operator.isNotEmpty() && blackEntity.operationBlackList.contains(operator, false)) {
                        if (hasBlackKey) {
                            DataFilterBlackList.removeBlackKeys(blackKey, trackBean)
                            false
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                } else if (hasBlackKey) {
                    DataFilterBlackList.removeBlackKeys(blackKey, trackBean)
                    false
                } else {
                    true
                }
            } catch (e: JSONException) {
                logger.error(
                    "DataFilterBlackList",
                    "appId=[" + appId + "] EventFilter: generate cacheEventRuleMap error=[" +
                            e.stackTraceMessage() + ']'
                )
                false
            }
            if (isBlocked) {
                logger.debug(
                    "DataFilterBlackList",
                    "appId=[" + appId + "] EventFilter: blackList is open , [eventType=" + trackBean.event_group +
                            "]_[eventId=" + trackBean.event_id + "] is in the whiteList range,can't upload"
                )
                null
            } else {
                trackBean
            }
        } else {
            trackBean
        }
        // CloudHelper only runs on beans that passed the blacklist and may itself return null to
        // drop the event.
        val filterResult: TrackBean? = if (blackListResult != null) {
            CloudHelper.filterEvent(trackBean, appId)
        } else {
            logger.info(
                "TrackRecord",
                "appId=[" + appId + "], result=[success:false, msg:\"event is filtered by the blacklist\"], data=[" +
                        trackBean + ']'
            )
            null
        }
        // Filtered event , Not record
        if (filterResult == null) {
            // Filtered events are never stored and report size 0 with -100.
            callback(trackBean, 0, false, false, -100)
            return
        }
        val onResult: (Int, Boolean, Boolean, Int) -> Unit =
            { size: Int, realTime: Boolean, success: Boolean, retCode: Int ->
                callback.invoke(filterResult, size, success, realTime, retCode)
            }

        val isRealTime: Boolean = filterResult.is_realtime
        val uploadType: Int = filterResult.upload_type
        val dataType: Int = filterResult.data_type
        // The network type only picks between the all-network and wifi tables; the upload type
        // picks the channel.
        val isNetOften = filterResult.event_net_type.value() == NetworkType.NET_TYPE_ALL_NET.value()
        val uploadChannel: Int = filterResult.upload_type
        val eventDataType: Int = filterResult.data_type
        // build event
        val dataJson: JSONObject = TrackParseUtil.buildTrackJson(filterResult, appId)

        // per-event flags from the cloud event rule
        val remoteConfig = TrackApi.getInstance(appId).remoteConfig
        val ruleEntity: EventRuleEntity? = remoteConfig
            .ruleHolder.filterMap[filterResult.event_group + "_" + filterResult.event_id]
        // Bit 0 of the rule's bitMapConfig gives the first BitmapConfig flag and bit 1 gives the
        // second. For example, 3 sets both, 2 sets only the second, and no rule gives the default
        // BitmapConfig.
        val bitmapConfig: BitmapConfig = if (ruleEntity != null) {
            BitmapConfig(
                (ruleEntity.bitMapConfig shr 0 and 1L) != 0L,
                (ruleEntity.bitMapConfig shr 1 and 1L) != 0L
            )
        } else {
            BitmapConfig()
        }
        logger.debug(
            "TrackRecord",
            "appId=[" + appId + "] event_group: " + filterResult.event_group + ", event_id: " + filterResult.event_id + " bitMapConfig= " + bitmapConfig
        )
        if (bitmapConfig.sendToDcc) {
            // The History is created once and kept on the dispatcher, so later tasks reuse it.
            if (dispatcher.history == null) {
                dispatcher.history = History(DeviceInfo.getResolver())
            }
            val history = dispatcher.history
            if (history != null) {
                val sendToAI = bitmapConfig.sendToAI
                val values = ContentValues()
                val head = dataJson.optJSONObject("head")
                val body = dataJson.optJSONObject("body")
                // Only JSON with both a head and a body object is written to history.
                if (head != null && body != null) {
                    values.put("head", head.toString())
                    values.put("body", body.toString())
                    values.put("sendToAI", sendToAI)
                    // An unstable client is acquired per insert; any exception only skips the
                    // history record, and the client is closed in finally either way.
                    var client: ContentProviderClient? = null
                    try {
                        client = history.resolver.acquireUnstableContentProviderClient(history.uri)
                        client?.insert(history.uri, values)
                    } catch (e: Exception) {
                        // a failed insert only skips the history record
                    } finally {
                        client?.close()
                    }
                }
            }
        }
        // Upload the event after AES
        var eventStr: String? = dataJson.toString()
        logger.debug(
            "TrackRecord",
            "appId=[" + appId + "] uploadType[" + uploadChannel + "], " + "track event unencrypted data=[" + JSONObject(
                dataJson.toString()
            ).apply {
                optJSONObject("head")?.also {
                    it.remove("\$client_id")
                }
            } + ']'
        )
        // AES encryption
        val secretKey = AppConfigCache.getOrCreateInfo(appId).secret()
        // The key comes from the app's cached config. A null result from encryption leads to the
        // -101 path below.
        eventStr = TrackAesUtils.encryptWithBase64(eventStr, secretKey)
        val trackEvent: TrackEventBase?
        if (eventStr == null) {
            logger.info(
                "TrackRecord",
                "appId=[" + appId + "], result=[success:false, " +
                        "msg:\"event encrypt failed\"], " +
                        "data=[" + dataJson + ".toString()]"
            )
            trackEvent = null
        } else if (uploadChannel == UploadType.REALTIME.value()) {//实时通道数据
            // Every table record starts with id 0L and the same fixed fields; only the table class
            // differs between channels.
            trackEvent = TrackEventRealTime(
                0L,
                eventStr,
                filterResult.event_time,
                0,
                false,
                0,
                1,
                eventDataType,
                filterResult.event_cache_status
            )
        } else if (uploadChannel == UploadType.HASH.value()) {
            if (isNetOften) {
                trackEvent = TrackEventHashAllNet(
                    0L, eventStr,
                    filterResult.event_time, 0, false, 0, 1, eventDataType,
                    filterResult.event_cache_status
                )
            } else {
                trackEvent = TrackEventHashWifi(
                    0L, eventStr,
                    filterResult.event_time, 0, false, 0, 1, eventDataType,
                    filterResult.event_cache_status
                )
            }
        } else
            if (isNetOften) {
                trackEvent = TrackEventAllNet(
                    0L, eventStr,
                    filterResult.event_time, 0, false, 0, 1, eventDataType,
                    filterResult.event_cache_status
                )
            } else {
                trackEvent = TrackEventWifi(
                    0L, eventStr,
                    filterResult.event_time, 0, false, 0, 1, eventDataType,
                    filterResult.event_cache_status
                )
            }

        if (trackEvent != null) {
            // The DAO returns -1 on a failed insert, which is reported as -200 with that -1 as
            // size.
            val ret = dispatcher.trackEventDao.insertEvents(arrayOf(trackEvent).asList())
            val isSuccess = ret != -1
            if (!isSuccess) {
                logger.info(
                    "TrackRecord",
                    "appId=[" + appId + "], result=[success:false, " +
                            "msg:\"event save database failed\"], data=[" + filterResult + ']'
                )

                onResult(ret, isRealTime, isSuccess, -200)
                return
            }
            val isTechData = dataType == DataCategory.TECH.value()
            // Only records with eventCacheStatus 1 that are not TECH data have their time reported
            // to the balance tracker. The upload type is passed as the timing interval.
            if (isSuccess && trackEvent.eventCacheStatus == 1 && !isTechData) {
                dispatcher.reportEventTimes(arrayOf(trackEvent).asList(), timingInterval = uploadType)
            }
            // The size given to the callback is the count of the table's events of this data type, not 1.
            val size = dispatcher.trackEventDao.countEvents(dataType, trackEvent.javaClass)
            onResult(size, isRealTime, isSuccess, 200)
            return
        }
        // Reached only when encryption returned null.
        onResult(0, isRealTime, false, -101)
    }

}
