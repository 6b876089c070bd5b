package app.playback

class SearchCancelAction(private val fragment: PlaybackFragment) :
    () -> Unit {

    /**
     * This cancels the convert search and has no effect while the search fragment is absent.
     */
    override fun invoke() {
        fragment.run { convertSearchFragment?.onClickCancel() }
    }
}
