/*
 * Sets speakerNumber on the current first-tip state in place, then sets the same object again so
 * observers see it.
 */
package app.playback

internal class ViewModelIntUpdater(
    private val viewModel: PlaybackViewModel
) : (Int) -> Unit {
    override operator fun invoke(it: Int) {
        viewModel.controlFirstTipLive.getValue()?.apply {
            speakerNumber = it
        }
        viewModel.controlFirstTipLive.value = viewModel.controlFirstTipLive.value
    }
}
