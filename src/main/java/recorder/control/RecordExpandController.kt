package recorder.control

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Environment
import app.recorder.AudioRecorder
import app.recorder.OplusAudioRecorder
import app.wave.AmplitudeProvider
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.AudioNameUtils
import com.renlano.common.utils.OPSettingUtils
import com.renlano.common.utils.RecordModeUtil
import controller.ErrorListener
import controller.InfoListener
import controller.RecorderController
import java.io.File
import java.lang.ref.WeakReference

/**
 * Owns the recorder of one recording: it names the file in the mode's folder under
 * Music/Recordings, sets the recorder up, and starts, pauses, resumes and stops it.
 */
class RecordExpandController(
    private val context: Context,
    var recordConfig: RecordConfig,
    var otherConfig: OtherConfig
) : MuteController.MuteListener, AmplitudeProvider {

    var recorder: RecorderController? = null
    var recorderRef: WeakReference<RecorderController>? = null
    var sampleInfo: SampleInfo? = null
    var active = false
    var errorListener: ErrorListener? = null
    var infoListener: InfoListener? = null

    /**
     * Recorded time in ms of the current recording; 0 when none.
     */
    val sampleTime: Long
        get() = recorder?.elapsedTime ?: 0L

    override fun getMaxAmplitude(): Int {
        return try {
            recorder?.maxAmplitude ?: 0
        } catch (e: IllegalStateException) {
            0
        }
    }

    override fun getDuration(): Long = sampleTime

    fun updateRecordConfig(config: RecordConfig) {
        recordConfig = config
    }

    fun updateRecordConfig(config: OtherConfig) {
        otherConfig = config
    }

    /**
     * Creates the output file and starts recording into it.
     */
    fun startRecord(): SampleInfo {
        val relativePath = RecordModeUtil.getRelativePathByRecordType(recordConfig.recordType, true)
        val dir = File(Environment.getExternalStorageDirectory(), relativePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val fileName = AudioNameUtils.genSaveFileName(recordConfig.recordType, recordConfig.getFileSuffix(), true)
        val file = File(dir, fileName)
        DebugUtil.i(TAG, "startRecord file: ${file.path}")
        // AAC goes through the platform recorder; MP3, WAV and AMR through the device's.
        val audioRecorder: MediaRecorder = if (recordConfig.format == MediaRecorder.OutputFormat.AAC_ADTS) {
            AudioRecorder(MediaRecorder.OutputFormat.AAC_ADTS)
        } else {
            OplusAudioRecorder(recordConfig.format)
        }
        val controller = audioRecorder as RecorderController
        audioRecorder.setOutputFile(file.path)
        if (recordConfig.maxSizeLimit > 0) {
            audioRecorder.setMaxFileSize(recordConfig.maxSizeLimit)
        }
        if (recordConfig.maxDurationLimit > 0) {
            audioRecorder.setMaxDuration(recordConfig.maxDurationLimit)
        }
        errorListener?.let { controller.setErrorListener(it) }
        infoListener?.let { controller.setInfoListener(it) }
        audioRecorder.prepare()
        controller.start()
        recorder = controller
        recorderRef = WeakReference(controller)
        active = true
        return SampleInfo(relativePath, fileName, file.path, recordConfig.getMimeType()).also {
            sampleInfo = it
        }
    }

    fun pauseRecord() {
        recorder?.pauseRecording()
    }

    fun resumeRecord() {
        recorder?.start()
    }

    /**
     * Stops and releases the recorder; the file stays as it was written.
     */
    fun stopRecord() {
        val audioRecorder = recorder ?: return
        try {
            audioRecorder.stop()
        } catch (e: RuntimeException) {
            DebugUtil.e(TAG, "stopRecord error", e)
        }
        (audioRecorder as MediaRecorder).release()
        recorder = null
        recorderRef = null
        active = false
    }

    fun onAudioFocusLost() {
        DebugUtil.i(TAG, "onAudioFocusLost")
        AmplitudeKeys.processController?.handler?.sendEmptyMessage(RecordProcessController.MSG_PAUSE)
    }

    /**
     * Format ids as the settings store them: 6 AAC, 9 MP3, 11 WAV, 3 AMR.
     */
    class RecordConfig(
        var format: Int = OPSettingUtils.getOPAudioFormat(BaseApplication.getAppContext()),
        var recordType: Int = RecordModeUtil.modeValue,
        var maxSizeLimit: Long = 0L,
        var maxDurationLimit: Int = 0
    ) {
        fun getFileSuffix(): String = when (format) {
            6 -> ".aac"
            11 -> ".wav"
            3 -> ".amr"
            else -> ".mp3"
        }

        fun getMimeType(): String = when (format) {
            6 -> "audio/aac"
            11 -> "audio/x-wav"
            3 -> "audio/amr"
            else -> "audio/mpeg"
        }

        override fun toString(): String =
            "RecordConfig(format=$format, recordType=$recordType, maxSizeLimit=$maxSizeLimit, maxDurationLimit=$maxDurationLimit)"
    }

    /**
     * Where the recording was started from: 0 the app, 1 slide bar, 2 voice assistant, 3 voice
     * assistant front, 4 app card, 5 small card, 6 mini app.
     */
    class OtherConfig(
        var fromOtherApp: Boolean = false,
        var recordFromType: Int = 0,
        var isNeedResult: Boolean = false
    ) {
        fun isFromSlidBar() = recordFromType == 1

        fun isFromBreno() = recordFromType == 2

        fun isFromAppCard() = recordFromType == 4

        fun isFromSmallCard() = recordFromType == 5

        fun isFromMiniApp() = recordFromType == 6

        override fun toString(): String =
            "OtherConfig(fromOtherApp=$fromOtherApp, recordFromType=$recordFromType, isNeedResult=$isNeedResult)"
    }

    /**
     * The file being recorded: its folder under the storage root, its name and path; uri and
     * keyId are set once it is saved.
     */
    class SampleInfo(
        val relativePath: String,
        var fileName: String,
        var path: String,
        val mimeType: String
    ) {
        var uri: Uri? = null
        var keyId: Long = -1L
    }

    companion object {
        private const val TAG = "RecordExpandController"
    }
}
