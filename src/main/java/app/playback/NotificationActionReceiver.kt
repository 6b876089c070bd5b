/*
 * Handles notification button broadcasts for one playback view model. A broadcast is acted on only
 * when its notification_type extra equals the model's notification id. The action then either
 * toggles playback or adds a mark, and each is logged through BuryingPoint with the lock-screen
 * state.
 */
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notification.NotificationBridge
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.MarkMetaData

class NotificationActionReceiver(
    private val viewModel: PlaybackViewModel
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent and a missing extra both give -1.
        val notificationType = intent?.getIntExtra("notification_type", -1) ?: -1
        // Only broadcasts whose type matches this view model's notification id are handled; all
        // others are ignored.
        if (notificationType == viewModel.getNotificationId()) {
            when (intent?.action) {
                "oplus.intent.action.PLAY_STATUS_CHANGED_ACTION" -> {
                    // Read before the toggle, so the logged state is the one in force when the
                    // button was pressed.
                    val isPlaying = viewModel.player.isPlayingOrPaused
                    viewModel.player.playBtnClick()
                    val isLockScreen = NotificationBridge.isLockScreen() ?: false
                    BuryingPoint.addPlayBtnClickFromNotification(isLockScreen, isPlaying, 1)
                }
                "oplus.intent.action.MARK_CHANGED_ACTION" -> {
                    val isLockScreen = NotificationBridge.isLockScreen() ?: false
                    BuryingPoint.addMarkBtnClickFromNotification(isLockScreen, 1)
                    //添加标记
                    val markMetaData = MarkMetaData("", "", -1L, -1, -1)
                    viewModel.addMark(true, markMetaData)
                }
            }
        }
    }
}
