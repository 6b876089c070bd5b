/*
 * Moves search focus when the bottom area reports a new position. The position is stored in the
 * view model and the adapter, the previous and new rows are redrawn, and the list scrolls to the
 * keyword. searchHitIndex keeps the previous position between calls and is overwritten only at the
 * end, after the old row has been redrawn.
 */
package app.convert.search

import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.playback.newconvert.search.view.ConvertSearchBottomArea

class SearchPositionListener(
    private val fragment: ConvertSearchFragment
) : ConvertSearchBottomArea.PositionChangeListener {
    override fun onPositionChanged(inputPosition: Int, imgBtnPos: Int) {
        DebugUtil.d("ConvertSearchFragment", "onPositionChanged inputPosition $inputPosition, imgBtnPos $imgBtnPos")
        val vm = fragment.convertViewModel
        // 更新ViewModel的currentSearchPosition
        vm.searchHitPosition = inputPosition
        // 更新页面焦点
        val adapter = fragment.adapter
        // This is read before searchHitIndex is overwritten, so the previously focused row can
        // still be found.
        val lastPosition = vm.searchHitIndex
        adapter.mCurrentSearchIndex = inputPosition
        val searchMatched = adapter.mSearchResults?.getResult(inputPosition)
        if (searchMatched != null) {
            val position = searchMatched.textItemIndex
            val lastFocusItem = adapter.mSearchResults?.getResult(lastPosition)
            DebugUtil.i("ConvertSearchAdapter", "setConvertSearchFocus, focusPos=$inputPosition, lastFocusItem=$lastFocusItem")
            try {
                // When the old and new hits share a row, the single redraw below covers both.
                if (lastFocusItem != null && lastFocusItem.textItemIndex != position) {
                    adapter.notifyItemChanged(lastFocusItem.textItemIndex + 1) // 列表位置与结果索引相差1
                }
                adapter.notifyItemChanged(position + 1) // 列表位置与结果索引相差1
            } catch (e: Exception) {
                DebugUtil.d("ConvertSearchAdapter", e.message)
                adapter.notifyDataSetChanged()
            }
            // 滚动到关键词
            adapter.focusHighlighter?.searchMatch = searchMatched
            adapter.focusHighlighter?.scrollToKeyword()
        }
        // This is recorded even when no result exists at the position, so the next call treats it
        // as the previous focus.
        vm.searchHitIndex = vm.searchHitPosition
        when (imgBtnPos) {
            // Only button positions 0 and 1 are reported; any other value records nothing.
            0 -> BuryingPoint.addContentSearchPosChange("0")
            1 -> BuryingPoint.addContentSearchPosChange("1")
            else -> {}
        }
    }
}
