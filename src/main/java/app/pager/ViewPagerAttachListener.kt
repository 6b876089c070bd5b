/*
 * Binds a page-selected callback to window attachment. The pager callback is registered on attach
 * and unregistered on detach, and then this listener removes itself from the pager.
 */
package app.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ViewPagerAttachListener(
    callback: (position: Int) -> Unit,
    private val pager: ViewPager2
) : View.OnAttachStateChangeListener {

    /**
     * A single instance is kept so that the same object is unregistered on detach.
     */
    private val pageCallback = PageSelectedCallback(callback)

    override fun onViewAttachedToWindow(view: View) {
        pager.registerOnPageChangeCallback(pageCallback)
    }

    override fun onViewDetachedFromWindow(view: View) {
        pager.unregisterOnPageChangeCallback(pageCallback)
        pager.removeOnAttachStateChangeListener(this)
    }

    private class PageSelectedCallback(private val callback: (Int) -> Unit) :
        ViewPager2.OnPageChangeCallback() {
        /**
         * Only selection is forwarded; the other page events keep the base class behaviour.
         */
        override fun onPageSelected(position: Int) {
            callback.invoke(position)
        }
    }
}
