/*
 * Wraps MediaRecorder so that callers can read whether it is recording or paused and how long it
 * has recorded, with the timer in tracker kept in step with the recorder. start either starts the
 * recorder or resumes it after pauseRecording, then starts the timer. pauseRecording pauses both
 * the recorder and the timer. stop stops both and then calls reset, which clears the flags, resets
 * the timer and resets the recorder, so it must be set up again before the next start.
 */
package app.recorder

import android.media.MediaRecorder
import app.util.timer.SimpleTimer
import controller.ErrorListener
import controller.InfoListener
import controller.RecorderController
import java.io.FileDescriptor

/**
 * [MediaRecorder] that keeps track of its recording and paused state and of the elapsed recording time.
 */
class AudioRecorder : MediaRecorder, RecorderController {
    /**
     * Volatile, so a write here is seen by other threads; while it is false getMaxAmplitude
     * returns 0.
     */
    @Volatile
    @JvmField
    var recording = false
    @JvmField
    var paused = false

    @JvmField
    var tracker: SimpleTimer? = SimpleTimer()

    constructor(
        outputFormat: Int
    ) {
        // Only AAC_ADTS gets set up here (microphone, 44100 Hz, stereo, AAC at 96000 bps); for any
        // other format the caller must set source, format and encoder.
        if (outputFormat == MediaRecorder.OutputFormat.AAC_ADTS) {
            // This calls the setAudioSource override below, so recording is already true before
            // start.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioSamplingRate(44100)
            setAudioChannels(2)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioEncodingBitRate(96000)
        }
    }

    override fun expandFile(path: String, duration: Int) {
        this.recording = true
    }

    override fun expandFile(fd: FileDescriptor, offset: Long, length: Long, duration: Int) {
        this.recording = true
    }

    override fun getElapsedTime(): Long {
        return if (tracker != null) {
            tracker!!.elapsedTime
        } else 0L
    }

    /**
     * Returns 0 while paused, stopped or reset, without asking the recorder.
     */
    override fun getMaxAmplitude(): Int {
        return if (recording) {
            super.getMaxAmplitude()
        } else 0
    }

    override fun isRunning(): Boolean {
        return false
    }

    override fun pauseRecording() {
        this.pause()
        this.paused = true
        this.recording = false
        if (this.tracker != null) {
            if (this.tracker!!.isRunning) this.tracker!!.pause()
        }
    }

    /**
     * The timer and both flags are cleared before the recorder itself is reset.
     */
    override fun reset() {
        if (tracker != null) {
            tracker!!.reset()
        }
        this.recording = false
        this.paused = false
        super.reset()
    }

    override fun setAppendTime(time: Long) {
        if (tracker != null) {
            tracker!!.setAppendTime(time)
        }
    }

    override fun stopRecord() {
        stop()
    }

    override fun seekTo(time: Long) {
        setAppendTime(time)
    }

    override fun isSupported(): Boolean = true

    override fun setAudioSource(audioSrc: Int) {
        super.setAudioSource(audioSrc)
        this.recording = true
    }

    override fun setErrorListener(errorListener: ErrorListener) {
        this.setOnErrorListener(errorListener)
    }

    override fun setInfoListener(infoListener: InfoListener) {
        this.setOnInfoListener(infoListener)
    }

    override fun start() {
        // After a pause, recording resumes instead of starting again, and the time recorded so
        // far carries over.
        if (paused) {
            resume()
            tracker?.setAppendTime(tracker!!.elapsedTime)
        } else super.start()
        paused = false
        recording = true
        if (tracker != null) {
            tracker!!.start()
        }
    }

    /**
     * The flag is cleared first, then the recorder and the timer are stopped, and reset runs last.
     */
    override fun stop() {
        recording = false
        super.stop()
        if (tracker != null) {
            tracker!!.stop()
        }
        this.reset()
    }
}
