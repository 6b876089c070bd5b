/*
 * Polls the playback position on a java.util.Timer thread every getDuration2() milliseconds and
 * feeds it back through the listener's seekTo. In state 2 the position is passed unchanged, in
 * state 4 it is advanced by one period, and other states are ignored. The task holds the listener
 * weakly.
 */
package app.player

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class TimerController(private val listener: PlaybackControl) {
    private var timerTask: PositionTimerTask? = null
    private var timer: Timer? = null

    private class PositionTimerTask(timerListener: PlaybackControl) : TimerTask() {
        private val listenerRef: WeakReference<PlaybackControl?> =
            WeakReference<PlaybackControl?>(timerListener)

        override fun run() {
            val listener = listenerRef.get()
            if (listener != null) {
                val currentPosition = listener.getCurrentPosition()
                when (listener.getPlayStateLiveData().value) {
                    2 -> {
                        listener.seekTo(currentPosition)
                    }
                    4 ->
                        listener.seekTo(currentPosition + listener.getDuration2())
                    else -> {
                        //其他状态不做处理
                    }
                }
            }
        }
    }

    fun start() {
        if (timer == null) {
            // start() does nothing while a timer exists; stop() clears any leftover task first.
            stop()
            val timerTask = PositionTimerTask(listener)
            val timer = Timer()
            timer.schedule(timerTask, 0, listener.getDuration2())
            this.timerTask = timerTask
            this.timer = timer
        }
    }

    fun stop() {
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (timer != null) {
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }
}
