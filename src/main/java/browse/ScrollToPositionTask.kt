/*
 * Scrolls the fragment's list so a target item sits just below the toolbar, using the toolbar's
 * current height as the offset. TYPE_TO_TOP targets position itself; any other type targets
 * position + 1, so position 4 scrolls to item 5. The list must use a LinearLayoutManager,
 * otherwise the cast throws.
 */
package browse

import androidx.recyclerview.widget.LinearLayoutManager

class ScrollToPositionTask(private val fragment: BrowseFragment,
                            private val position: Int,
                            private val type: Int) : Runnable {
        override fun run() {
            when (type) {
                TYPE_TO_TOP -> (fragment.mBinding.mListView.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(position,
                        fragment.mBinding.browseToolbar.height)
                else -> (fragment.mBinding.mListView.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(position + 1,
                        fragment.mBinding.browseToolbar.height)
            }
        }

        companion object {
            const val TYPE_TO_TOP = 0
        }
    }
