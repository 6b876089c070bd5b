/*
 * On every pair it receives, ignores the values and has the view model restore the fragment layout
 * manager's scroll position.
 */
package app.convert.search

import app.playback.convert.PlaybackConvertViewModel

internal class LayoutManagerAttacher(
    private val viewModel: PlaybackConvertViewModel,
    private val fragment: ConvertSearchFragment
) : (Pair<Int, Int>) -> Unit {
    override fun invoke(pair: Pair<Int, Int>) {
        viewModel.restoreScrollPosition(fragment.layoutManager)
    }
}
