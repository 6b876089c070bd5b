package controller;

import android.media.MediaRecorder;

/**
 * Info events of a recorder (size or duration limit reached).
 */
public interface InfoListener extends MediaRecorder.OnInfoListener {
}
