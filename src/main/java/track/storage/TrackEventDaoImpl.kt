/*
 * Stores tracking events directly in a local SQLite database, with the event class selecting where
 * rows live and every database call serialized on one lock. Inserts are grouped by class. When the
 * database file has reached the app's configured size cap, up to 100 oldest events are deleted
 * first, and the insert goes ahead only if that freed something. Queries page through rows by
 * ascending _id from a start index, and status updates act only on rows still in the expected old
 * status.
 */
package track.storage

import android.content.ContentValues
import android.os.SystemClock
import app.config2.DnsRequestOptions
import app.db.Dao
import app.db.SqliteDatabase
import app.mode.enums.DataCategory
import app.track.TrackRegistry
import textutil.ArrayHelper
import app.utils.logger
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import event.TrackEvent
import java.io.File

/**
 * appId selects the size cap from the TrackRegistry config and tags log lines; databaseFile is
 * only checked for existence and measured here.
 */
internal class TrackEventDaoImpl(
    private val appId: Long,
    private val database: SqliteDatabase,
    private val databaseFile: File
) : TrackEventDao {
    
    /**
     * Monitor guarding every database call; Kotlin's synchronized is reentrant, so
     * deleteOldestEvents can reach deleteEvents while insertEvents already holds it.
     */
    private val lock = Any()

    override fun insertEvents(events: List<TrackEvent>): Int {
        logger.info("Track.TrackEventDaoImpl", "insert ITrackEventList:${events.size}")
        // An empty batch does nothing and reports -1; this also guarantees the later events[0]
        // lookups never see an empty list.
        if (events.isEmpty()) {
            return -1
        }
        
        synchronized(lock) {
            // The size check, the cleanup and the insert all run under the same lock, so no other
            // call on this DAO can interleave between them.
            return if (isDatabaseFull()) {
                logger.info("Track.TrackEventDaoImpl", "There is not enough space left on the device to store events, so will delete 100 oldest events")
                val deleteCount = deleteOldestEvents(events)
                if (deleteCount > 0) {
                    insertGroupedEvents(events)
                } else {
                    -1
                }
            } else {
                insertGroupedEvents(events)
            }
        }
    }

    override fun updateEventCacheStatus(ids: List<Long>, newEventNetStatus: Int, oldEventCacheStatus: Int, clazz: Class<out TrackEvent>): Int {
        synchronized(lock) {
            return runCatching {
                // Joins the ids with commas and drops the trailing one, e.g. [3, 7] becomes "3,7"
                // inside the IN clause.
                val idString = StringBuilder().apply {
                    ids.forEach { append(it).append(",") }
                }.run { substring(0, length - 1) }
                val contectValue = ContentValues()
                contectValue.put("event_cache_status", newEventNetStatus)
                // The status condition makes this a compare-and-set: rows that have already moved
                // away from oldEventCacheStatus are left untouched.
                database.update(contectValue, "_id in ($idString) AND event_cache_status=?", clazz, arrayOf("$oldEventCacheStatus"))
                0
            }.getOrElse { 0 }
        }
    }

    override fun countEvents(eventCacheStatus: Int, clazz: Class<out TrackEvent>): Int {
        return synchronized(lock) {
            database.count(clazz, "data_type=$eventCacheStatus")
        }
    }

    override fun deleteEvents(events: List<TrackEvent>): Int {
        // Empty input returns 0 before the lock is taken and before events[0] is read.
        if (events.isEmpty()) {
            logger.debug("TrackRecord", "appId=[$appId], delete event data is null or empty.")
            return 0
        }

        return synchronized(lock) {
            return runCatching {
                val idString = StringBuilder().apply {
                    events.forEach { append(it._id).append(",") }
                }.run { substring(0, length - 1) }
                // Every row is deleted from the first event's class, so a batch is expected to
                // share one class; success reports events.size and any exception reports 0.
                database.delete("_id in ($idString)", events[0].javaClass)
                events.size 
            }.getOrElse { 0 }
        }
    }

    override fun queryEventsByDataType(startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>? {
        logger.debug("Track.TrackEventDaoImpl", "appId[$appId]  queryTrackMetaBeanList start, clazz=${clazz.simpleName}, eventCacheStatus:$eventCacheStatus , dataType:$dataType")
        return synchronized(lock) {
            // Example: startIndex 10, status 0, dataType -1 gives "_id >= 10 AND
            // event_cache_status=0"; any other dataType appends a data_type term.
            val selection = StringBuilder().apply {
                append("_id >= $startIndex")
                append(" AND ")
                append("event_cache_status=$eventCacheStatus")
                if (dataType != -1) {
                    append(" AND ")
                    append("data_type=$dataType")
                }
            }.toString()

            // Rows are ordered by ascending _id and capped at limit, so a following page can start
            // at the last returned _id plus one.
            database.query(DnsRequestOptions(selection, null, "_id ASC", "$limit"), clazz)
        }
    }

    fun isDatabaseFull(): Boolean {
        // A missing file counts as not full; the size is compared in bytes against the app's
        // maxDatabaseSize and logged in MB (1048576 bytes each).
        return if (databaseFile.exists()) {
            logger.debug("Track.TrackEventDaoImpl", "database size is:${databaseFile.length() / 1048576f}M")
            databaseFile.length() >= TrackRegistry.getConfig(appId).maxDatabaseSize
        } else {
            false
        }
    }

    fun groupByClass(events: List<TrackEvent>): Map<Class<out TrackEvent>, MutableList<TrackEvent>> {
        // LinkedHashMap keeps classes in first-seen order: [TrackEventWifi a, TrackEventAllNet b,
        // TrackEventWifi c] groups to TrackEventWifi=[a, c], TrackEventAllNet=[b].
        val mapByClazz = LinkedHashMap<Class<out TrackEvent>, MutableList<TrackEvent>>()
        events.forEach {
            val clazz = it.javaClass
            if (mapByClazz.containsKey(clazz)) {
                mapByClazz[clazz]!!.add(it)
            } else {
                mapByClazz[clazz] = ArrayList<TrackEvent>().apply { add(it) }
            }
        }
        return mapByClazz
    }

    fun deleteEventsLimited(limit: Int, clazz: Class<out TrackEvent>, selection: String) =
            runCatching {
                // Picks at most limit rows matching selection, oldest event_time first, then
                // removes them through deleteEvents, which re-enters the lock; a null query result
                // or any failure counts as 0.
                val eventList = database.query(DnsRequestOptions(selection, null, sortOrder = "event_time ASC", limit = "$limit"), clazz)
                eventList?.let { deleteEvents(it) } ?: 0
            }.getOrElse { 0 }

    // Frees space by deleting up to 100 oldest events: TECH events first, then BIZ events, across all event tables.
    @Suppress("UNCHECKED_CAST")
    fun deleteOldestEvents(events: List<TrackEvent>): Int {
        // Tables visited after the batch's own class; that class is skipped inside the loops
        // because it is always tried first.
        val clazzList = ArrayHelper.asList<Class<out TrackEvent>>(
                TrackEventHashWifi::class.java,
                TrackEventHashAllNet::class.java,
                TrackEventWifi::class.java,
                TrackEventAllNet::class.java,
                TrackEventRealTime::class.java
        )
        
        val startTimeMillis = SystemClock.elapsedRealtime()
        // Worked example: if the batch's own table yields 40 TECH rows, the next table is asked
        // for 60, and the loop breaks once the total reaches 100.
        var deletedCount = deleteEventsLimited(
                100,
                events[0].javaClass,
                "data_type = ${DataCategory.TECH.value()}"
        )
        
        for (i in 0 until clazzList.size) {
            if (deletedCount < 100) {
                if (clazzList[i] != events[0].javaClass) {
                    deletedCount += deleteEventsLimited(
                            100 - deletedCount,
                            clazzList[i],
                            "data_type = ${DataCategory.TECH.value()}"
                    )
                }
            } else {
                break
            }
        }
        
        logger.debug("TrackRecord", "appId=[$appId], deleted [$deletedCount] TECH oldest events. 耗时:${SystemClock.elapsedRealtime() - startTimeMillis} ms")
        
        // BIZ events are touched only when the TECH pass fell short of 100, again starting with
        // the batch's own class and asking each table only for the remainder.
        if (deletedCount < 100) {
            val bizStartTimeMillis = SystemClock.elapsedRealtime()
            val clazz = events[0].javaClass
            deletedCount += deleteEventsLimited(
                    100 - deletedCount,
                    clazz,
                    "data_type = ${DataCategory.BIZ.value()}"
            )
            for (i in 0 until clazzList.size) {
                if (deletedCount < 100) {
                    if (clazzList[i] != clazz) {
                        deletedCount += deleteEventsLimited(
                                100 - deletedCount,
                                clazzList[i],
                                "data_type = ${DataCategory.BIZ.value()}"
                        )
                    }
                } else {
                    break
                }
            }

            logger.debug("TrackRecord", "appId=[$appId], deleted [$deletedCount] BIZ oldest events. 耗时:${SystemClock.elapsedRealtime() - bizStartTimeMillis} ms")
        }
        
        // Total across both passes; insertEvents treats 0 as failure to make room.
        return deletedCount
    }

    fun insertGroupedEvents(events: List<TrackEvent>): Int {
        return runCatching {
            // Each class group is inserted separately, with rows that conflict with existing ones
            // ignored.
            val dataByClazz = groupByClass(events)
            var result: Array<Long>? = null
            dataByClazz.values.forEach {
                result = database.insert(it, Dao.InsertType.TYPE_INSERT_IGNORE_ON_CONFLICT)
                logger.debug("Track.TrackEventDaoImpl", "appId[$appId] insertTrackMetaBean array=${result?.get(0)}")
            }
            // Success is judged from the last group's first returned id alone: anything but -1
            // yields events.size, while -1, no groups, or any exception yields -1.
            val lastResult = result
            if (lastResult != null && lastResult[0] != -1L) events.size else -1
        }.getOrElse { -1 }
    }

    override fun queryEvents(startIndex: Long, limit: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>? {
        // Passing -1 as dataType leaves out the data_type filter.
        return queryEventsByDataType(startIndex, limit, -1, eventCacheStatus, clazz)
    }
}
