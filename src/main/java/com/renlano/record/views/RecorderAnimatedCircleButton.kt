/*
 * Specializes the shared animated circle button with its own log tag. It drops its two held
 * drawable references once the view leaves the window, after the parent's detach handling has run.
 */
package com.renlano.record.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.renlano.common.widget.AnimatedCircleButton

class RecorderAnimatedCircleButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AnimatedCircleButton(context, attrs, defStyleAttr) {

    override var logTag: String = "RecorderAnimatedCircleButton"

    private var iconDrawable: Drawable? = null
    private var altDrawable: Drawable? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        iconDrawable = null
        altDrawable = null
    }
}
