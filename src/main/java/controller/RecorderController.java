package controller;

import java.io.FileDescriptor;

/**
 * The recorder a recording runs on: a MediaRecorder that also keeps the recorded time.
 */
public interface RecorderController {
    void expandFile(String path, int duration);

    void expandFile(FileDescriptor fd, long offset, long length, int duration);

    long getElapsedTime();

    int getMaxAmplitude();

    boolean isRunning();

    void pauseRecording();

    void reset();

    void setAppendTime(long time);

    void setErrorListener(ErrorListener errorListener);

    void setInfoListener(InfoListener infoListener);

    void start();

    void stop();

    /**
     * Stops the capture of a recording that is about to be saved.
     */
    void stopRecord();

    /**
     * Continues the recorded time from time (the length of the file recorded before).
     */
    void seekTo(long time);

    boolean isSupported();
}
