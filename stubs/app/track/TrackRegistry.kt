// Stands in for the vendor tracking SDK 3.0's core (one tracker per app id, renamed app.track.TrackRegistry
// here). Events tracked with it are kept on the device, in memory, and are never sent anywhere.
package app.track

import org.json.JSONObject

class TrackRegistry private constructor(val appId: Long) {

    private val tracked = ArrayList<Triple<String, String, JSONObject>>()

    /** The events tracked so far, oldest first: category, event id and the event's fields. */
    val events: List<Triple<String, String, JSONObject>>
        @Synchronized get() = ArrayList(tracked)

    @Synchronized
    fun track(category: String, eventId: String, event: JSONObject) {
        tracked.add(Triple(category, eventId, JSONObject(event.toString())))
    }

    companion object {
        private val trackers = HashMap<Long, TrackRegistry>()

        @JvmStatic
        fun register(appId: Long) {
            get(appId)
        }

        @JvmStatic
        @Synchronized
        fun get(appId: Long): TrackRegistry = trackers.getOrPut(appId) { TrackRegistry(appId) }
    }
}
