/*
 * Undoes layout tracking on detach: it removes itself and the layout listener from the stored
 * view; attaching does nothing.
 */
package app.ellatia

import android.view.View

class AttachStateListener(
    private val view: View,
    private val layoutListener: View.OnLayoutChangeListener
): View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        this.view.removeOnAttachStateChangeListener(this)
        this.view.removeOnLayoutChangeListener(layoutListener)
    }
}
