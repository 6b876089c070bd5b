package app.playback

class SearchCancelAction(
    private val fragment: PlaybackFragment
) : () -> Unit {
    /**
     * Cancels the transcript search shown over the page.
     */
    override operator fun invoke() {
        fragment.run { getConvertSearchFragment().onClickCancel() }
    }
}
