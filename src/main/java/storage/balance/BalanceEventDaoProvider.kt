/*
 * Implements BalanceDao by forwarding each operation to a content provider through
 * ContentResolver.call on BalanceEventUris.contentUri. Each call passes a method name and a Bundle
 * that always carries appId. Writes send counts or JSON-encoded records, and the three query
 * methods read a string list from the returned Bundle and decode each entry from base64. Every
 * call catches Throwable and only logs it, so failures never reach the caller: writes are dropped
 * and queries return null. The only state kept is appId and the context.
 */
package storage.balance

import android.content.Context
import android.os.Bundle
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import app.utils.logger
import org.json.JSONObject
import parser.base64ToBalanceCompleteness
import parser.base64ToBalanceHashCompleteness
import parser.base64ToBalanceRealtimeCompleteness
import track.provider.BalanceEventUris
import record.RecordEntity
import bundle.BundleHelper

class BalanceEventDaoProvider(
    val appId: Long,
    private val context: Context
) : BalanceDao {


    /**
     * 保存创建
     */
    override fun saveCreateCount(eventTime: Long, count: Long, uploadType: Int) {
        // The provider receives the count under num. saveUploadCount sends the same four keys with
        // only the method name changed. Errors here are logged at error level, while the other
        // methods log at warn.
        try {
            context.contentResolver.call(
                BalanceEventUris.contentUri,
                "insertBalanceCreateCount",
                null,
                Bundle().apply {
                    // eventTime and num pass through unchanged; uploadType is sent as an Int and
                    // the rest as Long.
                    putLong("appId", appId)
                    putLong("eventTime", eventTime)
                    putLong("num", count)
                    putInt("uploadType", uploadType)
                }
            )
        } catch (e: Throwable) {
            logger.e(
                "Track.BalanceEventDaoProviderImpl",
                "appId=[$appId] insertBalanceCreateCount: error=$e"
            )
        }
    }


    /**
     * 保存上传
     */
    override fun saveUploadCount(eventTime: Long, count: Long, uploadType: Int) {
        try {
            context.contentResolver.call(
                BalanceEventUris.contentUri,
                "insertBalanceUploadCount",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    putLong("eventTime", eventTime)
                    putLong("num", count)
                    putInt("uploadType", uploadType)
                }
            )
        } catch (e: Throwable) {
            logger.warn(
                "Track.BalanceEventDaoProviderImpl",
                "appId=[$appId] insertBalanceUploadCount: error=$e"
            )
        }
    }

    /**
     * @return [BalanceCompleteness] 完整性结果
     */
    override fun queryCompleteness(): List<BalanceCompleteness>? {
        // Stays null on an exception, on a null Bundle, or when the list is missing or empty, so
        // null does not tell failure apart from no data.
        var result: List<BalanceCompleteness>? = null
        try {
            context.contentResolver.call(
                BalanceEventUris.contentUri,
                "queryBalanceCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )?.let { bundle ->
                val completenessData = BundleHelper.getStringArrayList(bundle, "queryBalanceCompletenessData")
                if (!completenessData.isNullOrEmpty()) {
                    // mapNotNull drops entries the decoder returns null for. Five strings with one
                    // such entry yield four objects, and if every entry is dropped the result is
                    // an empty list rather than null.
                    result = completenessData.mapNotNull {
                        it.base64ToBalanceCompleteness()
                    }
                }
            }
        } catch (e: Throwable) {
            logger.warn(
                "Track.BalanceEventDaoProviderImpl",
                "appId=[$appId] queryBalanceCompleteness: error=$e"
            )
        }
        // Callers must handle null as well as an empty list.
        return result
    }


    /**
     *@return [BalanceRealtimeCompleteness]
     */
    override fun queryRealtimeCompleteness(): List<BalanceRealtimeCompleteness>? {
        // Same flow as queryCompleteness, using the realtime method name and result key.
        var result: List<BalanceRealtimeCompleteness>? = null
        try {
            context.contentResolver.call(
                BalanceEventUris.contentUri,
                "queryBalanceRCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )?.let { bundle ->
                val completenessData = BundleHelper.getStringArrayList(bundle, "queryBalanceRCompletenessData")
                if (!completenessData.isNullOrEmpty()) {
                    result = completenessData.mapNotNull {
                        it.base64ToBalanceRealtimeCompleteness()
                    }
                }
            }
        } catch (e: Throwable) {
            logger.warn(
                "Track.BalanceEventDaoProviderImpl",
                "appId=[$appId] queryBalanceRCompleteness: error=$e"
            )
        }

        return result
    }

    override fun cleanOverdue() {
        try {
            // Only appId is sent, so the provider decides which records count as overdue.
            context.contentResolver.call(
                BalanceEventUris.contentUri,
                "cleanOverdueBalance",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )
        } catch (e: Throwable) {
            logger.warn(
                "Track.BalanceEventDaoProviderImpl",
                "appId=[$appId] cleanOverdueBalance: error=$e"
            )
        }
    }

    override fun removeBalanceRecords(list: List<RecordEntity>?) {
        // Null or empty input returns before any provider call.
        if (list.isNullOrEmpty()) return
        try {
            // Each record becomes one JSON string with its _id, eventTime, createNum, uploadNum
            // and sequenceId, so three records give a three-element balanceList.
            val recordEntityStr: MutableList<String> = arrayListOf()
            list.forEach { data ->
                val json = JSONObject()
                json.put("_id", data._id)
                json.put("eventTime", data.eventTime)
                json.put("createNum", data.createNum)
                json.put("uploadNum", data.uploadNum)
                json.put("sequenceId", data.sequenceId)
                recordEntityStr.add(json.toString())
            }
            // The JSON building sits inside the try, so an exception while building the strings is
            // logged the same way as a provider failure.
            context.contentResolver.call(
                BalanceEventUris.contentUri,
                "removeBalance",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                    // arrayListOf returns an ArrayList, so the cast holds and meets the type that
                    // putStringArrayList requires.
                    putStringArrayList("balanceList", recordEntityStr as ArrayList<String>)
                }
            )
        } catch (e: Throwable) {
            logger.warn(
                "Track.BalanceEventDaoProviderImpl",
                "appId=[$appId] removeBalance: error=$e"
            )
        }
    }

    override fun queryHashCompleteness(): List<BalanceHashCompleteness>? {
        var result: List<BalanceHashCompleteness>? = null
        try {
            // Same flow as queryCompleteness, using the hash method name and result key.
            context.contentResolver.call(
                BalanceEventUris.contentUri,
                "queryBalanceHashCompleteness",
                null,
                Bundle().apply {
                    putLong("appId", appId)
                }
            )?.let { bundle ->
                val completenessData = BundleHelper.getStringArrayList(bundle, "queryBalanceHashCompletenessData")
                if (!completenessData.isNullOrEmpty()) {
                    result = completenessData.mapNotNull {
                        it.base64ToBalanceHashCompleteness()
                    }
                }
            }
        } catch (e: Throwable) {
            logger.warn(
                "Track.BalanceEventDaoProviderImpl",
                "appId=[$appId] queryBalanceHashCompleteness: error=$e"
            )
        }
        return result
    }


}
