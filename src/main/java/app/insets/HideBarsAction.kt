/*
 * Action that hides the activity's header and footer with GONE, so they take no layout space.
 */
package app.insets

import android.view.View
import com.zennevel.ui.PhotoViewerActivity

internal class HideBarsAction(private val activity: PhotoViewerActivity) : () -> Unit {
    override fun invoke() {
        activity.layoutHeader.visibility = View.GONE
        activity.layoutFooter.visibility = View.GONE
    }
}
