/*
 * Toggles header and footer between VISIBLE and GONE, using the header's visibility as the state
 * for both, and does nothing while a result listener is configured.
 */
package app.insets

import android.view.View
import com.zennevel.ui.PhotoViewerActivity
import photoviewer.PhotoViewerLauncher

internal class ToggleBarsAction(private val activity: PhotoViewerActivity) : () -> Unit {
    override fun invoke() {
        if (PhotoViewerLauncher.pendingConfig?.resultListener == null) {
            // An INVISIBLE header counts as hidden, so both become visible.
            if (activity.layoutHeader.visibility == View.VISIBLE) {
                activity.layoutHeader.visibility = View.GONE
                activity.layoutFooter.visibility = View.GONE
            } else {
                activity.layoutHeader.visibility = View.VISIBLE
                activity.layoutFooter.visibility = View.VISIBLE
            }
        }
    }
}
