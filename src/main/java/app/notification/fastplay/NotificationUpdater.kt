package app.notification.fastplay

import androidx.lifecycle.Observer
import java.util.Timer

/**
 * Observes one value of a play bar's state and redraws the notification when it changes:
 * 0 title, 1 play state, 2 elapsed time, 3 mark time, 4 play position, 5 fold state, 6 content.
 * A new mark time shows "Marked" for a while, until the timer clears it again.
 */
class NotificationUpdater(private val notification: FastPlayNotification, private val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Nothing is redrawn before the notification is attached.
        if (notification.notifyState != 0) {
            return
        }
        if (type == 3 && value is Long && value >= 0) {
            notification.cancelTimer()
            notification.isMarked = true
            val task = PlayTimerTask(notification)
            notification.timerTask = task
            notification.timer = Timer().also { it.schedule(task, MARKED_SHOW_TIME) }
        }
        notification.refresh()
    }

    companion object {
        const val MARKED_SHOW_TIME = 2000L
    }
}
