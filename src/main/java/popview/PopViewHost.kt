package popview

import android.widget.FrameLayout

/**
 * The page that shows the picture recommendation bubble: it gives the frame the bubble is added to.
 */
interface PopViewHost {
    fun getPopViewContainer(): FrameLayout?
}
