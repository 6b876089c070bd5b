/*
 * Alpha callback that sets header and footer alpha together, only when no result listener is
 * configured and the header is visible.
 */
package app.insets

import android.view.View
import com.zennevel.ui.PhotoViewerActivity
import photoviewer.PhotoViewerLauncher

internal class SetBarsAlphaAction(private val activity: PhotoViewerActivity) : (Float) -> Unit {
    override fun invoke(alpha: Float) {
        if (PhotoViewerLauncher.pendingConfig?.resultListener != null) return
        if (activity.layoutHeader.visibility != View.VISIBLE) return
        activity.layoutHeader.alpha = alpha
        activity.layoutFooter.alpha = alpha
    }

}
