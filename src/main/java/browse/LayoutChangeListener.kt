/*
 * One-shot layout listener: on the next layout, it removes itself and opens the stored record,
 * scrolled below the toolbar.
 */
package browse

import accessibility.RecordItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

class LayoutChangeListener(
    private val fragment: BrowseFragment,
    private val position: Int,
    private val originList: List<RecordItem>
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first, so later layouts do not repeat the scroll and open.
        v.removeOnLayoutChangeListener(this)
        val lm =
            fragment.mBinding.mListView.layoutManager as? LinearLayoutManager
        // With a layout manager that is not linear, nothing opens.
        if (lm != null) {
            BrowseFragment.onRecordItemClick(fragment, position, originList, lm)
        }
    }
}
