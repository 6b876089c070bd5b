/*
 * Every touch event goes first to the scale detector, whose callback folds each pinch step into
 * one matrix and records the running scale. While the scale is above 1, setScaleType and
 * onTouchEvent keep matrix scaling on, and resetScale drops back to fit-center.
 */
package com.zennevel.photoview

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that zooms with a pinch (1x to 3x about the pinch point) and reports scale changes.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var scale = 1f
        private set
    var onScaleChange: (() -> Unit)? = null
    private val zoom = Matrix()

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // For example, scale 2.5 with factor 1.5 gives 3.75, which is clamped to 3, so the
            // matrix is scaled by 3 / 2.5 = 1.2.
            val next = (scale * d.scaleFactor).coerceIn(1f, 3f)
            // Until matrix mode is on, the zoom starts from the matrix the current scale type
            // produced, so the picture does not jump.
            if (scaleType != ScaleType.MATRIX) zoom.set(imageMatrix)
            zoom.postScale(next / scale, next / scale, d.focusX, d.focusY)
            scale = next
            imageMatrix = zoom
            onScaleChange?.invoke()
            return true
        }
    })

    override fun setScaleType(scaleType: ScaleType?) {
        // While zoomed, any requested type is replaced by MATRIX so the zoom stays.
        super.setScaleType(if (scale > 1f) ScaleType.MATRIX else scaleType)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        if (scale > 1f && scaleType != ScaleType.MATRIX) super.setScaleType(ScaleType.MATRIX)
        return detector.isInProgress || super.onTouchEvent(event)
    }

    fun isScaled(): Boolean = scale > 1f

    fun resetScale() {
        scale = 1f
        zoom.reset()
        super.setScaleType(ScaleType.FIT_CENTER)
        onScaleChange?.invoke()
    }
}
