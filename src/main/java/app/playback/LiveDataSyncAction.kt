package app.playback

class LiveDataSyncAction(private val fragment: PlaybackFragment) :
    (String) -> Unit {

    /**
     * The string argument is ignored. Nothing happens while viewModel or player is null.
     */
    override fun invoke(p1: String) {
        // Re-assign the current play state so its observers are notified again
        fragment.run {
            viewModel?.player?.playState?.run {
                value = viewModel?.player?.playState?.value
            }
        }
    }
}
