/*
 * Writes the picture-marking flag into the current notification button status in place, then sets
 * the same object again so observers are notified.
 */
package app.playback

internal class ViewModelFlagUpdater(
    private val viewModel: PlaybackViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(it: Boolean) {
        viewModel.notificationBtnStatusLive.getValue()?.apply {
            isAddPictureMarking = it
        }
        viewModel.notificationBtnStatusLive.value = viewModel.notificationBtnStatusLive.value
    }
}
