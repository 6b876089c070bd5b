package app.playback

class SearchCancelAction(
    private val fragment: PlaybackFragment
) : () -> Unit {
    /**
     * Does nothing when no convert-search fragment is found.
     */
    override operator fun invoke() {
        fragment.run { convertSearchFragment?.onClickCancel() }
    }
}
