/*
 * Calls the activity's updateSpanCount when a view's layout bounds change, reusing two
 * caller-supplied Rects for the comparison.
 */
package app.ellatia

import android.graphics.Rect
import android.view.View
import com.renlano.record.draviria.view.PictureSelectActivity

class LayoutChangeListener(
    private val oldBounds: Rect,
    private val newBounds: Rect,
    private val activity: PictureSelectActivity
): View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Indexed assignment calls Rect.set, so oldBounds receives the new bounds and newBounds
        // the previous ones.
        oldBounds[left, top, right] = bottom
        newBounds[oldLeft, oldTop, oldRight] = oldBottom
        if (oldBounds != newBounds) {
            activity.updateSpanCount()
        }
    }
}
