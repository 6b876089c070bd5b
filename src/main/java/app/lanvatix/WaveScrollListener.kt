package app.lanvatix

import androidx.recyclerview.widget.RecyclerView
import com.renlano.playback.audio.PlayWaveRecyclerView

class WaveScrollListener(private val owner: PlaybackAudioFragment,private val waveView:PlayWaveRecyclerView ) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            // timerStatus 1 marks a user drag. onScrolled and the idle branch only act in that
            // state, and preTimeMillis is cleared to -1.
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                //拖动时停止刷新
                owner.mViewModel.player.stopTimer()
                owner.mViewModel.player.timerStatus = 1
                waveView.preTimeMillis = -1L
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                //拖动结束后，跳转到滚动停止的位置
                if (owner.mViewModel.player.timerStatus == 1) {
                    // A negative time means no seek, and timerStatus stays 1 until a later idle.
                    val time = this@WaveScrollListener.waveView.onScrolledChanged("onScrolledChanged idle")
                    if (time >= 0L) {
                        owner.mViewModel.seekPending = false
                        owner.mViewModel.seekTo(time)
                        // Setting -1 stops repeat idles from seeking again for the same drag.
                        owner.mViewModel.player.timerStatus = -1
                        // At or past the duration, no event is posted.
                        if (time < owner.mViewModel.player.duration) {
                            if (owner.mViewModel.player.isPlayingOrPaused()) {
                                owner.mViewModel.player.postEventName("onScrollStateChanged")
                            }
                        }
                    }
                }
            }
        }
    }
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (owner.mViewModel.player.timerStatus == 1) {
            // Only horizontal moves during a drag post interim seeks. The next mute position is
            // 500 past time, capped at duration, e.g. 9800 of 10000 gives 10000.
            if (dx != 0) {
                val time = waveView.onScrolledChanged("onScrolled")
                if (time >= 0L) {
                    owner.mViewModel.seekPending = false
                    owner.mViewModel.player.postSeekTime(time)
                    owner.mViewModel.muteDataManager?.setNextMutePosition(Math.min(time + 500, owner.mViewModel.player.duration))
                }
            }
        }
    }
}
