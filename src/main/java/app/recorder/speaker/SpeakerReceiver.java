/*
 * Turns four audio-route broadcasts into calls on one SpeakerListener: Bluetooth adapter state,
 * Bluetooth headset connection state, audio becoming noisy, and wired headset plug. onReceive
 * reads the intent extras on the receiving thread, then queues each listener call on a
 * single-thread executor, so callbacks run off that thread in the order the broadcasts arrived.
 * Nothing is delivered until the public listener field is set. Bluetooth events reach
 * onSpeakerStateChanged as 0 when the route is lost or 1 when a headset connects, while plug
 * events pass on the raw state extra.
 */
package app.recorder.speaker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.renlano.base.utils.DebugUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.LogUtil;

public final class SpeakerReceiver extends BroadcastReceiver {
    public static SpeakerReceiver instance = null;
    /**
     * One worker thread means callbacks never overlap and keep their arrival order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public SpeakerListener listener = null;

    // static

    public static synchronized SpeakerReceiver getInstance() {
        // getInstance is synchronized, so racing first calls still create a single receiver.
        if (instance == null) {
            instance = new SpeakerReceiver();
        }
        return instance;
    }

    // public

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // An intent with no action is logged and ignored, so the switch never sees a null string.
        if (action == null) {
            DebugUtil.d("SpeakerReceiver", "SpeakerReceiver, action is null");
            return;
        }

        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // A missing extra reads as 0, which is not STATE_OFF, so it reports nothing.
                final int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                LogUtil.logWithValue(" onReceive bluetooth change, status: ", status, "SpeakerReceiver");
                if (listener != null) {
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            // Only the adapter turning off is reported (as 0). Turning on and the
                            // transitional states are dropped.
                            if (status == BluetoothAdapter.STATE_OFF) {
                                listener.onSpeakerStateChanged(0);
                            }
                        }
                    });
                }
                break;
            }
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                // A missing extra defaults to STATE_DISCONNECTED, so such a broadcast reports 0.
                final int status = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                LogUtil.logWithValue(" onReceive headset change, status: ", status, "SpeakerReceiver");
                if (listener != null) {
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            // Connecting and disconnecting states fall through both branches and
                            // are not reported.
                            if (status == BluetoothHeadset.STATE_DISCONNECTED) {
                                listener.onSpeakerStateChanged(0);
                            } else if (status == BluetoothHeadset.STATE_CONNECTED) {
                                listener.onSpeakerStateChanged(1);
                            }
                        }
                    });
                }
                break;
            }
            case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                DebugUtil.d("SpeakerReceiver", "onReceive ACTION_AUDIO_BECOMING_NOISY");
                if (listener != null) {
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBecomingNoisy();
                        }
                    });
                }
                break;
            case Intent.ACTION_HEADSET_PLUG: {
                // The plug state is passed on unchanged, with 0 when the extra is absent.
                final int state = intent.getIntExtra("state", 0);
                LogUtil.logWithValue(" onReceive wired headset, status: ", state, "SpeakerReceiver");
                if (listener != null) {
                    execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onHeadsetPlugged(state);
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Tasks are skipped once the executor is shut down. A rejection that slips past the isShutdown
     * check is logged rather than thrown into onReceive.
     */
    public void execute(Runnable task) {
        try {
            if (!executor.isShutdown()) {
                executor.execute(task);
            }
        } catch (Exception e) {
            DebugUtil.e("SpeakerReceiver", "execute fail", e);
        }
    }
}
