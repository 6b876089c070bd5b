/*
 * Refreshes the fragment's player settings on any change and ignores the value.
 */
package app.playback

internal class RefreshTriggerObserver(
    private val fragment: PlaybackFragment
) : (Boolean?) -> Unit {
    override operator fun invoke(it: Boolean?) {
        fragment.refreshPlayerSettings()
    }
}
