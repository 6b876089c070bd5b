/*
 * Tracks the device's call state so that recording can be refused during a call. On Android S and
 * later, registerModeListener attaches a listener that writes each reported mode into the monitor.
 * The listener forwards a mode to modeListener only when it differs from lastMode; lastMode and
 * currentMode both start at -1. canRecord reads the AudioManager's current mode directly and does
 * not use the tracked values. Each call to registerModeListener adds a new listener instance.
 */
package recorder.control

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import ui.recording.RecordingModeListener
import java.util.concurrent.Executor

/**
 * 系统[AudioManager]通话状态变更监听器
 */
class AudioModeChangeListener: AudioManager.OnModeChangedListener {
    override fun onModeChanged(mode: Int) {
        DebugUtil.e("AudioModeOperator", "S mode = $mode")
        AudioModeMonitor.currentMode = mode
        // Repeated reports of the same mode are dropped; lastMode is updated after forwarding,
        // even when no modeListener is set.
        if (AudioModeMonitor.currentMode != AudioModeMonitor.lastMode) {
            AudioModeMonitor.modeListener?.onModeChanged(mode)
            AudioModeMonitor.lastMode = AudioModeMonitor.currentMode
        }
    }
}

/**
 * 录音页面通话状态监控器
 */
object AudioModeMonitor {
    private val appContext = BaseApplication.getAppContext()
    private val audioManager = BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    /** 是否有通话 */
    var inCallFlag = false
    /** 是否占有Audio Focus */
    var audioFocusHeld = false
    /** 是否监听了通话状态 */
    var modeMonitoring = false
    /** 通话状态变更监听器 */
    var modeListener: RecordingModeListener? = null
    /** 当前通话状态 */
    var currentMode = -1
    /** 上次通话状态 */
    var lastMode = -1
    /**
     * 判断是否允许录音, 通话或占用时返回false
     */
    @JvmStatic
    fun canRecord(toast: Boolean): Boolean {
        // Both in-call and in-communication modes block recording; with no AudioManager neither
        // check matches, so recording is allowed.
        if (audioManager?.mode == AudioManager.MODE_IN_CALL ||
            audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION) {
            if (toast) {
                ToastManager.showShortToast(appContext, R.string.in_call_not_record)
            }
            return false
        }
        return true
    }

    /**
     * 注册通话状态监听器, Android S及以上
     */
    @SuppressLint("NewApi")
    fun registerModeListener() {
        val executor: Executor = appContext.mainExecutor
        if(BaseUtil.isAndroidSOrLater()) {
            audioManager?.addOnModeChangedListener(executor, AudioModeChangeListener())
        }
    }
}
