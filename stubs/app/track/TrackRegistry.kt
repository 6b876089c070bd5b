// Stands in for the vendor tracking SDK 3.0's core (one tracker per app id, renamed app.track.TrackRegistry
// here). An event tracked with it is kept on the device: in memory, and through the SDK's own record path
// (app.track.upload.TrackEventTask: cloud filters, head, AES) as a row of its event store
// (track.db.TrackDbManager: the table its upload rule picks, in the app's database
// track_sqlite_<appId>); its app id goes into the SDK's common store (track_sqlite_common). Each stored
// event is handed to the SDK's upload side (track.upload.TrackUploadManager), which sends the stored
// events to the upload host the cloud settings name (a local stand-in in tests; none otherwise, so
// nothing leaves the device).
package app.track

import app.device.CloudHelper
import app.mode.enums.NetworkType
import app.track.upload.TrackEventDispatcher
import app.track.upload.TrackEventTask
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import device.stdid.DeviceStdId
import event.TrackEvent
import org.json.JSONObject
import track.db.TrackCommonDbManager
import track.balance.BalanceTracker
import track.db.TrackDbManager
import track.upload.TrackUploadManager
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

    private val config = Config()

    /** This app id's cloud settings for statistics (its upload host among them). */
    val remoteConfigManager = RemoteConfigManager(appId)

    /** The app's settings for this app id (custom head, channel), as read from the SDK's common store. */
    var appConfig: AppConfig? = null

    /** The app key and app secret the app registered this app id with; blank until it does. */
    @Volatile
    var credentials: Pair<String, String> = "" to ""

    /** The app secret, also the key the SDK encrypts this app id's stored events with. */
    fun secret(): String = credentials.second

    /** Whether this app id's events go out in real time (the app's setting; off until it sets it). */
    @Volatile
    var realtimeOpen: Boolean = false

    /** The ids the app set for this app id's events (blank until it sets them). */
    @Volatile
    var customClientId: String = ""

    @Volatile
    var userId: String = ""

    /** The device's global id, as the SDK sends it when it has no standard ids. */
    val clientId: String get() = app.utils.ConfigBundle.clientId ?: ""

    /**
     * The SDK's upload side for this app id: after each stored event it schedules the upload of its
     * table (at once when enough are stored, else after the cloud settings' interval).
     */
    val uploadManager by lazy { TrackUploadManager(appId, dbManager.trackDataDao, remoteConfigManager) }

    /** The counts of this app id's events stored and uploaded (the SDK's balance). */
    internal val balanceTracker by lazy { BalanceTracker(appId, dbManager.balanceDataDao, remoteConfigManager) }

    /**
     * After an upload of a data type's events of an upload type, the events of its tables that were
     * held back (cache status 0) are released for the next upload (status 1).
     */
    fun resetEventStatus(appId: Long, dataType: Int, uploadType: Int) {
        val dao = dbManager.trackDataDao
        for (netType in NetworkType.values()) {
            @Suppress("UNCHECKED_CAST")
            val table = CloudHelper.getEventClass(netType.value(), uploadType) as Class<out TrackEvent>
            var start = 0L
            while (true) {
                val held = dao.queryEventsByDataType(start, 100, dataType, 0, table)
                if (held.isNullOrEmpty()) break
                dao.updateEventCacheStatus(held.map { it._id }, 1, 0, table)
                start = held.maxOf { it._id } + 1
            }
        }
    }

    /** The SDK's record side for this app id: its store, cloud settings and executors. */
    internal val dispatcher by lazy { TrackEventDispatcher(appId, dbManager.trackDataDao, remoteConfigManager) }

    /** The events tracked so far, oldest first: category, event id and the event's fields. */
    val events: List<Triple<String, String, JSONObject>>
        @Synchronized get() = ArrayList(tracked)

    /**
     * Keeps the event and hands it to the SDK's record task on its executor; the returned future
     * ends with the task's answer (200 stored, -100 filtered out, -101 not encrypted, -200 not stored).
     * A stored event goes on to the upload side.
     */
    @Synchronized
    fun track(category: String, eventId: String, event: JSONObject): Future<Int> {
        tracked.add(Triple(category, eventId, JSONObject(event.toString())))
        val eventJson = JSONObject(event.toString())
        return DeviceStdId.executor.submit<Int> {
            var answer = -1
            TrackEventTask(dispatcher, eventJson, category, eventId) { bean, size, success, realTime, retCode ->
                answer = retCode
                if (success) {
                    if (realTime) uploadManager.flushWithTrackBean(bean) else uploadManager.flushChecked(size, bean.upload_type, bean.data_type)
                }
            }.run()
            answer
        }
    }

    companion object {
        private val trackers = HashMap<Long, TrackRegistry>()

        /** The SDK settings of this app id. */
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
