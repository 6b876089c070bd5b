package app.track4

import android.content.Context
import logging.Logger2
import tracking.TrackHelper

class CustomTrackAdapter(
    private val context: Context,
    private val trackHelper: TrackHelper,
    private val logger: Logger2
) : TrackAdapter() {

    /**
     * Params are only logged here; trackHelper.track() receives none of them.
     */
    override fun track() {
        logger.debug("TrackAdapter", "CustomTrackAdapter.track ${params.toString()}")
        trackHelper.track()
    }
}
