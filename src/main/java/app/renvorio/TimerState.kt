/*
 * Pairs a string callback with the CloseCountDownTimer that may invoke it.
 */
package app.renvorio

class TimerState(val timerCallback: (String) -> Unit) {

    var timer: CloseCountDownTimer? = null
}
