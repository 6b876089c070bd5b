/*
 * Timer task that clears a notification's mark flag and refreshes its display.
 */
package app.notification.fastplay

import java.util.TimerTask

class PlayTimerTask(val mNotification: FastPlayNotification) : TimerTask() {

    override fun run() {
        mNotification.isMarked = false
        mNotification.refresh()
    }
}
