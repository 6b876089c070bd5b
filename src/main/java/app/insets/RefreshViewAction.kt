/*
 * Action that asks the given photo viewer view to refresh itself.
 */
package app.insets

import com.zennevel.ui.PhotoViewerView

internal class RefreshViewAction(private val view: PhotoViewerView) : () -> Unit {
    override fun invoke() {
        view.refresh()
    }
}
