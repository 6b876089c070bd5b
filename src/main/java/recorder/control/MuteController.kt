/*
 * Holds mute settings, an AudioManager looked up at construction and an audio-focus listener that
 * wraps an AudioFocusListener bound to this controller. The AudioManager stays null when the
 * system service is not an AudioManager. By default MuteConfig turns muting on and audio focus
 * off.
 */
package recorder.control

import android.content.Context
import android.media.AudioManager
import com.renlano.base.view.DetachAudioFocusChangeListener
import ui.recording.MuteControl

/**
 * 来电静音记录控制
 * @param context Context
 * @param muteConfig MuteConfig
 *
 */
class MuteController(context: Context,
                     private var muteConfig: MuteConfig
): MuteControl {
    private var audioManager: AudioManager? = null
    private var muteEnabled = false
    @JvmField var modeMonitor: MuteListener? = null
    private var audioFocusRequested = false
    private val focusChangeListener = DetachAudioFocusChangeListener.wrap(AudioFocusListener(this))

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    interface MuteListener

    data class MuteConfig(
        var muteEnable: Boolean = true,
        var needEnableAudioFocus: Boolean = false
    )
}
