/*
 * Action that finishes the given photo viewer activity when invoked.
 */
package app.insets

import com.zennevel.ui.PhotoViewerActivity

internal class FinishActivityAction(private val activity: PhotoViewerActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
