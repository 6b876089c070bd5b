package controller;

import android.media.MediaRecorder;

/**
 * Error events of a recorder.
 */
public interface ErrorListener extends MediaRecorder.OnErrorListener {
}
