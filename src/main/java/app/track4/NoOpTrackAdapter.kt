package app.track4

/**
 * Ignores params; track() does nothing.
 */
class NoOpTrackAdapter : TrackAdapter() {
    override fun track() {
    }
}
