/*
 * Cleans up when the watched view is detached: it unregisters itself, the draw listener on the
 * list's view tree observer and the title scroll listener. Attaching does nothing, so these
 * listeners must be registered elsewhere.
 */
package app.browsefile.scroll

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.COUIRecyclerView

class RecyclerAttachListener(
    private val attachedView: View,
    private val recyclerView: COUIRecyclerView,
    private val drawListener: ViewTreeObserver.OnDrawListener,
    private val scrollListener: PrimaryTitleScrollListener,
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {}

    override fun onViewDetachedFromWindow(v: View) {
        // Removing itself first means that a later detach does not run this cleanup again unless
        // the listener is added again.
        attachedView.removeOnAttachStateChangeListener(this)
        recyclerView.viewTreeObserver.removeOnDrawListener(drawListener)
        recyclerView.removeOnScrollListener(scrollListener)
    }
}
