/*
 * Keeps the start and end positions of a two-finger line and turns them into a rotation angle in
 * the range 0 to 360 degrees, adding angleOffset.
 */
package rotation

import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 记录两指连线的起止位置，计算旋转角度。
 */
class AngleTracker(
    private val onAngleStart: (Float) -> Unit,
    private val onAngleEnd: (Float) -> Unit
) {
    private var phase: Int = 0//0--空闲 1--正在scroll 2--正在seek
    private var startTime = 0L
    private var angleOffset = 0f
    /**
     * angleOf and distance read indices 0 to 3, as x1, y1, x2, y2. Both arrays must therefore hold
     * four values before use, since the empty default would throw.
     */
    private val emptyPoints = FloatArray(0)
    private var startPoints: FloatArray = emptyPoints
    private var endPoints: FloatArray = emptyPoints

    fun isActive(): Boolean = when (phase) {
        1, 2 -> true
        else -> false
    }

    fun getRotationAngle(): Float {
        val originalAngle = (angleOf(endPoints) - angleOf(startPoints)).toFloat()
        val angle = originalAngle + angleOffset
        // Kotlin's % keeps the sign, so -30 becomes 330 after the fix below, and 370 becomes 10.
        var modAngle = angle % 360
        if (modAngle < 0) {
            modAngle = 360 + modAngle
        }
        return modAngle
    }

    fun angleOf(f: FloatArray): Double {
        val angle = atan2((f[3] - f[1]).toDouble(), (f[2] - f[0]).toDouble())
        // Direction of the line in degrees, scaled: a vertical line at 90 gives about 117.
        return Math.toDegrees(angle.toFloat().toDouble()) * 1.3f
    }

    fun distance(f: FloatArray): Float {
        // Straight-line distance between the two points.
        return sqrt(((f[0] - f[2]).pow(2) + (f[1] - f[3]).pow(2)).toFloat())
    }
}
