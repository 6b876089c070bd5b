/*
 * Decides whether an external audio output, a Bluetooth or wired headset, is present, and reads a
 * stored speaker state from preferences. shouldUseSpeaker combines the AudioManager SCO and A2DP
 * flags, the Bluetooth headset profile state on devices before Android S, and isWiredHeadsetOn.
 * The constructor caches that result in speakerOn once, so the field reflects conditions at the
 * moment the shared instance was first created. getInstance and initManager both create that one
 * instance lazily under the class lock.
 */
package app.recorder.speaker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.PrefUtil;

import util.LogUtil;

public final class SpeakerStateManager {
    public static SpeakerStateManager instance = null;
    /**
     * Set only in the constructor; nothing here refreshes it when the headset later changes.
     */
    public boolean speakerOn = false;

    // constructor

    public SpeakerStateManager() {
        speakerOn = shouldUseSpeaker();
    }

    // static

    public static synchronized SpeakerStateManager getInstance() {
        if (instance == null) {
            instance = new SpeakerStateManager();
        }
        return instance;
    }

    /**
     * Creates the shared manager when there is none yet; it takes the headset state then.
     */
    public static synchronized void initManager() {
        if (instance == null) {
            instance = new SpeakerStateManager();
        }
    }

    // public

    public static boolean shouldUseSpeaker() {
        boolean isBlueHeadsetOn = false;
        boolean ret = false;
        // -1 marks "not queried". It never equals STATE_CONNECTED, so on Android S and later only
        // the AudioManager flags count.
        int bluetoothConnected = -1;
        // the headset profile state is only queried before Android S
        if (!BaseUtil.isAndroidSOrLater()) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                try {
                    bluetoothConnected = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                } catch (Throwable  e) {
                    LogUtil.logException("androidS bluetooth permission error", e, "SpeakerStateManager");
                }
            }
        }
        Context appContext = BaseApplication.getAppContext();
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager all Bluetooth routes count as off, even when the profile query
        // reported a connection.
        if (null != audioManager) {
            boolean isBluetoothScoOn = audioManager.isBluetoothScoOn();
            boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
            boolean isStateConnected = (bluetoothConnected == BluetoothProfile.STATE_CONNECTED);
            isBlueHeadsetOn = isBluetoothScoOn || isBluetoothA2dpOn || isStateConnected;
            DebugUtil.i("SpeakerStateManager", "isBlueHeadsetOn: " + isBlueHeadsetOn + "; isBluetoothScoOn: "
                    + isBluetoothScoOn + "; isBluetoothA2dpOn: " + isBluetoothA2dpOn
                    + " isStateConnected：" + isStateConnected);
        } else {
            DebugUtil.i("SpeakerStateManager", "isBlueHeadsetOn: " + false);
        }
        // Returns true when any headset route is found. With A2DP off, SCO off and no profile
        // connection, the result rests on the wired check alone.
        ret = isBlueHeadsetOn || isWiredHeadsetOn();
        DebugUtil.d("SpeakerStateManager", ret +"");
        return ret;
    }


    public static boolean isWiredHeadsetOn() {
        Context appContext = BaseApplication.getAppContext();
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        boolean ret = false;
        // With no AudioManager the wired headset reads as absent.
        if (null != audioManager) {
            ret = audioManager.isWiredHeadsetOn();
        }
        LogUtil.logWithValue("isWiredHeadsetOn: ", ret, "SpeakerStateManager");
        return ret;
    }
    public int getSpeakerState() {
        // Returns 0 when the preference was never written.
        return PrefUtil.getInt(BaseApplication.getAppContext(), "speaker_state", 0);
    }
    public boolean isSpeakerRequestedFocus() {
        boolean speakerRequestFocus;
        // Reads through the shared instance, not this one. The result is true only when the stored
        // value is exactly 2.
        int preSpeakerSpStatus = SpeakerStateManager.getInstance().getSpeakerState();
        LogUtil.logWithValue("preProcessWhenRequestFocus: preSpeakerSpStatus ", preSpeakerSpStatus, "SpeakerStateManager");
        speakerRequestFocus = (preSpeakerSpStatus == 2);
        return speakerRequestFocus;
    }
}
