/*
 * Keeps the speaker-or-earpiece choice and the headset state in step and exposes both as live data
 * for the player UI. A menu click flips the stored choice under the "speaker_state" preference.
 * Headset, Bluetooth and noisy-audio callbacks update the shared SpeakerStateManager flag and the
 * UI. Mode updates go through computeSpeakerMode, which folds the choice and the headset state
 * into one of four mode values.
 */
package app.recorder.speaker

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.milelia.cloudkit.tipstatus.TipStatusRunnable
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.CustomMutableLiveData
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.utils.CoroutineUtils
import com.renlano.player.R.string

class SpeakerModeController : SpeakerListener {

    var modeLiveData = MutableLiveData<Int>()

    /**
     * The headset paths set this to the inverse of isHeadSetOn, while the menu click sets it false
     * when it stores 2 and true when it stores 0.
     */
    var speakerEnabledLiveData = MutableLiveData<Boolean>()

    var preSpeakerStatusLiveData = CustomMutableLiveData<Int>()

    var mainHandler: Handler? = Handler(Looper.getMainLooper())

    fun onMenuItemClick(from: Int) {
        DebugUtil.d("SpeakerModeController", " onMenuItemClick is in !")
        if (ClickUtils.isQuickClick()) {
            return
        }
        // Read on the calling thread before the IO step, so the toggle is based on the status at
        // click time.
        val preSpeakerStatus = SpeakerStateManager.getInstance().getSpeakerState()
        CoroutineUtils.ioToMain({
            SpeakerStateManager.shouldUseSpeaker()
        }, { shouldUseSpeaker ->
            if (!BaseUtil.isAndroidSOrLater() && shouldUseSpeaker) {
                ToastManager.showShortToast(BaseApplication.getAppContext(),
                    BaseApplication.getAppContext().getString(string.disconnect_the_device_and_switch_the_playback_mode))
            } else {
                var status: Int
                // Status 0 switches to 2 and any other status switches to 0. A from value of 0
                // selects the browse event; any other value selects the play event.
                if (preSpeakerStatus == 0) {
                    PrefUtil.putInt(BaseApplication.getAppContext(), "speaker_state", 2)
                    SpeakerStateManager.getInstance().speakerOn = true
                    status = 2
                    speakerEnabledLiveData.setValue(false)
                    if (from == 0) {
                        BuryingPoint.addRecordPlayDeviceBrowse("2")
                    } else {
                        BuryingPoint.addRecordPlayDevice("2")
                    }
                    ToastManager.showShortToast(BaseApplication.getAppContext(), string.talk_back_handset_play)
                } else {
                    PrefUtil.putInt(BaseApplication.getAppContext(), "speaker_state", 0)
                    SpeakerStateManager.getInstance().speakerOn = false
                    status = 0
                    speakerEnabledLiveData.setValue(true)
                    if (from == 0) {
                        BuryingPoint.addRecordPlayDeviceBrowse("1")
                    } else {
                        BuryingPoint.addRecordPlayDevice("1")
                    }
                    ToastManager.showShortToast(BaseApplication.getAppContext(), string.talk_back_speaker_play)
                }
                // shouldUseSpeaker is passed as the headset flag; for example, stored 0 with
                // shouldUseSpeaker false gives status 2 and mode 2. setValue needs the main
                // thread, which this second block must run on.
                modeLiveData.setValue(computeSpeakerMode(status, shouldUseSpeaker))
            }
        })
    }

    /**
     * Shows the stored choice (0 speaker, 2 earpiece) with the headset state found now; the
     * choice can't be switched while a headset is on.
     */
    fun loadInitMode(speakerSpStatus: Int, isHeadSetOn: Boolean) {
        // Uses value, so this must be called on the main thread.
        modeLiveData.value = computeSpeakerMode(speakerSpStatus, isHeadSetOn)
        speakerEnabledLiveData.value = !isHeadSetOn
    }

    override fun onSpeakerStateChanged(state: Int) {
        DebugUtil.d("SpeakerModeController", " doWithBlueTooth state: $state")
        val instance = SpeakerStateManager.getInstance()
        // State 1 sets the speakerOn flag and shows the headset as on. State 0 clears the flag
        // only when no wired headset remains. Other states change nothing.
        if (state == 1) {
            instance.speakerOn = true
            updateUiWhenBtHeadSetPlugInOrOut(true)
        } else if (state == 0) {
            if (!SpeakerStateManager.isWiredHeadsetOn()) {
                instance.speakerOn = false
                updateUiWhenBtHeadSetPlugInOrOut(false)
            }
        }
    }

    fun updateUiWhenBtHeadSetPlugInOrOut(isHeadSetOn: Boolean) {
        val preSpeakerStatus = SpeakerStateManager.getInstance().getSpeakerState()
        DebugUtil.i("SpeakerModeController", "updateUiWhenHeadSetPlugInOrOut: preSpeakerSpStatus " +
                "$preSpeakerStatus, isHeadSetOn: $isHeadSetOn")
        // postValue lets callbacks call this from any thread; the new values reach observers later
        // on the main thread.
        modeLiveData.postValue(computeSpeakerMode(preSpeakerStatus, isHeadSetOn))
        speakerEnabledLiveData.postValue(!isHeadSetOn)
    }

    override fun onBecomingNoisy() {
        DebugUtil.d("SpeakerModeController", " doWithReceiveNoisy! ")
        val instance = SpeakerStateManager.getInstance()
        // The tip runnable is posted only when a handler exists; after that the headset is treated
        // as gone.
        if (mainHandler != null) {
            mainHandler?.post(TipStatusRunnable(this, 15))
        }
        instance.speakerOn = false
        updateUiWhenBtHeadSetPlugInOrOut(false)
    }

    override fun onHeadsetPlugged(headsetState: Int) {
        DebugUtil.d("SpeakerModeController", " doWithWired state: $headsetState")
        val instance = SpeakerStateManager.getInstance()
        if (headsetState == 0) {
            // An unplug changes nothing while shouldUseSpeaker is still true.
            if (!SpeakerStateManager.shouldUseSpeaker()) {
                instance.speakerOn = false
                updateUiWhenBtHeadSetPlugInOrOut(false)
            }
        } else if (headsetState == 1) {
            instance.speakerOn = true
            updateUiWhenBtHeadSetPlugInOrOut(true)
        }
    }

    fun computeSpeakerMode(speakerSpStatus: Int, isHeadSetOn: Boolean): Int {
        return if (isHeadSetOn) {
            // With a headset, 0 maps to 1 and any other status to 3. Without one, 0 stays 0 and
            // others give 2, so stored 2 with a headset on yields 3.
            if (speakerSpStatus == 0) 1 else 3
        } else {
            if (speakerSpStatus == 0) 0 else 2
        }
    }
}
