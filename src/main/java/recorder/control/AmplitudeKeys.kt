package recorder.control

import androidx.lifecycle.MutableLiveData
import com.renlano.base.ext.postValueSafe

/**
 * Process-wide record state: -1 no recording set up, 0 ready (halt on), 1 recording, 2 paused.
 * The recording thread writes it through [setStatus]; pages, cards and the notification read it.
 */
object AmplitudeKeys {
    const val STATUS_INIT = -1
    const val STATUS_HALT_ON = 0
    const val STATUS_RECORDING = 1
    const val STATUS_PAUSED = 2

    @Volatile
    private var status = STATUS_INIT

    /**
     * The status before the last change.
     */
    @JvmField
    @Volatile
    var LAST_STATUS = STATUS_INIT

    @JvmField
    val statusLiveData = MutableLiveData<Int>()

    /**
     * Recorded time in ms, posted by the wave sampler on every tick.
     */
    @JvmField
    val currentTimeMillis = MutableLiveData<Long>()

    /**
     * The elapsed time the notification shows: the recorded time.
     */
    @JvmField
    val expireTime = currentTimeMillis

    @JvmField
    var processController: RecordProcessController? = null

    @JvmStatic
    fun getStatus(): Int = status

    @JvmStatic
    fun currentStatus(): Int = status

    @JvmStatic
    fun setStatus(newStatus: Int) {
        if (newStatus == status) return
        LAST_STATUS = status
        status = newStatus
        statusLiveData.postValueSafe(newStatus)
    }

    /**
     * A recording is open, recording or paused: the facade's isAlreadyRecording, which the mini
     * screen's record button reads to pause or continue rather than start anew.
     */
    @JvmStatic
    fun isRecording(): Boolean = isRecordingActive()

    /**
     * Recording or paused: a recording file is open.
     */
    @JvmStatic
    fun isRecordingActive(): Boolean = status == STATUS_RECORDING || status == STATUS_PAUSED

    /**
     * The record page has entered recording (recording or paused).
     */
    @JvmStatic
    fun isAlreadyRecording(): Boolean = isRecordingActive()
}
