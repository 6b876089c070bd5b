package app.playback

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.playback.convert.PlaybackConvertFragment
import com.renlano.base.utils.DebugUtil

class PlaybackPagerAdapter(
    private val activity: PlaybackFragment
): FragmentStateAdapter(activity) {
    override fun getItemCount(): Int {
        // A null tabTitles yields no pages.
        return activity.tabTitles?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        DebugUtil.i(
            "PlaybackActivity",
            "createFragment position $position"
        )
        // Position 0 is the audio page (the page itself shows the wave and marks above the tabs).
        // Every other position gets a new convert page.
        return when(position) {
            0 -> Fragment()
            else -> PlaybackConvertFragment()
        }
    }
}
