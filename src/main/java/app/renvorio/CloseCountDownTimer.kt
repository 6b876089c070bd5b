/*
 * Counts down five seconds, ignoring ticks, then passes its from string to the owning TimerState's
 * callback.
 */
package app.renvorio

import android.os.CountDownTimer

class CloseCountDownTimer(private val owner: TimerState, private val from: String) :
    CountDownTimer(5000, 1000) {
    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        owner.timerCallback.invoke(this.from)
    }
}
