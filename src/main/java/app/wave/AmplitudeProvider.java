package app.wave;

/**
 * Audio facts needed to scale and lay out the waveform.
 */
public interface AmplitudeProvider {

    /**
     * @return 音频真实最大的声音音量
     */
    int getMaxAmplitude();

    /**
     * @return 音频时长
     */
    long getDuration();
}
