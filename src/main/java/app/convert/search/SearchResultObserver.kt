/*
 * Refreshes the list and the bottom bar when a new result list arrives, unless the fragment has
 * been released. Every row is redrawn, the search text is set from the file path, and the bar gets
 * the view model's hit position and the result count.
 */
package app.convert.search

import app.playback.convert.PlaybackConvertViewModel
import com.renlano.base.utils.DebugUtil
import searchbean.ConvertSearchBean

internal class SearchResultObserver(
    private val fragment: ConvertSearchFragment,
    private val viewModel: PlaybackConvertViewModel
) : (List<ConvertSearchBean>) -> Unit {

    override fun invoke(result: List<ConvertSearchBean>) {
        DebugUtil.i("ConvertSearchFragment", "mConvertSearchResult observe executed. result's size=${result.size} release:${fragment.released}")
        if (fragment.released) return
        fragment.adapter.notifyDataSetChanged()
        fragment.bottomArea.setSearchText(viewModel.convertFilePath)
        val position = viewModel.searchHitPosition
        val size = result.size
        DebugUtil.i("ConvertSearchBottomArea", "setCurrentPosition position:$position size: $size")
        fragment.bottomArea.setCurrentPos(position)
        fragment.bottomArea.setTotalCount(size)
        fragment.bottomArea.updateSearchPosition(-1)
    }
}
