package app.renvorio

internal class TimerCallbackHolder(var callback: () -> Unit) {
    var timer: CallbackCountDownTimer? = null

    /**
     * Does nothing when no timer is set; afterwards timer is always null.
     */
    /**
     * Starts the one-second timer again; the callback runs when it ends uncancelled.
     */
    fun scheduleTimer() {
        cancelTimer()
        timer = CallbackCountDownTimer(this).also { it.start() }
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }
}
