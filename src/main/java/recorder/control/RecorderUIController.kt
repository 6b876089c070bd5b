package recorder.control

import android.net.Uri
import app.callbacks.RecordDataSource
import app.wave.AmplitudeProvider
import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil
import recorder.controller.RecorderController
import wave.WaveSampleTask
import java.util.Timer

/**
 * Drives what the pages show while recording: the wave sampler that reads the recorder's
 * amplitude every sample interval, and the elapsed time.
 */
class RecorderUIController(private val processController: RecordProcessController) {

    var recorderController: RecorderController? = null
    var viewModel: RecorderViewModel? = null

    /**
     * Builds the wave controller with the record view model as wave and save observer.
     */
    fun registerObservers(viewModel: RecorderViewModel) {
        val builder = RecorderController.Builder()
        builder.controllerObserver = AmplitudeSource(processController)
        builder.waveObserver = viewModel
        builder.recordInfoSaveObserver = viewModel
        recorderController = RecorderController(builder).setUp()
    }

    /**
     * Starts (or, after a pause, restarts) sampling every wave interval.
     */
    fun startWave() {
        val controller = recorderController ?: return
        stopWave()
        val interval = controller.recordInfoHolder.displayScale.toLong().coerceAtLeast(1L)
        controller.recordTimer = Timer("WaveSample")
        controller.recordTimerTask = WaveSampleTask(controller)
        controller.recordTimer.schedule(controller.recordTimerTask, interval, interval)
        DebugUtil.i(TAG, "startWave interval $interval")
    }

    fun stopWave() {
        val controller = recorderController ?: return
        controller.recordTimerTask?.cancel()
        controller.recordTimer?.cancel()
        controller.recordTimer = null
        controller.recordTimerTask = null
    }

    /**
     * Publishes the recorded time, also while the sampler stands still (paused).
     */
    fun update() {
        AmplitudeKeys.expireTime.postValueSafe(processController.expandController?.sampleTime ?: 0L)
    }

    fun release() {
        stopWave()
        recorderController = null
        viewModel = null
    }

    /**
     * The recorder the sampler reads: the current recording's amplitude and time.
     */
    private class AmplitudeSource(private val processController: RecordProcessController) : RecordDataSource<AmplitudeProvider> {
        override fun getData(): AmplitudeProvider? = processController.expandController

        override fun getDisplayName(): String? = processController.expandController?.sampleInfo?.fileName

        override fun getMimeType(): String? = processController.expandController?.sampleInfo?.mimeType

        override fun getPath(): String? = processController.expandController?.sampleInfo?.path

        override fun getTitle(): String? = getDisplayName()

        override fun getUri(): Uri? = processController.expandController?.sampleInfo?.uri

        override fun getCount(): Int = processController.recordConfig.recordType
    }

    companion object {
        private const val TAG = "RecorderUIController"
    }
}
