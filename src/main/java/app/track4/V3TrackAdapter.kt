/*
 * Turns params into a JSONObject and passes it to the registry's tracker under fixed ids.
 */
package app.track4

import app.track.TrackRegistry
import logging.Logger2
import org.json.JSONObject

internal class V3TrackAdapter(
    private val logger: Logger2
) : TrackAdapter() {

    override fun track() {
        logger.debug("TrackAdapter", "V3TrackAdapter.track $params")
        val event = JSONObject()
        for (entry in params) {
            // JSONObject.put with a null value would remove the key, so null becomes an empty
            // string and the key stays present.
            event.put(entry.key, entry.value ?: "")
        }
        TrackRegistry.get(20214L).track("10000", "10012", event)
    }
}
