/*
 * Reacts to low storage in two steps. It broadcasts a task-termination intent, limited to holders
 * of a component permission, that names the package and whether SD or phone space ran out. It then
 * posts a notification whose title and body depend on isSD and on whether the device is a pad.
 * stopRecordingWithToast is separate: it sends stop event 3, shows the given toast, then
 * broadcasts a local stop intent.
 */
package recorder.control

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OplusCompactUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R

object StorageNotifier {
    private const val TAG = "DisStorageChecker"

    /**
     * 系统存储空间不足时触发,包括SD卡/手机空间
     * @param isSD true: SD 卡存储空间不足 false:手机空间不足
     */
    @JvmStatic
    fun notifySystemNoSpace(isSD: Boolean) {
        DebugUtil.d(TAG, " notifySystemNoSpace isSD $isSD")
        // getActionForIntent sets one of two action names on the intent; that utility decides
        // which one.
        val intent = OplusCompactUtil.getActionForIntent(
            Intent(),
            "oppo.intent.action.TASK_TERMINATION_FOR_LOW_STORAGE",
            "oplus.intent.action.TASK_TERMINATION_FOR_LOW_STORAGE"
        )
        intent.putExtra("package", "com.coloros.soundrecorder")
        if (isSD) {
            intent.putExtra("space", "sd")
        } else {
            intent.putExtra("space", "Phone")
        }
        BaseApplication.getAppContext().sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE")

        val context = BaseApplication.getAppContext()
        DebugUtil.i(TAG, "showNotificationForNoSpace")
        // With isSD true on a phone, the SD title is paired with the phone description; on a pad,
        // both strings become the device variants whatever isSD is.
        var titleId = R.string.phone_no_storage
        var bodyId = R.string.no_storage_desc
        if (isSD) {
            titleId = R.string.sd_no_storage
        }

        if (FeatureOption.IS_PAD) {
            titleId = R.string.device_no_storage
            bodyId = R.string.device_no_storage_desc
        }
        val title = context.getString(titleId)
        val body = context.getString(bodyId)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationContext = BaseApplication.getAppContext()
        val builder = Notification.Builder(notificationContext,
            "RecorderService_new_Channel_id")
        // Tapping the notification does not dismiss it.
        builder.setAutoCancel(false)
        builder.setWhen(System.currentTimeMillis())
        builder.setShowWhen(true)
         builder.setSmallIcon(R.drawable.ic_launcher_recorder)
        builder.setContentTitle(title)
        builder.setContentText(body)
        // While recording, posting this notification again does not sound or vibrate again.
        if (AmplitudeKeys.getStatus() == AmplitudeKeys.STATUS_RECORDING) {
            builder.setOnlyAlertOnce(true)
        }
        // The fixed id 2 means a later call replaces the posted notification instead of adding
        // another.
        nm.notify(2, builder.build())
    }
    
   /**
    * The stop event is dispatched before the toast and before the local stop broadcast.
    */
   @JvmStatic
   fun stopRecordingWithToast(context: Context, toastRes: Int) {
       RecordStopExceptionProcessor.dispatchStopEvent(3L)
       ToastManager.showShortToast(context, toastRes)
       val stopRecord = Intent("com.oplus.soundrecorder.stopRecorder.normal")
       BaseUtil.sendLocalBroadcast(BaseApplication.getAppContext(), stopRecord)
   }
}
