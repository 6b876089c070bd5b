/*
 * Turns off the anchor view's tips while the pop view is attached and restores them on detach. It
 * then unregisters itself, so each listener serves one attach cycle.
 */
package app.cydavia

import android.view.View
import com.renlano.common.utils.TipUtil

class PopViewAttachListener(private val popView: View, private val anchorView: View) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        with(TipUtil) { anchorView.setEnableShow(false) }
    }

    override fun onViewDetachedFromWindow(view: View) {
        with(TipUtil) { anchorView.setEnableShow(true) }
        popView.removeOnAttachStateChangeListener(this)
    }
}
