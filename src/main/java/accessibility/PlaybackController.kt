/*
 * Forwards seek bar events to the player view model that the holder reaches through
 * playController, getFastPlayHelper() and getPlayerViewModel(). Each callback walks that chain and
 * does nothing if a link along it is null. onTouchAllowed, setTracking and seekTo also act only
 * while the holder reports isCurrentPlaying(). isSeekEnabled instead requires the holder's item to
 * be selected in the controller. The class keeps no state of its own beyond the holder.
 */
package accessibility

import browsefile.playinfo.OnSeekBarListener

class PlaybackController(private val viewModel: PlayInfoViewHolder<*, *>) :
    OnSeekBarListener {

    override fun onTouchAllowed() {
        if (viewModel.isCurrentPlaying()) {
            val playController = viewModel.playController
            if (playController != null) {
                val fastPlayHelper = playController.getFastPlayHelper()
                if (fastPlayHelper != null) {
                    val playerViewModel =
                        fastPlayHelper.getPlayerViewModel()
                    if (playerViewModel != null) {
                        // Touching the bar stops the player view model's timer.
                        playerViewModel.stopTimer()
                    }
                }
            }
        }
    }

    override fun setTracking(tracking: Boolean) {
        if (viewModel.isCurrentPlaying()) {
            val playController = viewModel.playController
            if (playController != null) {
                val fastPlayHelper = playController.getFastPlayHelper()
                if (fastPlayHelper != null) {
                    val playerViewModel =
                        fastPlayHelper.getPlayerViewModel()
                    if (playerViewModel != null) {
                        // A tracking value of true maps to onSeekTouchStart and false maps to
                        // onSeekTouchEnd, so the player sees each drag begin and end.
                        if (tracking) {
                            playerViewModel.onSeekTouchStart()
                        } else {
                            playerViewModel.onSeekTouchEnd()
                        }
                    }
                }
            }
        }
    }

    override fun seekTo(position: Long) {
        val playController = viewModel.playController
        if (playController != null) {
            val fastPlayHelper = playController.getFastPlayHelper()
            if (fastPlayHelper != null) {
                if (viewModel.isCurrentPlaying()) {
                    // This local name shadows the holder field, so viewModel means the player view
                    // model until the block ends.
                    val viewModel = fastPlayHelper.getPlayerViewModel()
                    viewModel.seekTo(position)
                    // The seek to the new position is issued first, and postStopPlay follows it.
                    viewModel.postStopPlay()
                }
            }
        }
    }

    override fun isSeekEnabled(): Boolean {
        // Seeking is reported as enabled only when the controller exists, the holder's item is
        // selected and isTouchSeekbar currently holds true. Any null along the chain gives false.
        // Unlike the other callbacks, this one does not check isCurrentPlaying.
        val result = if (viewModel.playController != null && viewModel.playController?.isItemSelected(
                viewModel.itemViewModel
            ) == true
        ) {
            viewModel.playController?.getFastPlayHelper()?.getPlayerViewModel()?.isTouchSeekbar?.value
                ?: false
        } else {
            false
        }
        return result
    }
}
