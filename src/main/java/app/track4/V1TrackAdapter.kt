/*
 * Sends the params map through NearMeStatistics as one custom event with fixed identifiers, after
 * a debug log. Unlike TrackUtils.reportStatistics, it lets exceptions from the statistics call
 * reach the caller.
 */
package app.track4

import android.content.Context
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.CustomEvent
import logging.Logger2

class V1TrackAdapter(
    private val context: Context,
    private val logger: Logger2
) : TrackAdapter() {


    override fun track() {
        logger.debug("TrackAdapter", "V1TrackAdapter.track ${params.toString()}")
        NearMeStatistics.onBaseEvent(
            context, 20214, CustomEvent(
                EVENT_KEY, "10012", params
            )
        )
    }
    companion object {

        private const val EVENT_KEY = "10000"
    }
}
