/*
 * Ties dragging of the wave list to seeking. Starting a drag stops the player timer and sets
 * timerStatus to 1, scrolling while it is 1 posts live seek times, and settling at idle performs
 * the final seek. Every step dereferences owner.viewModel with !!, so it must be set while the
 * listener is attached.
 */
package app.lanvatix

import androidx.recyclerview.widget.RecyclerView
import app.playback.PlaybackFragment
import com.renlano.playback.audio.PlayWaveRecyclerView

class WaveScrollListener(private val owner: PlaybackFragment, private val waveView: PlayWaveRecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                //拖动时停止刷新
                owner.viewModel!!.player.stopTimer()
                owner.viewModel!!.player.timerStatus = 1
                waveView.preTimeMillis = -1L
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                //拖动结束后，跳转到滚动停止的位置
                if (owner.viewModel!!.player.timerStatus == 1) {
                    val time = this@WaveScrollListener.waveView.getSlideTime("onScrolledChanged idle")
                    if (time >= 0L) {
                        owner.viewModel!!.seekPending = false
                        owner.viewModel!!.seekTime(time)
                        owner.viewModel!!.player.timerStatus = -1
                        // The event is posted only when the seek lands before the end and the
                        // player is playing or paused.
                        if (time < owner.viewModel!!.player.getDuration()) {
                            if (owner.viewModel!!.player.isPlayingOrPaused) {
                                owner.viewModel!!.player.postEventName("onScrollStateChanged")
                            }
                        }
                    }
                }
            }
        }
    }
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (owner.viewModel!!.player.timerStatus == 1) {
            // Only horizontal movement changes the position, so vertical-only scroll callbacks are
            // ignored.
            if (dx != 0) {
                val time = waveView.getSlideTime("onScrolled")
                if (time >= 0L) {
                    owner.viewModel!!.seekPending = false
                    owner.viewModel!!.player.postSeekTime(time)
                    // Example: a time of 9800 with a duration of 10000 gives min(10300, 10000) =
                    // 10000, so the value never passes the track's end.
                    owner.viewModel!!.getMuteDataManager()?.nextMutePosition = Math.min(time + 500, owner.viewModel!!.player.getDuration())
                }
            }
        }
    }
}
