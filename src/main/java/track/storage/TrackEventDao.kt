/*
 * Storage contract for tracking events: insert, delete, count, page through and move between cache
 * statuses, with the event class choosing which table or kind of event is addressed.
 */
package track.storage

import event.TrackEvent

interface TrackEventDao {
    fun insertEvents(events: List<TrackEvent>): Int

    fun updateEventCacheStatus(ids: List<Long>, newStatus: Int, oldStatus: Int, clazz: Class<out TrackEvent>): Int

    fun countEvents(eventCacheStatus: Int, clazz: Class<out TrackEvent>): Int

    fun deleteEvents(events: List<TrackEvent>): Int

    fun queryEvents(startIndex: Long, limit: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>?

    fun queryEventsByDataType(startIndex: Long, limit: Int, dataType: Int, eventCacheStatus: Int, clazz: Class<out TrackEvent>): List<TrackEvent>?
}
