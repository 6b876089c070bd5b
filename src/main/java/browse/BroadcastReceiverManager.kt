package browse

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.recorder.speaker.SpeakerReceiver
import com.renlano.base.utils.DebugUtil

/**
 * 聚合多个BroadcastReceiver，简化管理
 * @param context 上下文
 */
class BroadcastReceiverManager(private val context: Context) {
    /**
     * One listener is shared by every receiver. While it is null, received intents are dropped.
     */
    var listener: IntentListener? = null

    interface IntentListener {
        fun onIntent(intent: Intent?)
    }

    /**
     * Every receiver forwards the intent unchanged to the same listener. Only loggingReceiver logs
     * the action first.
     */
    private val commonReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            listener?.onIntent(intent)
        }
    }

    private val secondaryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            listener?.onIntent(intent)
        }
    }

    private val loggingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Unlike the others, this receiver accepts a null Context.
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugUtil.i(TAG, "onReceive ${intent?.action}")
            listener?.onIntent(intent)
        }
    }

    private val thirdReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            listener?.onIntent(intent)
        }
    }

    private val fourthReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            listener?.onIntent(intent)
        }
    }

    private val fifthReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            listener?.onIntent(intent)
        }
    }

    private val helper = SpeakerReceiver.getInstance()

    companion object {
        private const val TAG = "ReceiverUtils"
    }
}
