package app.playback

internal class ViewModelStateUpdater(
    private val viewModel: PlaybackActivityViewModel
) : (PlaybackActivityViewModel.PanelShowStatus) -> Unit {
    override operator fun invoke(it: PlaybackActivityViewModel.PanelShowStatus) {
        viewModel.controlFirstTipLive.getValue()?.apply {
            panelStatus = it
        }
        // Reassigning the same object makes LiveData notify observers of the in-place change; this
        // must run on the main thread.
        viewModel.controlFirstTipLive.value = viewModel.controlFirstTipLive.value
    }
}
