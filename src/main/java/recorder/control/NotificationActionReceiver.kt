/*
 * Handles broadcasts from the recording notification's buttons and forwards them to the recorder
 * service or the view model. A broadcast is acted on only when its notification_type extra equals
 * the id NotificationBridge gives for the current mode and page 3. The action then selects
 * toggling playback, adding a mark or saving, and each choice also logs an analytics event.
 */
package recorder.control

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.notification.NotificationBridge
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.MarkMetaData
import com.renlano.recorderservice.RecorderService

class NotificationActionReceiver(
    private val isNotificationFlagSet: Boolean,
    private val recorderService: RecorderService,
): BroadcastReceiver() {
    /** 通知栏操作广播处理 */
    override fun onReceive(context: Context, intent: Intent?) {
        // 通知类型
        val notificationType = intent?.getIntExtra("notification_type", -1) ?: -1
        // 当前通知模式
        val notificationMode = NotificationBridge.getNotificationMode(isNotificationFlagSet)
        // 当前录制页面的通知 ID
        val notificationId = NotificationBridge.getNotificationIdByModeAndPage(notificationMode, 3)
        // A missing intent or extra reads as -1, and a null id also drops the broadcast.
        if (notificationId == null || notificationType != notificationId) {
            return
        }
        when (intent?.action) {
            "oplus.intent.action.PLAY_STATUS_CHANGED_ACTION" -> {
                // Rapid repeat taps are ignored before the service is touched or any event is
                // logged.
                if (ClickUtils.isFastDoubleClick()) {
                    DebugUtil.i(TAG, "notification action is isFastDoubleClick")
                    return
                }
                // Read before playBtnClick, so the analytics event records the state from before
                // the toggle.
                val hasLastRecord = AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_RECORDING
                recorderService.playBtnClick()
                BuryingPoint.addPlayBtnClickFromNotification(NotificationBridge.isLockScreen() ?: false, hasLastRecord, 3)
            }

            "oplus.intent.action.MARK_CHANGED_ACTION" -> {
                // A null lock-screen result is reported as not locked.
                BuryingPoint.addMarkBtnClickFromNotification(NotificationBridge.isLockScreen() ?: false, 3)
                // The mark is built with empty strings and -1 in every numeric field.
                val mark = MarkMetaData("", "", -1, -1, -1)
                recorderService.addMarkAndNotify(true, mark)
            }

            "oplus.intent.action.SAVE_CHANGED_ACTION" -> {
                recorderViewModel.startRecord(null, null, 5, true)
                BuryingPoint.addClickSaveRecord("7")
            }
        }
    }

    companion object {
        private const val TAG = "RecordNotificationProcessor"
        /**
         * This is a getter, so getInstance is called on every access rather than once.
         */
        private val recorderViewModel: RecorderViewModel get() = RecorderViewModel.getInstance()
    }
}
