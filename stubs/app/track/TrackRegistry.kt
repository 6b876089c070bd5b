// Stands in for the vendor tracking SDK 3.0's core (one tracker per app id, renamed app.track.TrackRegistry
// here). An event tracked with it is kept on the device: in memory, and as a row of the SDK's own event
// store (track.db.TrackDbManager: the table its upload rule picks, in the app's database
// track_sqlite_<appId>); its app id goes into the SDK's common store (track_sqlite_common). It is never
// sent anywhere.
package app.track

import app.device.CloudHelper
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import device.stdid.DeviceStdId
import event.TrackEvent
import org.json.JSONObject
import track.db.TrackCommonDbManager
import track.db.TrackDbManager
import java.util.concurrent.Future

class TrackRegistry private constructor(val appId: Long) {

    private val tracked = ArrayList<Triple<String, String, JSONObject>>()

    /**
     * The SDK's store of this app id's events, opened on the first event; the app id is then kept
     * among those the SDK tracks for (its common store).
     */
    internal val dbManager by lazy {
        TrackCommonDbManager.commonDao.saveAppIds(AppIds(appId))
        TrackDbManager(appId)
    }

    /** The SDK settings of this app id. */
    class Config {
        /** The store's file size (bytes) at which the oldest events make room for new ones. */
        @JvmField
        var maxDatabaseSize: Long = 10L * 1024 * 1024
    }

    val config = Config()

    /** The events tracked so far, oldest first: category, event id and the event's fields. */
    val events: List<Triple<String, String, JSONObject>>
        @Synchronized get() = ArrayList(tracked)

    /**
     * Keeps the event and hands it to the store on the SDK's executor; the returned future ends
     * with the store's answer (the number of rows written, -1 when it failed).
     */
    @Synchronized
    fun track(category: String, eventId: String, event: JSONObject): Future<Int> {
        tracked.add(Triple(category, eventId, JSONObject(event.toString())))
        val bean = TrackBean(category, eventId, System.currentTimeMillis(), event.toString())
        return DeviceStdId.executor.submit<Int> {
            val row = CloudHelper.getEventClass(bean.event_net_type.value(), bean.upload_type)
                .getDeclaredConstructor().newInstance() as TrackEvent
            row.data = JSONObject().put("event_group", bean.event_group).put("event_id", bean.event_id)
                .put("event_time", bean.event_time).put("event_info", JSONObject(bean.event_info)).toString()
            row.eventTime = bean.event_time
            row.dataType = bean.data_type
            row.eventCacheStatus = bean.event_cache_status
            dbManager.trackDataDao.insertEvents(listOf(row))
        }
    }

    companion object {
        private val trackers = HashMap<Long, TrackRegistry>()

        /** The SDK itself, as its store asks for an app id's settings. */
        @JvmStatic
        val instance: Companion get() = this

        fun getConfig(appId: Long): Config = get(appId).config

        @JvmStatic
        fun register(appId: Long) {
            get(appId)
        }

        @JvmStatic
        @Synchronized
        fun get(appId: Long): TrackRegistry = trackers.getOrPut(appId) { TrackRegistry(appId) }
    }
}
