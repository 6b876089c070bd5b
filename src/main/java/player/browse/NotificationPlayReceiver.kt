/*
 * Passes play/pause broadcasts from the notification on to a BrowseWavePlayController, ignoring
 * broadcasts meant for other notifications and logging each handled click to analytics.
 */
package player.browse

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notification.NotificationBridge
import com.renlano.common.buryingpoint.BuryingPoint

class NotificationPlayReceiver(private val controller: BrowseWavePlayController) :
    BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val receiverType = intent?.getIntExtra("notification_type", -1) ?: -1
        val controllerType = controller.getNotificationType()
        val notificationId = NotificationBridge.getNotificationIdByModeAndPage(controllerType, 0)
        // A broadcast is dropped unless its notification_type matches the id for the controller's
        // current mode and page 0; a missing extra reads as -1.
        if (receiverType != notificationId) {
            return
        }
        when (intent?.action) {
            "oplus.intent.action.PLAY_STATUS_CHANGED_ACTION" -> {
                // Read before playBtnClick so analytics logs the state the user toggled from.
                val lastPlayState = controller.isPlayingOrPaused
                controller.playBtnClick()
                BuryingPoint.addPlayBtnClickFromNotification(NotificationBridge.isLockScreen()
                        ?: false,
                    lastPlayState,
                    1)
            }
            else -> {}
        }
    }
}
