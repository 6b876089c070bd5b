/*
 * Provides the same event store by forwarding every operation to a content provider through
 * ContentResolver.call instead of a local database. Events travel as JSON strings. The event class
 * is reduced to net-type and upload-type codes, and results are read back from the reply bundle,
 * counts from its "count" entry. Every method catches all exceptions, logs them at debug level and
 * returns 0, or null for queries, so callers never see a provider failure directly.
 */
package track.storage

import android.content.Context
import android.os.Bundle
import app.device.CloudHelper
import app.utils.logger
import bundle.BundleHelper
import event.TrackEvent
import track.provider.TrackEventUris
import java.util.ArrayList

/**
 * appId goes into the request bundle of every call except updateEventCacheStatus.
 */
internal class TrackEventDaoProviderImpl(
    private val appId: Long,
    private val context: Context
) : TrackEventDao {

    override fun insertEvents(events: List<TrackEvent>): Int {
        val good = runCatching {
            val list = ArrayList<String>()
            events.forEach {
                // Each event is serialized to a JSON string so the batch fits a String ArrayList
                // bundle entry.
                list.add(CloudHelper.eventToJson(it).toString())
            }
            
            val result: Bundle? = context.contentResolver.call(TrackEventUris.contentUri, "insertEvent", null, Bundle().apply {
                putLong("appId", appId)
                putStringArrayList("eventList", list)
            })
            // A null reply or a missing "count" key both read as 0.
            result?.let { BundleHelper.getInt(it, "count", 0) } ?: 0
        }.getOrElse {
            logger.debug("TrackEventDaoProviderImpl", "insertEvent: error=$it")
            0
        }
        return good
    }

    override fun updateEventCacheStatus(ids: List<Long>, newEventNetStatus: Int, oldEventCacheStatus: Int, clazz: Class<out TrackEvent>): Int {
        val good = runCatching {
            val bundle = Bundle().apply {
                // Rows are selected by this id array alone; no appId is sent with this call.
                putLongArray("_id", ids.toLongArray())
                putInt("dataType", oldEventCacheStatus)
                putInt("eventCacheStatus", newEventNetStatus)
                // The event class itself is not sent; CloudHelper turns it into net-type and
                // upload-type codes.
                putInt("eventNetType", CloudHelper.getNetType(clazz))
                putInt("uploadType", CloudHelper.getUploadType(clazz))
            }
            val result: Bundle? = context.contentResolver.call(TrackEventUris.contentUri, "updateEventCacheStatus", null, bundle)
            result?.let { BundleHelper.getInt(it, "count", 0) } ?: 0
        }.getOrElse {
            logger.debug("TrackEventDaoProviderImpl", "updateEventCacheStatus: error=$it")
            0
        }
        return good
    }

    override fun countEvents(eventCacheStatus: Int, clazz: Class<out TrackEvent>): Int {
        val good = runCatching {
            val result: Bundle? = context.contentResolver.call(TrackEventUris.contentUri, "queryEventCount", null, Bundle().apply {
                putLong("appId", appId)
                putInt("dataType", eventCacheStatus)
                putInt("eventNetType", CloudHelper.getNetType(clazz))
                putInt("uploadType", CloudHelper.getUploadType(clazz))
            })
            result?.let { BundleHelper.getInt(it, "count", 0) } ?: 0
        }.getOrElse {
            logger.debug("TrackEventDaoProviderImpl", "queryEventCount: error=$it")
            0
        }
        return good
    }

    override fun deleteEvents(events: List<TrackEvent>): Int {
        val good = runCatching {
            val list = ArrayList<String>()
            events.forEach {
                // Deletion sends each full event as JSON rather than only its id.
                list.add(CloudHelper.eventToJson(it).toString())
            }
            val result: Bundle? = context.contentResolver.call(TrackEventUris.contentUri, "removeEvent", null, Bundle().apply {
                putLong("appId", appId)
                putStringArrayList("eventList", list)
            })
            result?.let { BundleHelper.getInt(it, "count", 0) } ?: 0
        }.getOrElse {
            logger.debug("TrackEventDaoProviderImpl", "removeEvent: error=$it")
            0
        }
        return good
    }

    override fun queryEvents(startIndex: Long, limit: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>? {
        // Same delegation as the local DAO: dataType -1.
        return queryEventsByDataType(startIndex, limit, -1, eventCacheStatus, clazz)
    }

    override fun queryEventsByDataType(startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>? {
        return runCatching {
            val result: Bundle? = context.contentResolver.call(TrackEventUris.contentUri, "queryEvent", null, Bundle().apply {
                putLong("appId", appId)
                putLong("startIndex", startIndex)
                putInt("limit", limit)
                putInt("dataType", dataType)
                putInt("eventNetType", CloudHelper.getNetType(clazz))
                putInt("uploadType", CloudHelper.getUploadType(clazz))
                putInt("eventCacheStatus", eventCacheStatus)
            })
            // Event strings come back under "queryData"; a null reply leaves list null.
            val list = result?.let { BundleHelper.getStringArrayList(it, "queryData") }
            // Because runCatching is inline, this return exits queryEventsByDataType itself, so a
            // missing or empty reply yields null rather than an empty list.
            if (list.isNullOrEmpty()) {
                return null
            }
            ArrayList<TrackEvent>().apply {
                list.forEach { 
                    // Strings for which parseEventJson returns null are dropped, so the result can
                    // be shorter than the reply while keeping its order.
                    CloudHelper.parseEventJson(it)?.let { event -> 
                        add(event) 
                    } 
                }
            }
        }.getOrElse { 
            // Any exception, including one raised by the provider call, is logged and turned into
            // null, the same result as an empty reply.
            logger.debug("TrackEventDaoProviderImpl", "queryEvent: error=$it")
            null 
        }
    }
}
