package app.playback

internal class SearchCancelAction(
    private val fragment: PlaybackFragment
) : () -> Unit {
    /**
     * Does nothing when no convert-search fragment is found.
     */
    override operator fun invoke() {
        fragment.findConvertSearchFragment()?.onClickCancel()
    }
}
