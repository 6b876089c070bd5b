/*
 * Switches the playback page into or out of transcript search. Opening hides the tabs, fills the
 * search bar, posts two toolbar actions and shows the search fragment. Closing removes that
 * fragment, clears and hides the search bar, restores the tabs, then either posts a tip on the
 * content view or resizes the keyword view. Both paths end by telling BrowseFileGateway the new
 * state.
 */
package app.playback

import android.view.View
import android.view.ViewGroup
import app.bridge.BrowseFileGateway
import com.milelia.cloudkit.tipstatus.TipStatusRunnable
import com.renlano.base.ext.removeFragment
import com.renlano.base.ext.replaceFragmentByTag
import com.renlano.base.utils.DebugUtil
import com.renlano.common.utils.ViewUtils
import com.renlano.playback.R
import keywordlayout.KeyWordViewState
import util.StringBuilders
internal class SearchToggleHandler(
    private val fragment: PlaybackFragment
) : (Boolean) -> Unit {

    override operator fun invoke(isOpen: Boolean) {
        val f = fragment
        f.updateNavigationIcon()
        if (isOpen) {
            // Queued on the keyword group, so it runs after the current pass of view work has
            // finished.
            f.getConvertFragment()?.convertManager?.convertViewController?.findConvertHeader()?.let { header ->
                header.keyWordGroup.post(TipStatusRunnable(header, 14))
            }
            f.binding.tabLayout.visibility = View.GONE
            f.searchBar?.searchEditText?.setText(f.convertViewModel?.convertFilePath ?: "")
            f.binding.toolbar.post(RunnableAction(f, 0))
            // Action 0 runs on the next turn of the message loop and action 1 about 300 ms later.
            f.binding.toolbar.postDelayed(RunnableAction(f, 1), 300)
            f.replaceFragmentByTag(
                R.id.fl_convert_search_container,
                f.getConvertSearchFragment(),
                "ConvertSearchFragment"
            )
        } else {
            // Removal is skipped when no fragment holds the tag, so a close without an earlier
            // open does nothing here.
            if (f.childFragmentManager.findFragmentByTag("ConvertSearchFragment") != null) {
                f.getConvertFragment()?.convertManager?.convertViewController?.scrollHelper?.updateContentBackButton(true)
                f.removeFragment(f.getConvertSearchFragment())
            }
            f.searchBar?.let {
                it.searchEditText.setText("")
                it.hideInToolBar()
            }
            f.binding.tabLayout.visibility = View.VISIBLE
            f.getConvertFragment()?.convertManager?.convertViewController?.let { controller ->
                val mConvertLabelListExpend = controller.speakerData?.isScrolledToTop()
                DebugUtil.d("ConvertViewController", "关键词View 是否在当前屏幕：$mConvertLabelListExpend")
                if (mConvertLabelListExpend == true) {
                    DebugUtil.d("ConvertViewController", "退出搜索动效")
                    controller.convertContentView?.post(TipStatusRunnable(controller, 11))
                } else {
                    DebugUtil.d("ConvertViewController", "显示关键词View")
                    controller.findConvertHeader()?.let { header ->
                        val height = KeyWordViewState.keyWordViewHeight
                        StringBuilders.logValue("showKeyWordView height:", height, "TextImageItemAdapter")
                        // Only resize the keyword view once a measured height is known
                        if (height > 0) {
                            val keyWordView = header.keyWordGroup
                            val params = keyWordView.layoutParams as ViewGroup.MarginLayoutParams
                            params.height = height
                            // The top margin is 16 dp converted to pixels for the screen density.
                            params.topMargin = ViewUtils.dp2px(16f).toInt()
                            keyWordView.layoutParams = params
                        }
                    }
                }
            }
        }
        BrowseFileGateway.onConvertSearchStateChanged(
            f.activity,
            isOpen,
            !f.convertViewModel?.convertFilePath.isNullOrBlank(),
            SearchCancelAction(f)
        )
    }
}
