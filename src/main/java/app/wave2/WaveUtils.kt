/*
 * Supplies a rise-and-fall animation curve and a cached px6 dimension, which WaveAdapter uses to
 * size its middle items.
 */
package app.wave2

import android.content.Context
import android.view.animation.PathInterpolator
import com.renlano.miniapp.R

object WaveUtils {

    private val interpolatorIn = PathInterpolator(51 / 100F, 3 / 100F, 52 / 100F, 102 / 100F)
    private val interpolatorOut = PathInterpolator(48 / 100F, 2 / 100F, 33 / 100F, 1f)
    private var cachePx6: Float? = null

    fun getAnimatedValue(
        timeMillis: Long,
        startValue: Float,
        distanceValue: Float,
    ): Float {
        // Rises from startValue toward startValue + distanceValue over the first 267 ms, falls
        // back by 550 ms, then stays at startValue. At 408 ms, for example, the out-curve gets
        // (408 - 267) / 283 ≈ 0.5.
        return startValue + distanceValue * when {
            timeMillis < 267L -> {
                interpolatorIn.getInterpolation(timeMillis / 267f)
            }

            timeMillis < 550L -> {
                1f - interpolatorOut.getInterpolation(
                    (timeMillis - 267).toFloat() / (550 - 267)
                )
            }

            else -> {
                0f
            }
        }
    }

    fun getPx6(context: Context): Float {
        // Reads the dimension once; later calls ignore their context and return the cached value.
        if (cachePx6 == null) {
            cachePx6 = context.resources.getDimension(R.dimen.px6)
        }
        return cachePx6!!
    }
}
