/*
 * Builds a new bitmap from the input, scaled to cover a target size and clipped to a rectangle
 * with four separately rounded corners. The config sets the output size in one of three ways: the
 * source size when it asks for original size, the exact pair when both dimensions are pixels, or
 * else the source scaled with FILL. The source is drawn through a BitmapShader whose matrix scales
 * and centres it. Any excess is then cropped evenly, and a rounded-rect path limits where paint
 * lands. The key, equals and hashCode all come from the four radii, so instances with equal radii
 * compare equal and share a key.
 */
package app.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import kotlin.math.roundToInt
import scaling.ScaleCalculator
import size.ConfigFile
import size.Dimension
import size.Scale
import size.SizeUtils

/**
 * Round the corners of an image.
 *
 * 圆角的
 *
 */
class RoundedCornersTransformation constructor(
    private val topLeftRadius: Float = 0f,
    private val topRightRadius: Float = 0f,
    private val bottomLeftRadius: Float = 0f,
    private val bottomRightRadius: Float = 0f
) : ImageTransformation {

    /**
     * Radii appear in constructor order, so all radii at 8f give a key ending in
     * "-8.0,8.0,8.0,8.0".
     */
    private val key = "${RoundedCornersTransformation::class.java.name}-$topLeftRadius,$topRightRadius,$bottomLeftRadius,$bottomRightRadius"

    init {
        // A negative radius throws IllegalArgumentException when the object is constructed.
        require(topLeftRadius >= 0f && topRightRadius >= 0f && bottomLeftRadius >= 0f && bottomRightRadius >= 0f) { "All radii must be >= 0." }
    }

    override fun transform(inputBitmap: Bitmap, config: ConfigFile): Any {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val (width, height) = if (SizeUtils.isOriginalSize(config)) {
            Pair(inputBitmap.width, inputBitmap.height)
        } else {
            val configWidth = config.width
            val configHeight = config.height
            if (configWidth is Dimension.Pixels && configHeight is Dimension.Pixels)
                Pair(configWidth.px, configHeight.px)
            else {
                val srcWidth = inputBitmap.width
                val srcHeight = inputBitmap.height
                // A dimension that isn't in pixels is passed as Int.MIN_VALUE, so the resulting
                // scale depends on how ScaleCalculator treats that value.
                val dstWidth = (config.width as? Dimension.Pixels)?.px ?: Int.MIN_VALUE
                val dstHeight = (config.height as? Dimension.Pixels)?.px ?: Int.MIN_VALUE
                val scale: Double = ScaleCalculator.calculate(srcWidth, srcHeight, dstWidth, dstHeight, Scale.FILL)
                // For example, a 200x100 source with scale 0.5 yields a 100x50 output.
                Pair((inputBitmap.width * scale).roundToInt(), (inputBitmap.height * scale).roundToInt())
            }
        }
        // Keeps the source pixel format, and falls back to ARGB_8888 when the source reports none.
        val outputBitmap = Bitmap.createBitmap(width, height, inputBitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvasOut = Canvas(outputBitmap)
        // Clearing makes pixels outside the rounded path stay fully transparent.
        canvasOut.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val shaderMatrix = Matrix()
        // The scale is recomputed against the final output size, so the shader maps the source
        // onto exactly this canvas.
        val scale: Float = ScaleCalculator.calculate(inputBitmap.width, inputBitmap.height, width, height, Scale.FILL).toFloat()
        // For example, with scale 1.0 a 200x100 source in a 100x100 output gives dx -100, so the
        // image shifts left by 50 and both sides are cropped equally.
        val dx = width - (inputBitmap.width * scale)
        val dy = height - (inputBitmap.height * scale)
        shaderMatrix.setTranslate(dx / 2, dy / 2)
        // preScale applies before the translation, so the offset stays in output pixels; postScale
        // would scale the offset too.
        shaderMatrix.preScale(scale, scale)
        // CLAMP repeats the edge pixels wherever the scaled image doesn't reach the canvas.
        val shader = BitmapShader(inputBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(shaderMatrix)
        paint.shader = shader
        // addRoundRect takes x/y pairs clockwise from top-left, so bottom-right comes before
        // bottom-left here, unlike the constructor order.
        val radii = floatArrayOf(
            topLeftRadius, topLeftRadius, // Top left radius in px
            topRightRadius, topRightRadius, // Top right radius in px
            bottomRightRadius, bottomRightRadius, // Bottom right radius in px
            bottomLeftRadius, bottomLeftRadius // Bottom left radius in px

        )
        val rect = RectF(0f, 0f, canvasOut.width.toFloat(), canvasOut.height.toFloat())
        val path = Path().apply {
            addRoundRect(rect, radii, Path.Direction.CW)
        }
        // Only the inside of the path is painted, and anti-aliasing softens the curved edges.
        canvasOut.drawPath(path, paint)
        return outputBitmap
    }

    /**
     * Radii are compared with exact float equality.
     */
    override fun equals(other: Any?) = this === other || (other is RoundedCornersTransformation &&
            topLeftRadius == other.topLeftRadius &&
            topRightRadius == other.topRightRadius &&
            bottomLeftRadius == other.bottomLeftRadius &&
            bottomRightRadius == other.bottomRightRadius)

    /**
     * Combines the same four radii that equals uses, keeping hashCode consistent with it.
     */
    override fun hashCode() = ((topLeftRadius.hashCode() * 31 +
            topRightRadius.hashCode()) * 31 +
            bottomLeftRadius.hashCode()) * 31 +
            bottomRightRadius.hashCode()

    override fun key() = key
}
