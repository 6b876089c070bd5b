/*
 * Sizes the search bottom area from window insets. It pads and heightens the area to clear the
 * system bars. When the fragment has a bottom area, it then reapplies the view model's current hit
 * to the adapter, scrolls to that hit and lifts the area above the soft keyboard through its
 * bottom margin.
 */
package app.convert.search

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.base.view.DeDuplicateInsetsCallback
import com.renlano.playback.R

class SearchBottomInsetsCallback(private val fragment: ConvertSearchFragment) : DeDuplicateInsetsCallback() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        // Insets that ignore visibility keep the same bar height whether or not the system bars
        // are showing.
        val systemInsets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        val bottomArea: View = fragment.binding.bottomArea
        val padding = bottomArea.resources.getDimensionPixelSize(R.dimen.play_convert_search_bottom_area_padding)
        bottomArea.setPadding(padding, padding, padding, systemInsets.bottom + padding)
        // 不管软键盘弹出或收起，都设置键盘layout
        val imeInset: Insets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeBottomSpace = imeInset.bottom
        val footParams = bottomArea.layoutParams as MarginLayoutParams
        // The height grows by the system bar inset, which matches the extra bottom padding set
        // above.
        footParams.height = bottomArea.resources.getDimensionPixelSize(R.dimen.play_convert_search_bottom_area_height) + systemInsets.bottom
        bottomArea.layoutParams = footParams
        if (fragment.bottomArea != null) {
            DebugUtil.d("ConvertSearchFragment", "setLayoutWithSoftInput bottomMargin = $imeBottomSpace")
            val adapter = fragment.adapter
            val vm = fragment.convertViewModel
            val position = vm.searchHitPosition
            // Every inset pass resets the adapter's focus to the view model's hit position, and it
            // scrolls only if a result exists there.
            adapter.mCurrentSearchIndex = position
            val focusItem = adapter.mSearchResults?.getResult(position)
            if (focusItem != null) {
                // 更新列表高亮
                // 滚动到关键词
                adapter.focusHighlighter?.searchMatch = focusItem
                adapter.focusHighlighter?.scrollToKeyword()
            }
            // 设置键盘layout
            val params = fragment.bottomArea.layoutParams as MarginLayoutParams
            // 键盘弹出时 bottomMargin 需要减去 systemInsets.bottom
            params.bottomMargin = if (imeBottomSpace > 0) (imeBottomSpace - systemInsets.bottom) else imeBottomSpace
            fragment.bottomArea.layoutParams = params
        }
    }
}
