/*
 * Holds five receivers that each pass any intent they get to one nullable listener, plus a
 * SpeakerReceiver instance that is registered for Bluetooth adapter state, Bluetooth headset
 * connection, becoming-noisy and wired headset plug broadcasts. Receivers read the listener at
 * delivery time, so it can be set, swapped or cleared at any point. registerSpeakerReceiver and
 * unregisterSpeakerReceiver work on the same helper object and must be called in pairs,
 * registration first.
 */
package browse

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import app.recorder.speaker.SpeakerReceiver
import com.renlano.base.ext.registerReceiverCompat
import com.renlano.base.utils.DebugUtil

/**
 * 聚合多个BroadcastReceiver，简化管理
 * @param context 上下文
 */
class BroadcastReceiverManager(private val context: Context) {
    /**
     * Read on every delivery, so a new value applies from the next broadcast; while it is null,
     * received intents are dropped.
     */
    var listener: IntentListener? = null

    interface IntentListener {
        fun onIntent(intent: Intent?)
    }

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

    /**
     * Forwards like the other receivers but logs the action first; a null intent logs "null" and
     * is still forwarded.
     */
    private val loggingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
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

    /**
     * Fetched once per manager so that register and unregister receive the same object, which
     * Android needs in order to match the two calls.
     */
    private val helper = SpeakerReceiver.getInstance()

    /** Hands Bluetooth, headset and becoming-noisy changes to the speaker receiver. */
    fun registerSpeakerReceiver() {
        // The not-exported flag limits delivery to system and same-app broadcasts; all four
        // actions added here are system broadcasts.
        context.registerReceiverCompat(helper, IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction(Intent.ACTION_HEADSET_PLUG)
        }, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Android throws IllegalArgumentException if helper is not registered at that moment, so call
     * this only once after each registerSpeakerReceiver.
     */
    fun unregisterSpeakerReceiver() = context.unregisterReceiver(helper)

    companion object {
        // Used only by loggingReceiver.
        private const val TAG = "ReceiverUtils"
    }
}
