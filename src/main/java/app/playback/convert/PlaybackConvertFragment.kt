package app.playback.convert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.playback.binding.PlaybackTimeBinding
import app.bridge.BrowseFileGateway
import app.convert.callbacks.ConvertRestoreCallback
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.WindowType
import com.renlano.common.R as CommonR
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.flexible.FollowDialogRestoreUtils
import com.renlano.common.utils.ViewUtils
import com.renlano.playback.R
import com.renlano.playback.newconvert.convert.ConvertManagerImpl
import app.device.CoroutineLauncher
import app.device.DispatcherHolder
import kotlin.math.min
import app.playback.PlaybackFragment
import app.playback.PlaybackViewModel

/**
 * Convert page shown as a child of the playback fragment. Its view models are scoped to the
 * parent, so state shared with the parent and sibling pages outlives this fragment's view.
 */
class PlaybackConvertFragment : Fragment(), View.OnClickListener {
    private var binding: PlaybackTimeBinding? = null

    private lateinit var mViewModel: PlaybackViewModel
    private lateinit var mConvertViewModel: PlaybackConvertViewModel
    private var convertManager: ConvertManagerImpl? = null
    private var positionHelper: ConvertBottomButtonHelper? = null

    companion object {
        private const val TAG = "PlaybackConvertFragment"
        private const val NO_VALUE = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugUtil.i(TAG, "onCreate $this , savedInstanceState $savedInstanceState")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        DebugUtil.i(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.fragment_playback_convert, container, false)
        binding = PlaybackTimeBinding.bind(view)

        // requireParentFragment throws if this fragment is not attached as a child, so it must
        // only be added through a parent fragment's child manager.
        mViewModel = ViewModelProvider(requireParentFragment()).get(PlaybackViewModel::class.java)
        mConvertViewModel = ViewModelProvider(requireParentFragment()).get(PlaybackConvertViewModel::class.java)

        convertManager = ConvertManagerImpl()
        if (binding?.root == null) {
            DebugUtil.e(TAG, "initConvertManager error")
        } else {
            convertManager?.initConvert(requireParentFragment(), binding?.root!!, mViewModel.mediaId)
            convertManager?.initViews()
            convertManager?.bindViewModel(mViewModel)
        }

        mConvertViewModel.isSpeakerRoleShowing.observe(viewLifecycleOwner) {
            updateSpeakerRoleShowing(it == true)
        }
        mConvertViewModel.showSpeakerOneToast.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.role_identify_one_toast, Toast.LENGTH_SHORT).show()
        }
        mConvertViewModel.showSpeakerManyToast.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.role_identify_more_toast, Toast.LENGTH_SHORT).show()
        }

        // positionHelper is created in onViewCreated, so the null-safe call skips the width update
        // if it is still unset.
        mViewModel.panelShowStatusLive.observe(viewLifecycleOwner) { show ->
            updateLayoutVisibility(show)
            binding?.let {
                positionHelper?.updateBottomViewMaxWidth(it, mViewModel.panelShowStatusLive.value)
            }
        }
        mViewModel.player.playStatus.observe(viewLifecycleOwner) {
            updateCurrentTime(it)
        }
        mViewModel.displayNameLive.observe(viewLifecycleOwner) {
            updateConvertViewByStatus(true)
        }
        mViewModel.isShareLive.observe(viewLifecycleOwner) {
            updateRoleNameTips(it == true)
        }
        mViewModel.controlFirstTipLive.observe(viewLifecycleOwner) {
            // The tip is shown once, and the flag set on the convert view model stops it from
            // being shown again.
            if (it == true && !mConvertViewModel.hasControlShowTip()) {
                Toast.makeText(requireContext(), R.string.role_identify_control_first_tips, Toast.LENGTH_SHORT).show()
                mConvertViewModel.setControlFirstShowTip()
            }
        }
        mConvertViewModel.scrollPosition.observe(viewLifecycleOwner) {
            updateConvertViewByStatus(false)
        }
        mViewModel.summaryStateLive.observe(viewLifecycleOwner) {
            updateConvertViewByStatus(true)
        }
        binding?.animatedTextView?.setOnClickListener(this)
        binding?.titleView?.setOnClickListener(this)
        binding?.repeatTextView?.setOnClickListener(this)

        return binding?.root
    }

    /**
     * True only when all three hold: the pager is idle, page 1 is current while the convert file
     * is not marked loaded, and the container's left edge sits where a full convert page starts.
     */
    fun isConvertPageActive(): Boolean {
        val parent = (parentFragment as? PlaybackFragment) ?: let {
            return false
        }
        val idle = parent.isPagerIdle()
        val onConvert = parent.convertViewModel?.isConvertFileLoaded?.value != true &&
                parent.binding.viewPager.currentItem == 1

        // Starts at -1 so a missing binding or container leaves fullPage false, because -1 is
        // neither above 0 nor equal to 0.
        val location = intArrayOf(NO_VALUE, NO_VALUE)
        binding?.containerLayout?.getLocationOnScreen(location)
        DebugUtil.d(TAG, "isFullConvertPage,[${location[0]},${location[1]}]")
        // In a non-small window with the container shifted right, it must start exactly at the
        // parent panel's width. For example, screen width 2000 and percent 0.4 give 800, and with
        // a max width of 720 the page counts as full only when x is 720.
        val fullPage = if (location[0] > 0
            && ScreenUtil.getWindowType(this.resources.configuration) != WindowType.SMALL) {
            val dpSubPanelMaxWidth = resources.getDimensionPixelSize(CommonR.dimen.sub_window_parent_max_width)
            val viewWidth = ScreenUtil.getRealScreenWidthContainSystemBars().toFloat()
            val parentViewWidth = min(
                dpSubPanelMaxWidth,
                (BrowseFileGateway.getParentPercentDefault() * viewWidth + 0.5f).toInt()
            )
            DebugUtil.d(TAG, "isFullConvertPage, parentViewWidth = [$parentViewWidth]")
            location[0] - parentViewWidth == 0
        } else {
            // Otherwise the page counts as full only when the container is flush with the screen's
            // left edge.
            location[0] == 0
        }
        DebugUtil.d(TAG, "isOnConvertWhenViewPager2IDLE idle:$idle onConvert:$onConvert fullPage:$fullPage")
        return idle && onConvert && fullPage
    }
    private fun updateLayoutVisibility(show: Boolean) {
        binding?.containerLayout?.let { container ->
            container.visibility =
                if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Does nothing unless the convert page is active. Only an init call while scrolled to the
     * summary uses the stop colour; every other call uses the start colour. Both branches leave
     * the view clickable.
     */
    private fun updateConvertViewByStatus(init: Boolean) {
        if (!isConvertPageActive()) {
            return
        }
        if (init && mConvertViewModel.getScrollPosition() == PlaybackConvertViewModel.SCROLL_SUMMARY) {
            binding?.animatedTextView?.apply {
                this.isClickable = true
                setAnimateTextColorStateList(R.color.playback_summary_text_stop)
            }
        } else {
            binding?.animatedTextView?.apply {
                setAnimateTextColorStateList(R.color.playback_summary_text_start)
                this.isClickable = true
            }
        }
    }
    /**
     * The time label is only refreshed when playback stops.
     */
    private fun updateCurrentTime(isPlaying: Boolean) {
        if (!isPlaying) {
            binding?.timeView?.let { mViewModel.updateCurrentTime(it, mViewModel.currentTime.value) }
        }
    }
    private fun updateRoleNameTips(show: Boolean) {
        DebugUtil.d(TAG, "updateRoleNameTips: $show")
        if (show) {
            mConvertViewModel.changeRoleNameOneByOneNotEdit()
        } else {
            mConvertViewModel.changeEditMoreDismissOneByOne()
        }
    }

    private fun updateSpeakerRoleShowing(isShowing: Boolean) {
        DebugUtil.d(TAG, "updateSpeakerRoleShowing $isShowing")
        if (isShowing) {
            binding?.tvRoleIdentify?.apply {
                setBackgroundResource(R.drawable.bg_convert_role_identify_loading)
                isClickable = false
            }
            binding?.ivRoleIdentifyLoading?.apply {
                isVisible = true
            }

        } else {
            // The page navigation position is reset each time role display ends.
            mConvertViewModel.resetPageNavChangePosition()
            binding?.tvRoleIdentify?.apply {
                isClickable = true
                setBackgroundResource(R.drawable.bg_convert_role_identify)
            }
            binding?.ivRoleIdentifyLoading?.apply {
                // The loading animation is cleared before hiding, so it does not keep running on
                // an invisible view.
                clearAnimation()
                isVisible = false
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_convert_role -> {
                // Repeated quick taps are dropped, so only one role switch is launched.
                if (ClickUtils.isQuickClick()) {
                    return
                }
                // This captures the view model instance, so the coroutine runs in that model's
                // scope rather than tying the work to this fragment.
                val convertViewModel = mConvertViewModel
                CoroutineLauncher.launch(convertViewModel.viewModelScope, DispatcherHolder.dispatcher) {
                    convertViewModel.switchSpeakerRole()
                }
            }
            R.id.layout_convert_search -> {
                if (ClickUtils.isQuickClick()) {
                    return
                }

                // The list position is saved under the key "convert_fragment" before the search
                // opens.
                convertManager?.viewController?.layoutManager?.let { layoutManager ->
                    convertManager?.viewController?.speakerData?.saveScrollPosition(
                        "convert_fragment", layoutManager
                    )
                }
                mConvertViewModel.searchCount++
                mConvertViewModel.isConvertFileLoaded.value = true
                BuryingPoint.addClickContentSearch()
            }
            R.id.layout_convert_summary -> {
                // The click is forwarded to the activity's summary view. If that view is absent,
                // nothing happens.
                activity?.findViewById<View>(R.id.layout_summary_activity)?.callOnClick()
            }

        }
    }
    /**
     * Dialog state must be saved before the release block below, because that block dismisses the
     * dialogs and clears convertViewModel.
     */
    override fun onDestroy() {
        DebugUtil.d(TAG, "onDestroy")
        // Remember which dialogs were showing so they can be restored after recreation
        convertManager?.let { manager ->
            manager.convertViewModel?.isAutoScrolling = manager.alertDialog?.isShowing == true
            // These two flags carry the export dialog's showing and follow-support state.
            // onViewCreated uses them to pick between follow restore and a plain showExportDialog.
            manager.convertViewModel?.isKeywordSearching =
                manager.exportHelper?.exportDialog?.isShowing() == true
            manager.convertViewModel?.isSearchBarShowing =
                manager.exportHelper?.exportDialog?.isDialogSupportFollow() == true
            // While the rename dialog is open, its text and checked state are kept in
            // searchKeyword and isConvertPaused for showRenameDialog on restore.
            if (manager.viewController?.renameDialog?.isShowing() == true) {
                manager.convertViewModel?.isSpeakerRoleLoaded = true
                manager.convertViewModel?.searchKeyword =
                    manager.viewController?.renameDialog?.editText?.text.toString()
                manager.convertViewModel?.isConvertPaused =
                    manager.viewController?.renameDialog?.checked == true
            } else {
                manager.convertViewModel?.isSpeakerRoleLoaded = false
            }
        }
        // Release the dialogs, views and helpers held by the convert manager
        convertManager?.let { manager ->
            manager.viewController?.renameDialog?.dismiss()
            manager.viewController?.renameDialog = null
            manager.viewController?.confirmDialog?.dismiss()
            manager.viewController?.confirmDialog = null
            manager.viewController?.let { controller ->
                controller.renameDialog?.dismiss()
                controller.renameDialog = null
                controller.confirmDialog?.dismiss()
                controller.confirmDialog = null
                DebugUtil.i("ConvertViewController", "release")
                controller.topView?.removeOnLayoutChangeListener(controller.topLayoutListener)
                controller.listContainer?.removeOnLayoutChangeListener(controller.listLayoutListener)
                controller.bottomView?.removeOnLayoutChangeListener(controller.bottomLayoutListener)
                controller.searchView?.removeOnLayoutChangeListener(controller.searchLayoutListener)
                controller.contentScrollHelper?.let { helper ->
                    helper.onScrollListener?.let { listener ->
                        helper.recyclerView?.removeOnScrollListener(listener)
                    }
                    helper.onScrollListener = null
                    DebugUtil.i("ContentScrollHelper", "removeOnScrollListener mOnScrollListener=null")
                }
                controller.contentScrollHelper?.onScrollListener = null
                controller.contentScrollHelper = null
                controller.emptyImageView?.release()
                controller.searchImageView?.release()
                controller.loadingImageView?.release()
                controller.animator?.cancel()
                controller.animator = null
                controller.context = null
                controller.rootView = null
                controller.contentView = null
                controller.topView = null
                controller.titleView = null
                controller.headerView = null
                controller.footerView = null
                controller.toolbarView = null
                controller.listContainer = null
                controller.convertAdapter?.listener = null
                controller.convertAdapter = null
                controller.convertData = null
                controller.fragment = null
                controller.speakerData?.editingLive?.value = null
            }
            // The manager's references are cleared after their contents are released, so later
            // null-safe calls on the manager do nothing.
            manager.viewController = null
            manager.exportHelper?.let { helper ->
                if (helper.exportDialog?.isShowing() == true) {
                    helper.exportDialog?.dismiss()
                }
                helper.exportDialog = null
                if (helper.loadingDialog?.isShowing == true) {
                    helper.loadingDialog?.dismiss()
                }
                helper.shareDialog.dismissWhenShowing()
                helper.loadingDialog = null
                helper.shareDialog = null
                helper.dismissMenu()
                if (helper.confirmDialog?.isShowing == true) {
                    helper.confirmDialog?.dismiss()
                }
                helper.confirmDialog = null
                helper.activity = null
                helper.viewModel = null
                helper.fragment = null
            }
            manager.exportHelper = null
            // unregister needs manager.activity, so this must run before activity is cleared
            // below.
            manager.convertLoader?.let { loader ->
                loader.unregister(manager.activity)
                loader.listener = null
                // A null token removes every pending callback and message on this handler.
                loader.handler.removeCallbacksAndMessages(null)
                loader.callback = null
            }
            manager.convertLoader = null
            manager.alertDialog?.dismiss()
            manager.alertDialog = null
            manager.activity = null
            manager.fragment = null
            manager.playbackViewModel = null
            manager.convertViewModel = null
        }
        super.onDestroy()

    }
    /**
     * The follow-dialog runnable posted on the decor view is released before the view hierarchy
     * goes away.
     */
    override fun onDestroyView() {
        convertManager?.let {
            FollowDialogRestoreUtils.releaseFollowDialogRunnable(it.activity?.window?.decorView)
        }
        super.onDestroyView()

    }

    /**
     * Reads the flags onDestroy saved on convertViewModel to reopen the dialogs that were showing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers registered in onCreateView fire only once the view lifecycle starts, which is
        // after this assignment.
        positionHelper = ConvertBottomButtonHelper()
        // Restore the dialogs that were showing before the fragment was recreated
        convertManager?.let {
            DebugUtil.d(TAG, "getAnchorView: recorder not support follow")
            if (it.convertViewModel?.isAutoScrolling == true) {
                it.restoreDialogs()
            }
            if (it.convertViewModel?.isKeywordSearching == true) {
                // Follow restore goes through the decor view. Otherwise the export dialog is
                // reopened directly.
                if (it.convertViewModel?.isSearchBarShowing == true) {
                    FollowDialogRestoreUtils.followDialogRestore(
                        it.activity?.window?.decorView, true, ConvertRestoreCallback(it)
                    )
                } else {
                    it.exportHelper?.showExportDialog(null)
                }
            }
            // Rename and search are disabled on every view creation, whether or not a dialog was
            // restored.
            it.setRenameEnabled(false)
            it.setSearchEnabled(false)
            if (it.convertViewModel?.isSpeakerRoleLoaded == true) {
                it.viewController?.showRenameDialog(
                    it.convertViewModel?.searchKeyword ?: "",
                    it.convertViewModel?.isConvertPaused == true,
                    it.convertViewModel?.convertFileName ?: ""
                )
            }
        }

        binding?.animatedTextView?.let { ViewUtils.setAnimatePressBackground(it) }
        binding?.titleView?.let { ViewUtils.setAnimatePressBackground(it) }
        binding?.timeView?.let { ViewUtils.setAnimatePressBackground(it) }
        binding?.repeatTextView?.let { ViewUtils.setAnimatePressBackground(it) }

        // If timeView already has a final layout, the width is applied now. Otherwise it waits for
        // the next layout pass.
        binding?.timeView?.let{ view ->
            if (view.isLaidOut && !view.isLayoutRequested) {
                positionHelper?.let {
                    it.updateBottomViewMaxWidth(binding, mViewModel.panelShowStatusLive.value)
                }
            } else {
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, leftWas: Int, topWas: Int, rightWas: Int, bottomWas: Int) {
                        // The listener removes itself first, so the width update runs only once
                        // and not on every later layout.
                        view.removeOnLayoutChangeListener(this)
                        positionHelper?.let {
                            it.updateBottomViewMaxWidth(binding, mViewModel.panelShowStatusLive.value)
                        }
                    }
                })
            }
        }
    }
}
