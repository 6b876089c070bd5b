/*
 * Resets the fragment's convert state on every emitted value, ignoring the value, and does nothing
 * when there is no convert manager.
 */
package app.playback.convert

class ConvertResetObserver(private val fragment: PlaybackConvertFragment) : (String?) -> Unit {
    override fun invoke(s: String?) {
        fragment.convertManager?.resetConvertState()
    }
}
