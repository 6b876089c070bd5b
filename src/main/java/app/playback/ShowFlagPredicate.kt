/*
 * True when search is open or a picture mark is being added, or both.
 */
package app.playback

internal object ShowFlagPredicate : (PlaybackViewModel.NotificationBtnStatus) -> Boolean {
    override operator fun invoke(status: PlaybackViewModel.NotificationBtnStatus)
            = status.isInConvertSearch or status.isAddPictureMarking
}
