/*
 * Load-lifecycle callbacks for drawables; every method has an empty default, so implementers
 * override only what they need.
 */
package app.image

import android.graphics.drawable.Drawable

interface DrawableCallback {

    fun onLoadStarted(placeholder: Drawable?) {
    }

    fun onLoadFailed(errorDrawable: Drawable?) {
    }

    fun onLoadCleared(placeholder: Drawable?) {
    }
}
