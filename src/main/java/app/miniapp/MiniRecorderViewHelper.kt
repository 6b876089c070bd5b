/*
 * Starts the recording service from the mini app after a permission and mode check, and hides the
 * status bar on the mini-app activity. startRecorderService takes two callbacks:
 * showPermissionView runs when any permission check fails, and startCallback runs only after
 * startForegroundService returns without throwing.
 */
package app.miniapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.WindowInsets

import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.task.ActivityTaskUtils
import recorder2.RecorderActionBridge

private const val TAG = "MiniRecorderViewHelper"

class MiniRecorderViewHelper {

    fun startRecorderService(context: Context, showPermissionView: () -> Unit, startCallback: () -> Unit) {
        // An ongoing recording is switched through RecorderActionBridge instead, which skips task
        // clearing and all permission checks.
        if (RecorderActionBridge.isAlreadyRecording()) {
            RecorderActionBridge.switchRecorderStatus("record_status_mini")
            return
        }

        ActivityTaskUtils.clearAllTask()

        var hasPermissionGranted = true
        // Checks run in order and stop at the first failure: a next action of 0, then read-audio
        // permission, then record-audio permission.
        if (PermissionUtils.getNextAction() == 0) {
            hasPermissionGranted = false
            DebugUtil.i(TAG, "SHOULD_SHOW_USER_NOTICE")
        } else if (!PermissionUtils.hasReadAudioPermission()) {
            DebugUtil.i(TAG, "hasReadAudioPermission")
            hasPermissionGranted = false
        } else if (!PermissionUtils.hasRecordAudioPermission()) {
            DebugUtil.i(TAG, "hasRecordAudioPermission")
            hasPermissionGranted = false
        }

        if (!hasPermissionGranted) {
            showPermissionView.invoke()
            return
        }

        // When the mode check fails, the method returns silently and invokes neither callback.
        if (!RecorderActionBridge.checkModeCanRecord(true)) return

        try {
            // Setting package limits the implicit action to this app's own package, so only a
            // service here can match it.
            val startServiceIntent = Intent().apply {
                action = "oplus.intent.action.RECORDER_SERVICE"
                `package` = context.packageName
                putExtra("service_auto_start_record", true)
                putExtra("launchFrom", "service_from_mini_app")
            }
            context.startForegroundService(startServiceIntent)
            startCallback.invoke()
        } catch (e: Exception) {
            DebugUtil.d(TAG, "startForegroundRecorderService error $e")
        }
    }

    /**
     * 隐藏掉状态栏
     */
    fun hideStatusBar(activity: Activity) {
        runCatching {
            // android11, 隐藏状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowInsetsController = activity.window.decorView.windowInsetsController
                windowInsetsController?.hide(WindowInsets.Type.statusBars())
            }
        }
    }
}
