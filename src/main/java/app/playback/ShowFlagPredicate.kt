package app.playback

internal object ShowFlagPredicate : (PlaybackActivityViewModel.NotificationBtnStatus) -> Boolean {
    /**
     * `or` evaluates both flags; the result is true if either one is set.
     */
    override operator fun invoke(status: PlaybackActivityViewModel.NotificationBtnStatus)
            = status.isInConvertSearch or status.isAddPictureMarking
}
