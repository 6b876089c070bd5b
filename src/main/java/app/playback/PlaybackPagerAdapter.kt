package app.playback

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.playback.convert.PlaybackConvertFragment
import app.lanvatix.PlaybackAudioFragment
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
        // Position 0 is the audio page (the wave and the marks). Every other position gets a new
        // convert page.
        return when(position) {
            0 -> PlaybackAudioFragment()
            else -> PlaybackConvertFragment()
        }
    }
}
