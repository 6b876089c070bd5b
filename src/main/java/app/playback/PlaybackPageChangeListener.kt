/*
 * Keeps the tab bar in step with the pager and logs each tab switch through BuryingPoint. On page
 * 1 it refreshes the convert page's initial image when the player is prepared and the convert
 * status is 1, and it then clears the prepared flag.
 */
package app.playback

import androidx.viewpager2.widget.ViewPager2
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.BuryingPoint

class PlaybackPageChangeListener(
    private val activity: PlaybackFragment
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        DebugUtil.i("PlaybackActivity", "onPageSelected position $position")
        super.onPageSelected(position)
        activity.binding.tabLayout.selectTab(activity.binding.tabLayout.getTabAt(position))
        if (position == 1) {
            val convertFragment = activity.getConvertFragment()
            if (convertFragment != null) {
                activity.viewModel?.let {
                    if (it.isPlayerPrepared.value == true) {
                        val convertState = convertFragment.convertManager?.convertViewModel?.convertStatus?.value
                        if (convertState == 1) {
                            convertFragment.convertManager?.convertViewController?.refreshInitImage()
                        }
                    }
                    // The flag is cleared whenever page 1 is shown with a convert fragment
                    // present, even when no refresh ran, so a single prepared signal triggers at
                    // most one refresh.
                    it.isPlayerPrepared.value = false
                }
            }
        }
        BuryingPoint.addPlaySwitchTab(position)
    }
}
