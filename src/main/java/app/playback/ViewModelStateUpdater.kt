/*
 * Stores the panel show status on the current first-tip state in place. It then sets the same
 * object again so observers are notified.
 */
package app.playback

internal class ViewModelStateUpdater(
    private val viewModel: PlaybackViewModel
) : (PlaybackViewModel.PanelShowStatus) -> Unit {
    override operator fun invoke(it: PlaybackViewModel.PanelShowStatus) {
        viewModel.controlFirstTipLive.getValue()?.apply {
            panelStatus = it
        }
        viewModel.controlFirstTipLive.value = viewModel.controlFirstTipLive.value
    }
}
