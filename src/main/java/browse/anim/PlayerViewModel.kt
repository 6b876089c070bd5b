/*
 * Player state shared across the browse screen. It keeps plain flags for origin, last position and
 * playback, LiveData for the pending start model, window type, record count, visibility and note
 * id, and a speaker mode controller.
 */
package browse.anim

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.CustomMutableLiveData
import com.renlano.base.utils.WindowType
import com.renlano.common.databean.StartPlayModel
import app.recorder.speaker.SpeakerModeController

class PlayerViewModel : ViewModel() {
    var isFromOtherApp = false
    var lastPosition = -1L
    var startPlayModel = MutableLiveData<StartPlayModel?>()
    var windowType = MutableLiveData<WindowType>()
    var isPlaying = false
    var recordCount = MutableLiveData<Int>()
    var visible = MutableLiveData<Boolean>()
    var speakerModeController: SpeakerModeController = SpeakerModeController()
    var noteIdLiveData = CustomMutableLiveData<String>()
    fun clearStartPlayModel(){
        // No null is pushed when the model is already empty, so observers get no redundant
        // emission.
        if(startPlayModel.value != null) {
            startPlayModel.postValueSafe(null)
        }
    }
    fun hasStartPlayModel(): Boolean {
        return startPlayModel.value != null
    }
    fun isSmallWindow(): Boolean {
        // This returns false while windowType has never been set, because its value is then null.
        return windowType.value == WindowType.SMALL
    }
}
