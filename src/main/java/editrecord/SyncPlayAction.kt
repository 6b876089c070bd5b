package editrecord

/**
 * Sets the start-play request flag, then asks the view model to start playback.
 */
class SyncPlayAction(private val fragment: EditRecordFragment) : () -> Unit {
    override fun invoke() {
        syncPlay()
    }
    fun syncPlay() {
        fragment.viewModel.startPlayRequested = true
        fragment.viewModel.startPlay(true)
    }
}
