/*
 * Base for drag shadow content. It loads the corner radius, shadow color, blur radius and
 * background color from resources once, at construction, and exposes them through the
 * ShadowContent contract. Content size, drawing and release are left to subclasses.
 */
package com.renlano.browsefile.drag.view

import android.content.Context
import androidx.annotation.Px
import com.renlano.browsefile.R
import com.renlano.browsefile.drag.view.ShadowWrapperView.ShadowContent

abstract class AbstractShadowContent(val context: Context, final override val scale: Float, @field:Px val layoutWidth: Int) :
    ShadowContent {
    /**
     * Starts false, so isShadowEnabled stays false until a subclass sets it; only subclasses can
     * write it.
     */
    protected var shadowEnabled = false
        protected set
    private var backgroundRadius: Float = context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_layout_background_radius).toFloat()
    var shadowColor: Int = context.getColor(R.color.drag_shadow_item_shadow_color)
    var blurRadius: Float = context.resources.getDimensionPixelOffset(R.dimen.drag_shadow_blur_radius).toFloat()
    final override var backgroundColor: Int = context.getColor(R.color.drag_shadow_bg_color)

    final override val cornerRadius: Float
        get() {
            return backgroundRadius
        }

    final override val isShadowEnabled: Boolean
        get() {
            return this.shadowEnabled
        }
}
