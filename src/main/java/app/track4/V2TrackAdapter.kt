/*
 * Copies every params entry onto a TrackEvent in insertion order, passing null values through
 * unchanged. It then commits the event to the TrackContext obtained for a fixed id.
 */
package app.track4

import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent
import logging.Logger2

class V2TrackAdapter(
        private val logger: Logger2
) : TrackAdapter() {

    override fun track() {
        logger.debug("TrackAdapter", "V2TrackAdapter.track ${params.toString()}")
        val event = TrackEvent("", "10012")
        for (entry in params) {
            event.add(entry.key, entry.value)
        }
        event.commit(TrackContext.get(20214))
    }
}
