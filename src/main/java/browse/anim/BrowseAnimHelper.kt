/*
 * Holds the four guidelines, the container and the overlay that browse transitions animate, with
 * the expand and collapse curves, and manages a black full-size cover view. showCover creates the
 * cover once, shows it and attaches it to the container. hideCover only hides it.
 */
package browse.anim

import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import androidx.constraintlayout.widget.Guideline
import com.renlano.common.R

class BrowseAnimHelper(
    val startGuideline: Guideline,
    val topGuideline: Guideline,
    val endGuideline: Guideline,
    val bottomGuideline: Guideline,
    val container: ViewGroup?,
    val overlay: ViewGroup
) {

    var expandInterpolator = PathInterpolator(0.3f, 0.1f, 0.3f, 1f)
    var collapseInterpolator = PathInterpolator(0.3f, 0.26f, 0.4f, 1f)
    var coverView: View? = null

    fun showCover() {
        // With no container, nothing is created or shown.
        container?.let {
            if (coverView == null) {
                coverView =
                    View(it.context).apply { background = it.context.getDrawable(R.color.black_color) }
            }
            coverView?.visibility = View.VISIBLE
            // The cover is added only when it has no parent, because adding a view that already
            // has a parent throws.
            if (coverView?.parent == null) {
                container.addView(coverView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    fun hideCover() {
        if (coverView?.parent != null) {
            coverView?.visibility = View.GONE
        }
    }
}
