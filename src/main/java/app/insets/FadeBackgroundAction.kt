/*
 * Duration callback that runs the wrapped start action first, then fades the viewer's background
 * to full opacity.
 */
package app.insets

import app.pager.fadeTo
import com.zennevel.ui.PhotoViewerView

internal class FadeBackgroundAction(private val doOnStart: (Long) -> Unit, val view: PhotoViewerView) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        doOnStart(duration)
        PhotoViewerView.backgroundView(view).fadeTo(1f, duration)
    }
}
