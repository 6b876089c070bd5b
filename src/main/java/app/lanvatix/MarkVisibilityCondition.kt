/*
 * Gate for normal marking. It is true only when the parent is a PlaybackFragment whose pager is
 * idle on its first tab, this page is full-screen audio, and amplitude data has arrived. A null
 * amplitude value counts as false.
 */
package app.lanvatix

import app.markList.SelectionChecker
import app.playback.PlaybackFragment

class MarkVisibilityCondition(private val fragment: PlaybackAudioFragment) : SelectionChecker {
    override fun isSelectable(): Boolean {
        //普通打点的前提条件
        //1、是全屏状态
        //2、已经显示了初始的電平圖
        //3、tab已经在稳定状态，且是第一个tab
        val parentFragment = fragment.parentFragment as? PlaybackFragment
        if (null != parentFragment) {
            val hasAmpLive = fragment.mViewModel.hasAmpLive.value?.let { it } ?: false
            val isMarkVisible = parentFragment.isPagerIdle()
                    && parentFragment.isFirstTab()
                    && fragment.isFullAudioPage()
                    && hasAmpLive

            return isMarkVisible
        }
        return false
    }
}
