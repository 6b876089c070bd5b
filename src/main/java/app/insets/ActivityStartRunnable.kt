/*
 * Runnable that opens the activity's viewer with the given visibility flag, then fades the save
 * root view, header and footer to full opacity.
 */
package app.insets

import android.view.View
import app.pager.fadeTo
import com.zennevel.ui.PhotoViewerActivity

internal class ActivityStartRunnable(view: View, private val activity: PhotoViewerActivity, private val visible: Boolean) : Runnable {
    override fun run() {
        activity.viewerView.open(visible) { duration ->
            activity.singleSaveRootView.fadeTo(1f, duration)
            activity.layoutHeader.fadeTo(1f, duration)
            activity.layoutFooter.fadeTo(1f, duration)
        }
    }
}
