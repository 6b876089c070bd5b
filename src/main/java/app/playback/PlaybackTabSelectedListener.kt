/*
 * Keeps the playback tabs, pager and view model in step. Selecting a tab dismisses the tips and
 * dialogs tied to the other page, stores the position in currentTabLive, moves the pager and bolds
 * the tab text. An unselected tab goes back to the default typeface.
 */
package app.playback

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.TipUtil
import com.renlano.playback.R

class PlaybackTabSelectedListener(
    private val activity: PlaybackFragment
) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
        DebugUtil.i(
            "PlaybackActivity",
            "onTabSelected tab?.position ${tab?.position} , tab?.tag ${tab?.tag}"
        )
        // Reselecting stores the tab's tag rather than its position, so every tab is expected to
        // carry an Int tag.
        activity.viewModel?.currentTabLive?.value = tab?.tag as Int
        DebugUtil.i(
            "PlaybackActivity",
            "onTabSelected mCurrentTabType ${activity.viewModel?.currentTabLive?.value}"
        )
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab is treated as position 0.
        when (tab?.position ?: 0) {
            0 -> {
                TipUtil.dismissSelf("key_tips_role_change")
                TipUtil.dismissSelf("key_tips_role_name_change")
            }

            1 -> {
                TipUtil.dismissSelf("key_tips_guide_change")
                activity.getWaveFragment()?.dismissDialogs()
            }

            else -> {
                // nothing
            }
        }
        activity.viewModel?.currentTabLive?.value = tab?.position ?: 0
        // The pager animates to the page only while it is visible, and otherwise jumps there.
        activity.binding.viewPager.setCurrentItem(
            tab?.position ?: 0,
            activity.binding.viewPager.visibility == View.VISIBLE
        )
        val textView = tab?.customView?.findViewById<TextView>(R.id.item_tab)
        // Selected and unselected tabs get the same color, so only the typeface marks the
        // selection.
        textView?.setTextColor(
            ContextCompat.getColor(
                textView.context.applicationContext,
                com.support.appcompat.R.color.coui_color_primary_neutral
            )
        )
        textView?.setTypeface(activity.boldTypeface)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val textView = tab?.customView?.findViewById<TextView>(R.id.item_tab)
        textView?.setTextColor(
            ContextCompat.getColor(
                textView.context.applicationContext,
                com.support.appcompat.R.color.coui_color_primary_neutral
            )
        )
        textView?.setTypeface(Typeface.DEFAULT)
    }
}
