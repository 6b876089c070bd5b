/*
 * Supplies drag-shadow content from either a live View or a fixed Bitmap, chosen by the
 * constructor. The kind field records the source, and drawing, sizing and release each branch on
 * it and cast the stored source back to that type.
 */
package dragpreview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.roundRect.COUIRoundDrawable
import com.renlano.browsefile.drag.view.AbstractShadowContent

class DragShadow : AbstractShadowContent {
    /**
     * 0 means the source is a Bitmap and 1 means a View; every override casts view according to
     * this value.
     */
    private val kind: Int

    private val view: Any

    constructor(view: View, scale: Float, screenWidth:Int) : super(view.context, scale, screenWidth) {
        this.kind = 1
        this.view = view
        val container = (view as? ViewGroup)?.getChildAt(0)
        // The shadow is turned off only when the first child's background is a COUIRoundDrawable;
        // a non-group view or a missing child gives null, which leaves the shadow on.
        this.shadowEnabled = container?.background !is COUIRoundDrawable

    }

    /**
     * Bitmap content passes a fixed scale of 1.0 to the base class.
     */
    constructor(context: Context, bitmap: Bitmap, screenWidth:Int) : super(context, 1.0f, screenWidth) {
        this.kind = 0
        this.view = bitmap
    }

    override fun drawContent(canvas: Canvas) {
        when (this.kind) {
            0 -> canvas.drawBitmap(this.view as Bitmap, 0.0f, 0.0f, null as Paint?)
            else -> (this.view as View).draw(canvas)
        }

    }

    override val contentWidth: Float
        get() = when (this.kind) {
            0 -> (this.view as Bitmap).width.toFloat()
            else -> (this.view as View).width.toFloat()
        }

    override val contentHeight: Float
        get() = when (this.kind) {
            0 -> (this.view as Bitmap).height.toFloat()
            else -> (this.view as View).height.toFloat()
        }

    override fun release() {
        when (this.kind) {
            // Only a bitmap source is recycled; a view source is left untouched.
            0 -> (this.view as Bitmap).recycle()
        }

    }
}
