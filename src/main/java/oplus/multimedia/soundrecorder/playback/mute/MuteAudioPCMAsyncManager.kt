/*
 * Decoding runs in a fixed order. extractFormatInfo must succeed first, because it stores the
 * extractor and format; without them extractPCMData returns at once. extractPCMData then starts a
 * codec whose callbacks post messages to a new handler thread. On that thread feedInput fills
 * input buffers from the extractor and deliverOutput hands decoded chunks to the callback, while
 * the calling thread blocks. The two volatile flags and waitObject are shared across the codec,
 * handler and caller threads. stopCodec tears down the codec and thread after each run, and
 * release also frees the extractor.
 */
package oplus.multimedia.soundrecorder.playback.mute

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.renlano.base.utils.DebugUtil

/**
 * Decodes a recording's first audio track to PCM with an asynchronous MediaCodec. The codec's
 * buffers are handled on the "MutePCM" thread, through messages that the handler's callback passes to
 * handleMessageSync; extractPCMData blocks until wakeWaitObject, cancel or a codec error.
 */
class MuteAudioPCMAsyncManager {

    companion object {
        private const val TAG = "MuteAudioPCMAsyncManager"
        private const val MSG_INPUT_AVAILABLE = 1
        private const val MSG_OUTPUT_AVAILABLE = 2
        const val ERROR_NO_AUDIO_TRACK = -1
        const val ERROR_DATA_SOURCE = -2
        const val ERROR_CODEC = -3

        /**
         * Returning true marks the two message kinds as handled. Any other what returns false, so
         * the Handler falls back to its own handleMessage.
         */
        @JvmStatic
        fun handleMessageSync(manager: MuteAudioPCMAsyncManager, message: Message): Boolean {
            when (message.what) {
                MSG_INPUT_AVAILABLE -> manager.feedInput(message.obj as MediaCodecCallbackInputData)
                MSG_OUTPUT_AVAILABLE -> manager.deliverOutput(message.obj as MediaCodecCallbackOutputData)
                else -> return false
            }
            return true
        }
    }

    /**
     * Volatile because cancel may run on any thread, while the waiting thread and the handler
     * thread both read the flag.
     */
    @Volatile
    var isCancelled = false
        private set

    @Volatile
    private var isFinished = false
    private val waitObject = Object()
    private var extractor: MediaExtractor? = null
    private var mediaFormat: MediaFormat? = null
    private var codec: MediaCodec? = null
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * Selects the first audio track of uri; null, after callback.onError, when there is none or
     * the source cannot be read.
     */
    fun extractFormatInfo(context: Context, uri: Uri, callback: IExtractFormatCallback?): MediaFormat? {
        // The extractor is kept in the field only when an audio track is found; each failure path
        // releases it first.
        val mediaExtractor = MediaExtractor()
        try {
            mediaExtractor.setDataSource(context, uri, null)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "extractFormatInfo setDataSource error", e)
            mediaExtractor.release()
            callback?.onError(ERROR_DATA_SOURCE)
            return null
        }
        for (i in 0 until mediaExtractor.trackCount) {
            val format = mediaExtractor.getTrackFormat(i)
            // A track with no mime gives null and is skipped by the == true check. With tracks
            // [video/avc, audio/mp4a-latm], index 1 is selected.
            if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                mediaExtractor.selectTrack(i)
                extractor = mediaExtractor
                mediaFormat = format
                return format
            }
        }
        mediaExtractor.release()
        callback?.onError(ERROR_NO_AUDIO_TRACK)
        return null
    }

    fun extractPCMData(callback: IExtractPCMCallback) {
        val format = mediaFormat ?: return
        val mime = format.getString(MediaFormat.KEY_MIME) ?: return
        // Each call starts its own thread, and stopCodec quits it.
        val thread = HandlerThread("MutePCM").apply { start() }
        handlerThread = thread
        val pcmHandler = Handler(thread.looper) { handleMessageSync(this, it) }
        handler = pcmHandler
        try {
            val decoder = MediaCodec.createDecoderByType(mime)
            codec = decoder
            // The callback is set before configure, as the codec's asynchronous mode requires.
            decoder.setCallback(object : MediaCodec.Callback() {
                override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
                    pcmHandler.obtainMessage(
                        MSG_INPUT_AVAILABLE,
                        MediaCodecCallbackInputData(codec, MediaCodec.BufferInfo(), callback, codec, index)
                    ).sendToTarget()
                }

                override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
                    // The bytes are copied here because the buffer itself is released later, on
                    // the handler thread.
                    val chunk = ByteArray(info.size)
                    codec.getOutputBuffer(index)?.apply {
                        position(info.offset)
                        get(chunk, 0, info.size)
                    }
                    // The infix and binds tighter than !=. With flags 4 (end of stream), 4 and 4
                    // is 4, so isEnd is true.
                    val isEnd = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                    pcmHandler.obtainMessage(
                        MSG_OUTPUT_AVAILABLE,
                        MediaCodecCallbackOutputData(callback, chunk, codec, index, isEnd)
                    ).sendToTarget()
                }

                override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
                    DebugUtil.e(TAG, "codec error", e)
                    callback.onError(ERROR_CODEC)
                    // Reports the error, then ends the caller's wait; its finally block then stops
                    // the codec.
                    wakeWaitObject()
                }

                override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
                    DebugUtil.d(TAG, "onOutputFormatChanged $format")
                }
            })
            decoder.configure(format, null, null, 0)
            decoder.start()
            // The flags are tested under the lock that wakeWaitObject and cancel notify on, so a
            // wake-up that comes before the wait is not lost. The loop also covers spurious
            // wake-ups.
            synchronized(waitObject) {
                while (!isFinished && !isCancelled) {
                    waitObject.wait()
                }
            }
        } catch (e: Exception) {
            // This catch covers failures from createDecoderByType, configure, start or an
            // interrupted wait.
            DebugUtil.e(TAG, "extractPCMData error", e)
            callback.onError(ERROR_CODEC)
        } finally {
            // Runs on every exit, so no codec or thread outlives the call.
            stopCodec()
        }
    }

    private fun feedInput(data: MediaCodecCallbackInputData) {
        val mediaExtractor = extractor ?: return
        // Input stops once decoding is finished or cancelled, or while the consumer reports that
        // it cannot take more.
        if (isCancelled || isFinished || !data.callback!!.checkInputAvailable()) {
            return
        }
        try {
            val buffer = data.codec.getInputBuffer(data.index) ?: return
            val size = mediaExtractor.readSampleData(buffer, 0)
            // A negative size means the track has no more samples. An empty buffer carrying the
            // end-of-stream flag lets the decoder drain and flag its last output.
            if (size < 0) {
                data.codec.queueInputBuffer(data.index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            } else {
                val sampleTime = mediaExtractor.sampleTime
                // Called before advance, so the consumer sees the extractor at the sample being
                // queued.
                data.callback.onPostInputAvailable(mediaExtractor, sampleTime)
                data.codec.queueInputBuffer(data.index, 0, size, sampleTime, 0)
                mediaExtractor.advance()
            }
        } catch (e: IllegalStateException) {
            // Messages still queued after stopCodec reach a stopped codec, which throws here.
            DebugUtil.w(TAG, "feedInput after the codec stopped: $e")
        }
    }

    private fun deliverOutput(data: MediaCodecCallbackOutputData) {
        // Chunks that arrive after finish or cancel are dropped unseen.
        if (isCancelled || isFinished) {
            return
        }
        data.callback?.onPostOutputAvailable(data.chunkPCM, data.isEnd)
        try {
            data.codec.releaseOutputBuffer(data.index, false)
        } catch (e: IllegalStateException) {
            DebugUtil.w(TAG, "releaseOutputBuffer after the codec stopped: $e")
        }
    }

    /**
     * Ends the wait in extractPCMData: the consumer has handled the last chunk.
     */
    fun wakeWaitObject() {
        synchronized(waitObject) {
            isFinished = true
            waitObject.notifyAll()
        }
    }

    fun cancel() {
        isCancelled = true
        synchronized(waitObject) {
            waitObject.notifyAll()
        }
    }

    private fun stopCodec() {
        try {
            // stop throws when the codec never started, for example after configure failed.
            codec?.stop()
        } catch (e: IllegalStateException) {
            DebugUtil.w(TAG, "stop codec: $e")
        }
        codec?.release()
        codec = null
        // quitSafely still runs messages that are already due; those then land in the
        // IllegalStateException handlers.
        handlerThread?.quitSafely()
        handlerThread = null
        handler = null
    }

    fun release() {
        // cancel goes first, so a thread blocked in extractPCMData returns. A second stopCodec
        // finds codec already null and only repeats the nulling.
        cancel()
        stopCodec()
        extractor?.release()
        extractor = null
        mediaFormat = null
    }
}
