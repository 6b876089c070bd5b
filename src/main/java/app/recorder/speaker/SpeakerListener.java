/*
 * Callbacks that SpeakerReceiver runs on its executor thread when the audio output route changes.
 */
package app.recorder.speaker;

public interface SpeakerListener {
    void onSpeakerStateChanged(int state);

    void onBecomingNoisy();

    void onHeadsetPlugged(int state);
}
