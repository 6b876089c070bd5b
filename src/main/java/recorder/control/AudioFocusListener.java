/*
 * Receives audio focus changes for a MuteController and forwards them to the controller's
 * modeMonitor, cast to RecordExpandController. Any loss, whether permanent, transient or duckable,
 * calls onAudioFocusLost and then setActive(false). A gain and any other code are only logged.
 */
package recorder.control;

import android.media.AudioManager;

import com.renlano.base.utils.DebugUtil;

import util.LogUtil;
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MuteController operator;

    public AudioFocusListener(MuteController muteController) {
        this.operator = muteController;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        MuteController controller = this.operator;
        DebugUtil.d("MuteModeOperator", "AudioFocus: changed " + focusChange);
        MuteController.MuteListener muteListener = controller.modeMonitor;
        // With no monitor set, the change is only logged by the line above.
        if (muteListener != null) {
            RecordExpandController recordExpandController = (RecordExpandController) muteListener;
            LogUtil.logWithValue("onFocuseChanged ", focusChange, "RecordExpandController");
            switch (focusChange) {
                // A duckable loss is handled exactly like a full loss rather than being ignored.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    DebugUtil.d("RecordExpandController", "AudioFocus: received AUDIOFOCUS_LOSS");
                    recordExpandController.onAudioFocusLost();
                    recordExpandController.setActive(false);
                    return;
                case AudioManager.AUDIOFOCUS_NONE:
                default:
                    DebugUtil.d("RecordExpandController", "Unknown audio focus change code");
                    return;
                // A gain is only logged; it does not call setActive(true).
                case AudioManager.AUDIOFOCUS_GAIN:
                    DebugUtil.d("RecordExpandController", "AudioFocus: received AUDIOFOCUS_GAIN ");
                    return;
            }
        }
    }
}
