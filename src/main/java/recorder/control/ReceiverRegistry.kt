/*
 * Each instance registers at most one receiver, for the system shutdown broadcast. If a recording
 * is active when shutdown arrives, it dispatches the shutdown stop event. unregisterReceivers
 * clears the field, so a later registerReceivers call adds the receiver again.
 */
package recorder.control

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import controller.RecorderController
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.DebugUtil
import java.lang.ref.WeakReference

/**
 * The broadcasts the recorder service listens to while it lives: a shutdown ends the
 * recording and keeps what was recorded.
 */
class ReceiverRegistry {
    var needRegisterCameraReceiver: Boolean? = false
    var recorderRef: WeakReference<RecorderController>? = null
    private var shutdownReceiver: BroadcastReceiver? = null

    fun registerReceivers(context: Context) {
        // A second call while the receiver is registered returns early, so the same instance never
        // registers twice.
        if (shutdownReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                DebugUtil.i("ReceiverRegistry", "onReceive ${intent?.action}")
                // Only the recording and paused states trigger the stop event; otherwise the
                // broadcast is only logged.
                if (Intent.ACTION_SHUTDOWN == intent?.action && AmplitudeKeys.isRecordingActive()) {
                    RecordStopExceptionProcessor.dispatchStopEvent(RecordStopExceptionProcessor.EVENT_SHUTDOWN)
                }
            }
        }
        context.registerReceiverCompat(receiver, IntentFilter(Intent.ACTION_SHUTDOWN), Context.RECEIVER_NOT_EXPORTED)
        shutdownReceiver = receiver
    }

    fun unregisterReceivers(context: Context) {
        // Skipped when nothing is registered, since unregisterReceiver throws for a receiver it
        // does not know.
        shutdownReceiver?.let {
            context.unregisterReceiver(it)
        }
        shutdownReceiver = null
    }
}
