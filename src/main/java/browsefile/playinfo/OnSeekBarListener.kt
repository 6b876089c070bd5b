package browsefile.playinfo

/**
 * Callbacks from the play-info seek bar. setTracking fires even when the touch itself is ignored.
 */
interface OnSeekBarListener {

    /**
     * Called when touching the progress bar is allowed
     */
    fun onTouchAllowed()

    /**
     * Called with true when tracking of the progress bar starts and false when it stops
     */
    fun setTracking(isTracking: Boolean)

    /**
     * Jump to a playing location
     */
    fun seekTo(newPosition: Long)

    fun isSeekEnabled(): Boolean
}
