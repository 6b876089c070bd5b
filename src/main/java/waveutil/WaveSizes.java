package waveutil;

import android.content.Context;

import com.renlano.common.constant.Constants;
import com.renlano.lanvatix.R;

/**
 * Sizes of the wave strip. One amplitude bar (its width plus the gap after it) stands for one
 * recorder sample of WAVE_SAMPLE_INTERVAL_TIME ms; an item of the strip covers 6000 ms.
 */
public final class WaveSizes {

    private WaveSizes() {
    }

    /** Milliseconds of audio one amplitude bar stands for. */
    public static float getAmplitudeDuration(Context context) {
        return Constants.WAVE_SAMPLE_INTERVAL_TIME;
    }

    /** The gap between two bars, in pixels. */
    public static float getWaveLineSpace(Context context) {
        return context.getResources().getDimension(R.dimen.wave_line_gap);
    }

    /** The step from one bar to the next: bar width plus gap, in pixels. */
    public static float getAmplitudeItemWidth(Context context) {
        return context.getResources().getDimension(R.dimen.wave_one_amplitude_width) + getWaveLineSpace(context);
    }

    /** Pixels per 500 ms of audio. */
    public static float getPxPer500ms(Context context) {
        return getAmplitudeItemWidth(context) * 500F / getAmplitudeDuration(context);
    }

    /** The base width of the strip: one 500 ms step. */
    public static float getOneWaveLineWidth(Context context) {
        return getPxPer500ms(context);
    }

    /** Width of one item of the strip (6000 ms, twelve 500 ms steps). */
    public static float getWaveItemWidth(Context context) {
        return getPxPer500ms(context) * 12;
    }
}
