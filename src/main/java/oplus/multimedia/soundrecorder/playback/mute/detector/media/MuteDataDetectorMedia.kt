/*
 * Finds the silent ranges of one stored recording by decoding it to PCM and feeding each chunk to
 * a MuteDataDetectorMediaTask. load reads the track format through the PCM manager, builds a task
 * from that format, and lets extractPCMData push every decoded chunk into the task. The task's end
 * hook wakes the manager's wait object. Once extraction returns, the collected ranges are handed
 * back unless the manager was cancelled or decoding reported an error. cancel and release drop the
 * task together with its native detector, so a later load builds a fresh one.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector.media

import android.content.Context
import android.media.MediaExtractor
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.common.db.MediaDBUtils
import oplus.multimedia.soundrecorder.playback.mute.IExtractFormatCallback
import oplus.multimedia.soundrecorder.playback.mute.IExtractPCMCallback
import oplus.multimedia.soundrecorder.playback.mute.MuteAudioPCMAsyncManager
import oplus.multimedia.soundrecorder.playback.mute.MuteItem
import oplus.multimedia.soundrecorder.playback.mute.detector.IMuteDataDetector

class MuteDataDetectorMedia : IMuteDataDetector {

    companion object {
        private const val TAG = "MuteDataDetectorMedia"
    }


    /**
     * One manager serves every call to load, and both cancel and release act on it.
     */
    private val mPcmManager = MuteAudioPCMAsyncManager()
    private var mTaskManager: MuteDataDetectorMediaTask? = null



    override fun load(
        context: Context, audioId: Long, formatCallback: IExtractFormatCallback?
    ): MutableList<MuteItem>? {

        val startTime = System.currentTimeMillis()

        try {
            val uri = MediaDBUtils.genUri(audioId)
            // Without a format no task can be sized, so load gives up and returns null at once.
            val pair = mPcmManager.extractFormatInfo(context, uri, formatCallback) ?: return null

            MuteDataDetectorMediaTask(pair).apply {
                // Runs after the task has processed the frame flagged as the last one, and wakes
                // the manager's wait object.
                mOnTaskEnd = {
                    mPcmManager.wakeWaitObject()
                }
                mTaskManager = this
            }

            // This is reset on each load so that only the first chunk and the final chunk of each
            // decode are logged.
            firstFrame = true

            mPcmManager.extractPCMData(object : IExtractPCMCallback {
                override fun onPostOutputAvailable(chunkPCM: ByteArray, end: Boolean) {
                    if (firstFrame || end) {
                        firstFrame = false
                        DebugUtil.d(TAG, "onPostOutputAvailable: size is ${chunkPCM.size}, end is $end ")
                    }
                    mTaskManager?.addTask(chunkPCM, end)
                }

                override fun checkInputAvailable(): Boolean {
                    // Input is never held back, so every chunk the decoder offers is accepted.
                    return true
                }

                override fun onPostInputAvailable(
                    extractor: MediaExtractor,
                    presentationTimeUs: Long
                ) {

                }

                override fun onError(error: Int) {
                    failed = true
                    formatCallback?.onError(error)
                }
            })
        } catch (e: Exception) {
            DebugUtil.e(TAG, "load data error", e)
            return null
        }

        val timeStr = TimeUtils.getFormatTimeByMillisecond(System.currentTimeMillis() - startTime)

        DebugUtil.i(TAG, "get mute data($audioId), cost time: $timeStr, muteData is ${mTaskManager?.mMuteData.toString()}")

        // A cancelled or failed load yields null instead of partial ranges.
        if (!mPcmManager.isCancelled && !failed) {
            return mTaskManager?.mMuteData
        }

        return null

    }

    private var firstFrame: Boolean = true

    /**
     * Set when decoding reports an error, which the PCM manager catches and passes on. The manager
     * stays finished after it, so this detector answers null from then on.
     */
    @Volatile
    private var failed = false

    override fun cancel() {
        mPcmManager.cancel()
        mTaskManager?.onTaskRelease()
        mTaskManager = null
    }

    override fun release() {
        mPcmManager.release()
        mTaskManager?.onTaskRelease()
        mTaskManager = null
    }
}
