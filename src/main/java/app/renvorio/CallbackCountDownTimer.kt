/*
 * Counts down one second, ignoring its 100 ms ticks, then runs the holder's stored callback.
 */
package app.renvorio

import android.os.CountDownTimer

internal class CallbackCountDownTimer(val callback: TimerCallbackHolder) : CountDownTimer(1000L, 100) {
    override fun onTick(millisUntilFinished: Long) {
        // noop
    }

    override fun onFinish() {
        callback.callback.invoke()
    }

}
