package app.wave

import android.content.Context
import com.renlano.common.constant.Constants

/**
 * Sizes of the playback wave.
 */
object WaveViewUtil {

    /**
     * Milliseconds of audio that one wave line stands for: one amplitude sample of the recorder.
     */
    @JvmStatic
    fun getOneWaveLineTime(context: Context): Float {
        return Constants.WAVE_SAMPLE_INTERVAL_TIME.toFloat()
    }

    /**
     * Width of the screen in pixels, across which the wave scrolls.
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Float {
        return context.resources.displayMetrics.widthPixels.toFloat()
    }
}
