/*
 * Reads a guideline's percent position, or gives -1 when it cannot.
 */
package browse.anim

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

object GuidelineUtil {
    fun getGuidePercent(guideline: Guideline?): Float {
        if (guideline == null) {
            // The value -1 lies outside the 0..1 percent range, so callers can tell failure apart
            // from a real position.
            return -1f
        }
        val params = guideline.layoutParams
        return if (params is ConstraintLayout.LayoutParams) {
            params.guidePercent
        } else {
            -1f
        }
    }
}
