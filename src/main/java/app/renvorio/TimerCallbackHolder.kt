package app.renvorio

internal class TimerCallbackHolder(var callback: () -> Unit) {
    var timer: CallbackCountDownTimer? = null

    /**
     * Does nothing when no timer is set; afterwards timer is always null.
     */
    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }
}
