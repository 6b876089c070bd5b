/*
 * Forwards each current-time value to the fragment's convert manager, and does nothing when that
 * manager is null.
 */
package app.playback.convert

class CurrentTimeObserver(private val fragment: PlaybackConvertFragment) : (Long) -> Unit {
    override fun invoke(currentTime: Long) {
        fragment.convertManager?.updateCurrentTime(currentTime)
    }
}
