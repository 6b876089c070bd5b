/*
 * Wraps a vendor recorder as a RecorderController, with a SimpleTimer kept beside it to measure
 * elapsed recording time. The constructor chooses an encoding setup from the codec value. The
 * pause, start, stop and reset calls drive the recorder and the timer in step. An active flag lets
 * getMaxAmplitude read the recorder or report 0. The flag is set by setting a source or expanding
 * a file, and cleared by pausing, stopping or resetting.
 */
package app.recorder;

import android.media.MediaRecorder;

import app.util.timer.SimpleTimer;

import com.renlano.common.constant.RecorderConstant;
import com.oppo.media.OppoRecorder;

import java.io.FileDescriptor;

import controller.ErrorListener;
import controller.InfoListener;
import controller.RecorderController;

public final class OppoAudioRecorder extends OppoRecorder implements RecorderController {
	/**
	 * Volatile, so amplitude polling on one thread observes changes made on another.
	 */
	public volatile boolean active;
	public SimpleTimer timer;
	/**
	 * Set only in pauseRecording; it makes start call resume rather than start, and start clears
	 * it again.
	 */
	public boolean paused;

	@Override
	public final int getMaxAmplitude() {
		// Reports 0 without asking the recorder while active is false, such as after
		// pauseRecording and before the next start.
		if (this.active) {
			return super.getMaxAmplitude();
		}
		return 0;
	}

	@Override
	public final long getElapsedTime() {
		return this.timer.getElapsedTime();
	}

	@Override
	public final void seekTo(long time) {
		// Only the timer's append time changes here; the recorder position is untouched.
		this.timer.setAppendTime(time);
	}

	@Override
	public final boolean isRunning() {
		return this.timer.isRunning();
	}

	@Override
	public final void pauseRecording() {
		this.pause();
		this.paused = true;
		this.active = false;
		this.timer.pause();
	}

	@Override
	public final void setAppendTime(long time) {
		this.timer.setAppendTime(time);
	}

	@Override
	public final boolean isSupported() {
		return true;
	}

	@Override
	public final void setErrorListener(ErrorListener listener) {
		super.setOnErrorListener(listener);
	}

	@Override
	public final void setInfoListener(InfoListener listener) {
		super.setOnInfoListener(listener);
	}

	@Override
	public final void setAudioSource(int source) {
		super.setAudioSource(source);
		this.active = true;
	}

	@Override
	public final void expandFile(String fileName, int type) {
		this.active = true;
		super.expandFile(fileName, type);
	}

	@Override
	public final void expandFile(FileDescriptor fd, long offset, long length, int type) {
		this.active = true;
		super.expandFile(fd, offset, length, type);
	}

	public final void applyDefaultConfig() {
		this.setAudioSource(MediaRecorder.AudioSource.MIC);
		this.setAudioSamplingRate(48000);
		this.setAudioChannels(2);
		this.setOutputFormat(RecorderConstant.RECORDER_AUDIO_FORMAT_MP3);
		this.setAudioEncoder(6);
		this.setAudioEncodingBitRate(320);
	}

	@Override
	public final void start() {
		// The recorder starts first, so if start throws, the timer is never left running. After a
		// pause it resumes, and the time recorded so far carries over.
		if (this.paused) {
			this.resume();
			this.paused = false;
			this.active = true;
			this.timer.setAppendTime(this.timer.getElapsedTime());
		} else {
			super.start();
		}
		this.timer.start();
	}

	@Override
	public final void stop() {
		this.active = false;
		super.stop();
		this.timer.stop();
		// Calling reset() last leaves the timer reset, not just stopped, and active false.
		this.reset();
	}

	@Override
	public final void reset() {
		this.timer.reset();
		this.active = false;
		super.reset();
	}

	@Override
	public final void stopRecord() {
		super.stop();
		this.active = false;
		// In contrast to stop(), the timer is paused rather than reset, and the recorder is reset
		// only if the timer was running.
		if (this.timer.isRunning()) {
			this.timer.pause();
			super.reset();
		}
	}

	public OppoAudioRecorder(int codec) {
		// Cleared here, yet the setAudioSource call reached in every branch below turns it back on
		// before construction ends.
		this.active = false;
		this.timer = new SimpleTimer();
		switch (codec) {
		case 11:
			this.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.setOutputFormat(RecorderConstant.RECORDER_AUDIO_FORMAT_WAV);
			this.setAudioSamplingRate(48000);
			this.setAudioChannels(2);
			this.setAudioEncoder(8);
			break;
		case 3:
			this.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			this.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			break;
		default:
			this.applyDefaultConfig();
			break;
		}
	}
}
