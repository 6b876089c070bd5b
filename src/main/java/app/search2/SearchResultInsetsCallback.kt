/*
 * Pads the result container on the left, right and bottom by the system bar insets, and keeps its
 * current top padding.
 */
package app.search2

import android.view.View
import androidx.core.view.WindowInsetsCompat
import com.renlano.base.view.DeDuplicateInsetsCallback

class SearchResultInsetsCallback(private val searchFragment: SearchFragment) :
    DeDuplicateInsetsCallback() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        // Because visibility is ignored, the padding stays the same while the system bars are
        // hidden.
        val systemBarInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        val resultContainer = searchFragment.mBinding.searchResultPanel.resultContainer
        resultContainer.setPadding(
            systemBarInsets.left,
            resultContainer.paddingTop,
            systemBarInsets.right,
            systemBarInsets.bottom
        )
    }

}
