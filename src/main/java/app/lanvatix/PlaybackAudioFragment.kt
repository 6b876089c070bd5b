/*
 * Shows the audio playback page nested in a parent playback fragment: a waveform, a time area, a
 * mark list or its empty view, and a bottom row of buttons. It takes PlaybackViewModel and
 * PlaybackConvertViewModel from the parent fragment, observes their LiveData in initObserver, and
 * turns each change into calls on the wave view, the mark adapter and
 * setWaveViewAndMarkListVisible. That method measures the root layout's free height to decide
 * which of wave, mark list and time area fit, then lays them out directly or through animators
 * held by animateControl. Mark dialogs open when the view is destroyed are saved in the view model
 * and reopened by checkDialogShowStatus on restore.
 */
package app.lanvatix

import android.animation.Animator
import android.animation.AnimatorSet
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import androidx.appcompat.app.AppCompatActivity
import androidx.core.animation.doOnEnd
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager

import app.bridge.BrowseFileGateway
import com.oplus.anim.EffectiveAnimationView
import com.renlano.base.BaseApplication
import com.renlano.base.ext.isInMultiWindowMode
import com.renlano.base.splitwindow.WindowLayoutChangeListener
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import com.renlano.base.utils.NumberConstant
import com.renlano.base.utils.ScreenUtil
import com.renlano.base.utils.WindowType
import com.renlano.common.flexible.FollowDialogRestoreUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FunctionOption
import com.renlano.common.utils.TipUtil
import com.renlano.common.utils.ViewUtils
import com.renlano.playback.R
import app.playback.convert.PlaybackConvertViewModel
import app.playback.binding.MarkBinding
import app.playback.binding.LanvaTixBinding
import kotlin.jvm.internal.Ref
import app.markList.MarkListAdapter
import app.playback.PlaybackFragment as PlaybackContainerFragment
import app.playback.PlaybackRestoreCallback
import app.playback.PlaybackViewModel

/**
 * The fragment is its own click listener, so the five bottom-row views share one onClick.
 * View-related fields are nullable because the bindings only exist between onCreateView and
 * onDestroyView; viewModel is lateinit and set in onCreateView.
 */
class PlaybackAudioFragment : Fragment(), View.OnClickListener {
    /**
     * Created in initWaveRecyclerView. Besides feeding the mark list, it owns the rename and
     * delete dialogs whose state onDestroyView saves into the view model.
     */
    var markAdapter: MarkListAdapter? = null
    var viewBinding: LanvaTixBinding? = null
    var bottomBinding: MarkBinding? = null
    lateinit var viewModel: PlaybackViewModel
    /**
     * Set in onCreateView from BrowseFileGateway and only read in onViewCreated, where it yields
     * the LiveData that tells whether a child animation is running.
     */
    var hostActivityHelper: ViewModel? = null
    /**
     * Filled only when startGuideAnim inflates the view stub; releaseGuideAnim cancels it and
     * clears its drawable.
     */
    var guideAnimView: EffectiveAnimationView? = null
    var recordViewModel: PlaybackConvertViewModel? = null
    /**
     * Null until onViewCreated and again after onDestroyView, so every use goes through a safe
     * call.
     */
    var scrollHelper: MarkListBottomLineHelper? = null
    /**
     * Holds the current show and hide AnimatorSets, so each new transition can call
     * cancelAnimators before building its own.
     */
    val animateControl = PlayViewAnimateControl()

    companion object {
        private const val TAG = "PlaybackAudioFragment"
        private const val SETTINGS_TIPS_KEY = "key_tips_guide_change"
        // Compared with the player's play state in onResume; the same value 0 is the state in
        // which markListObserver only unlocks the time ruler.
        const val DEFAULT_INDEX = 0
    }

    /**
     * On every layout change of the root, the bottom-row widths are recomputed for the current
     * summary state and the wave, list and time areas are re-fitted, because the free height may
     * have changed. The activity check skips this once the fragment is detached.
     */
    val layoutChangeListener = object : WindowLayoutChangeListener() {
        override fun onLayoutChange(v: View?, rect: Rect, oldRect: Rect) {
            if (activity != null) {
                animateControl.applyBottomViewWidth(
                    viewBinding?.rootLayout,
                    bottomBinding,
                    viewModel.panelShowStatusLive.value?.hasSummary() == true
                )
                // No animation here: the layout has already jumped to its new size, so the areas
                // follow it at once.
                setWaveViewAndMarkListVisible(false)
            }
        }
    }

    /**
     * Rescales the empty-list icon to the empty layout's new size, but only while that layout is
     * visible; width and height are converted from px to dp and truncated to Int before being
     * passed.
     */
    val markEmptyChangeListener = object : WindowLayoutChangeListener() {
        override fun onLayoutChange(v: View?, rect: Rect, oldRect: Rect) {
            val activity = activity ?: return
            if (viewBinding?.emptyLayout?.visibility == View.VISIBLE) {
                viewBinding?.markEmptyIcon?.initImageResource()
                DebugUtil.e(
                    TAG,
                    "mMarkEmptyChangeListener"
                )
                viewBinding?.markEmptyIcon?.setScaleByEmptySize(
                    with(DensityUtil) { activity.px2dp(rect.width()) }.toInt(), with(DensityUtil) {
                        activity.px2dp(rect.height())
                    }.toInt(), "mMarkEmptyChangeListener"
                )
            }
        }
    }

    /**
     * The player's state: 0 lets the time ruler scroll; playing (2, 4) moves the wave to the play
     * position unless the seek bar is held; paused or stopped (3, 5) puts the wave back.
     */
    val markListObserver = Observer<Int> { state ->
        DebugUtil.i(TAG, "mPlayerState changed $state")
        // Any other state value matches no branch and leaves the wave untouched.
        when (state) {
            0 -> viewBinding?.waveRecyclerView?.setIsCanScrollTimeRuler(true)
            2, 4 -> if (viewModel.player.isTouchSeekbar.value != true) {
                viewBinding?.waveRecyclerView?.let {
                    it.setSelectTime(viewModel.getCurrentPosition())
                    it.setIsCanScrollTimeRuler(true)
                }
            }
            3, 5 -> restoreWavePosition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DebugUtil.i(TAG, "onCreate $this , savedInstanceState $savedInstanceState")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_playback_audio, container, false)
        viewBinding = LanvaTixBinding.bind(view)
        // MarkBinding is bound to the same inflated root as LanvaTixBinding, so both read views
        // from one hierarchy.
        bottomBinding = viewBinding?.root?.let { MarkBinding.bind(it) }

        // Both view models come from the parent fragment's store, so they are shared with the
        // parent and its other children and outlive this fragment's view; requireParentFragment
        // throws if the fragment is not nested.
        viewModel = ViewModelProvider(requireParentFragment()).get(
            PlaybackViewModel::class.java
        )
        recordViewModel = ViewModelProvider(requireParentFragment()).get(
            PlaybackConvertViewModel::class.java
        )

        val helper = BrowseFileGateway.getBrowseViewModel(activity as? AppCompatActivity)
        hostActivityHelper = helper
        // Marked only on a fresh start; on restore the flag keeps whatever the shared view model
        // already holds.
        if (savedInstanceState == null) {
            viewModel.isFirstIn = true
        }

        // The wave view receives the existing amplitudes and listeners before any observer is
        // registered, so it can draw at once with data already loaded. The scroll listener casts
        // the parent to PlaybackContainerFragment, which requires the parent to be of that type.
        viewBinding?.let { viewBinding ->
            viewBinding.waveRecyclerView?.apply {
                setIsCanScrollTimeRuler(viewModel.player.isTouchSeekbar.value != true)
                setAmplitudeList(viewModel.amplitudeListLive.value)
                setMaxAmplitudeSource(viewModel.amplitudeProvider)
                setDragListener(viewModel.seekListener)
                this.invalidate()
                this.addOnScrollListener(WaveScrollListener(requireParentFragment() as PlaybackContainerFragment, this))
            }
        }
        // Order matters: markAdapter must exist before initObserver refreshes the list and before
        // checkDialogShowStatus reopens dialogs through it.
        initWaveRecyclerView()
        initBottomView()
        initLayoutChangeListener()
        initObserver()
        checkDialogShowStatus(savedInstanceState)
        return viewBinding?.root
    }

    /**
     * The player is released only when the activity is finishing or the parent is being removed;
     * on a configuration change neither holds, so the player kept in the shared view model
     * survives the recreation. The isInitialized check covers a fragment destroyed before
     * onCreateView ever ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        val isFinishing = activity?.isFinishing
        val parentRemoving = parentFragment?.isRemoving
        DebugUtil.d(TAG, "onDestroy: isFinishing = $isFinishing, isRemoving = $parentRemoving")
        val needRelease = (activity?.isFinishing == true) || (parentFragment?.isRemoving == true)
        if (needRelease && ::viewModel.isInitialized) {
            viewModel.player.postRelease()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        DebugUtil.d(TAG, "onDestroyView")
        // playState is observed with observeForever, which is not tied to any lifecycle, so it has
        // to be removed here by hand or the observer would keep calling into this fragment after
        // its views are gone.
        viewModel.player.playState.removeObserver(markListObserver)
        releaseGuideAnim()
        // The showing flags are read before any dialog is dismissed, because dismissing makes
        // isShowing false and the saved state would then always be false.
        viewModel.markRenameDialogShow.value = markAdapter?.renameDialog?.dialog?.isShowing == true
        viewModel.markDialogShow = markAdapter?.deleteDialog?.isShowing == true
        markAdapter?.apply {
            renameDialog?.let {
                if (it.dialog?.isShowing == true) {
                    DebugUtil.i(
                        TAG, "releaseDialogs mRenameMarkDialog"
                    )
                    // The typed text and the mark being renamed are kept in the view model so
                    // checkDialogShowStatus can reopen the dialog with the same content after
                    // recreation.
                    viewModel.renameMarkContent = it.newContent.toString()
                    viewModel.renameMark = renameBean
                    dismissRenameDialog()
                }
            }
            deleteDialog?.let {
                if (it.isShowing) {
                    viewModel.dialogMark = deleteBean
                    dismissDeleteDialog()
                }
            }
            // The adapter's delete listener holds a reference to this fragment, so it is dropped
            // along with the view.
            deleteListener = null
        }
        // Also dismisses the adapter's popup; the rename and delete dialogs, already handled above
        // when showing, are dismissed a second time.
        dismissDialogs()
        // The helper gives up its views and its scroll listener so it no longer references the
        // destroyed hierarchy.
        scrollHelper?.let { helper ->
            helper.markView = null
            helper.dividerView = null
            val listener = helper.scrollListener
            if (listener != null) {
                helper.listView?.removeOnScrollListener(listener)
            }
            helper.scrollListener = null
            helper.listView = null
        }
        scrollHelper = null
        // Running animators are cancelled before the sets are dropped, so none keeps updating
        // views of the old layout.
        animateControl.cancelAnimators()
        animateControl.showAnimatorSet = null
        animateControl.hideAnimatorSet = null
        if (viewBinding?.waveRecyclerView != null) {
            viewBinding?.waveRecyclerView?.setDragListener(null)
        }
        viewBinding?.rootLayout?.removeOnLayoutChangeListener(layoutChangeListener)
        viewBinding?.emptyLayout?.removeOnLayoutChangeListener(markEmptyChangeListener)
        viewBinding?.markEmptyIcon?.release()
    }

    /**
     * When the play state equals DEFAULT_INDEX, the wave is moved to the player's current position
     * on return to the foreground, since the play-state observer only unlocks scrolling for that
     * state.
     */
    override fun onResume() {
        super.onResume()
        viewModel.player.playState.value?.let {
            if (it.toInt() == DEFAULT_INDEX) {
                viewBinding?.waveRecyclerView?.setSelectTime(viewModel.getCurrentPosition())
            }
        }
    }

    /**
     * The guide animation starts now unless the host reports a running child animation; in that
     * case the wave's layout is suppressed and AnimRunningObserver is registered on that LiveData
     * with the view lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val guideChangeData = BrowseFileGateway.getViewModelChildAnimRunning(hostActivityHelper)
        if (guideChangeData == null || guideChangeData.value != true) {
            startGuideAnim()
        } else {
            viewBinding?.waveRecyclerView?.suppressLayout(true)
            guideChangeData.observe(viewLifecycleOwner, Observer<Boolean>(AnimRunningObserver(this)))
        }
        val parentFragment = parentFragment
        (parentFragment as? PlaybackContainerFragment)?.let { scanFragment ->
            val state = scanFragment.viewModel?.notificationBtnStatusLive?.value?.isAddPictureMarking == true
            if (state) {
                val window = scanFragment.activity?.window
                val decorView = window?.decorView
                FollowDialogRestoreUtils.followDialogRestore(
                    decorView, true, PlaybackRestoreCallback(scanFragment)
                )
            }
        }
        // Created here, after onCreateView. Until then, scrollHelper?.updateVisibility in
        // showMarkViewAnim is skipped. onDestroyView drops its view references.
        scrollHelper = MarkListBottomLineHelper(
            bottomBinding?.viewLineMarkBottom,
            bottomBinding?.spaceBottomViewTop,
            viewBinding?.markListView
        )
    }

    /**
     * 是否全面屏音频页 true: 是， false:不是全面屏音频页
     */
    fun isFullAudioPage(): Boolean {
        // -1 is a sentinel. If rootLayout is null, location stays -1, which is <= 0, so the
        // method returns false.
        val location = intArrayOf(-1, -1)
        viewBinding?.rootLayout?.getLocationOnScreen(location)
        DebugUtil.d(TAG, "isFullAudioPage [${location[0]},${location[1]}]")
        // This branch covers a small window type or an x position of 0 or less; it returns true
        // only for x exactly 0.
        if (location[0] <= 0 || ScreenUtil.getWindowType(resources.configuration) == WindowType.SMALL) {
            return location[0] == 0   // 不在大屏模式或者小窗模式下，location[0] = 0 说明播放窗口在全面屏播放页
        }
        // Otherwise the page counts as full only if its x position equals the expected width: the
        // smaller of parentMaxWidth and percent times screen width, rounded. Example: percent 0.4
        // and screen width 2000 give 800.5, truncated to 800; with parentMaxWidth 700 the expected
        // width is 700, so x must be exactly 700.
        val parentMaxWidth: Int =
            resources.getDimensionPixelSize(com.renlano.common.R.dimen.sub_window_parent_max_width)
        val defaultWidth =
            BrowseFileGateway.getParentPercentDefault() * ScreenUtil.getRealScreenWidthContainSystemBars() + 0.5f
        // Adding 0.5 before toInt rounds half up for these positive values.
        var expectWidth = defaultWidth.toInt()
        // 取最大宽度与按比例计算宽度中的较小值
        expectWidth = if (parentMaxWidth <= expectWidth) parentMaxWidth else expectWidth
        DebugUtil.d(TAG, "isFullAudioPage, maxWidth=$parentMaxWidth, defaultWidth=$defaultWidth")
        return location[0] - expectWidth == 0       // 大屏模式下， location[0] - expectWidth = 0 说明播放窗口在全面屏播放页
    }

    /**
     * Reads the marks once and hands the same list to the adapter, which also receives
     * runOnResume, and to the wave view, so both show the same marks; the observers pass null for
     * the runnable.
     */
    fun refreshMarkList(runOnResume: Runnable?) {
        val mMarkDataList = viewModel.markManager.marks.value
        markAdapter?.setData(mMarkDataList, runOnResume)
        val waveView = viewBinding?.waveRecyclerView
        if (waveView != null) {
            waveView.setMarkTimeList(mMarkDataList)
        }
    }

    /**
     * Only a restored fragment reopens dialogs; their flags and content were saved into the view
     * model by onDestroyView, which outlives the view.
     */
    private fun checkDialogShowStatus(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            DebugUtil.i(
                TAG, "checkDialogShowStatus not from restore, no need to check Dialog Show"
            )
            return
        }
        if (viewModel.markRenameDialogShow.value == true) {

            DebugUtil.i(
                TAG, "checkDialogShowStatus mMarkRenameDialogShow"
            )
            markAdapter?.showRenameDialog(
                activity, viewModel.renameMark, viewModel.renameMarkContent
            )
        }
        if (viewModel.markDialogShow) {
            markAdapter?.showDeleteDialog(activity, viewModel.dialogMark)
        }
    }

    /**
     * Both listeners are removed again in onDestroyView.
     */
    private fun initLayoutChangeListener() {
        viewBinding?.rootLayout?.addOnLayoutChangeListener(layoutChangeListener)
        viewBinding?.emptyLayout?.addOnLayoutChangeListener(markEmptyChangeListener)
    }

    /**
     * Builds markAdapter and attaches it to markListView with a vertical LinearLayoutManager and a
     * bottom item decoration.
     */
    private fun initWaveRecyclerView() {
        markAdapter = MarkListAdapter(
            requireContext(),
            true,
            true,
            true,
            true
        ).apply {
            deleteListener = LanvaTixListener(this@PlaybackAudioFragment)
            moreListener = LanvaTixListener(this@PlaybackAudioFragment)
            // The rename listener is the same seekListener object the wave view receives as its
            // drag listener.
            renameListener = viewModel.seekListener
        }

        viewBinding?.markListView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = markAdapter
            with(ViewUtils) { addItemDecorationBottom(com.renlano.common.R.dimen.card_margin_top_buttom) }
        }
    }

    /**
     * All five bottom-row views report to onClick and get the animated press background.
     */
    private fun initBottomView() {
        bottomBinding?.layoutTransferText?.setOnClickListener(this)
        bottomBinding?.layoutMarkList?.setOnClickListener(this)
        bottomBinding?.layoutMark?.setOnClickListener(this)
        bottomBinding?.layoutMarkPhoto?.setOnClickListener(this)
        bottomBinding?.layoutSummary?.setOnClickListener(this)
        bottomBinding?.layoutTransferText?.let {
            with(ViewUtils) { it.setAnimatePressBackground() }
        }
        bottomBinding?.layoutMarkList?.let {
            with(ViewUtils) { it.setAnimatePressBackground() }
        }
        bottomBinding?.layoutMark?.let {
            with(ViewUtils) { it.setAnimatePressBackground() }
        }
        bottomBinding?.layoutMarkPhoto?.let {
            with(ViewUtils) { it.setAnimatePressBackground() }
        }
        bottomBinding?.layoutSummary?.let {
            with(ViewUtils) { it.setAnimatePressBackground() }
        }
    }

    private fun initObserver() {
        // 首次回调标记，由观察者内部更新
        val isFirstObserve = Ref.BooleanRef()
        isFirstObserve.element = true
        // The first value lays the areas out without animation; later changes animate.
        viewModel.showMarkList.observe(viewLifecycleOwner) {
            setWaveViewAndMarkListVisible(!isFirstObserve.element)
            isFirstObserve.element = false
        }
        // Adding and renaming change the list in place and report through the edit state: the
        // list, or its empty view, shows what it now holds.
        viewModel.markEditStateLive.observe(viewLifecycleOwner) {
            refreshMarkList(null)
            setWaveViewAndMarkListVisible(false)
        }
        // The mark row is always requested visible here; only the summary button depends on
        // whether the panel status has a summary.
        viewModel.panelShowStatusLive.observe(viewLifecycleOwner) { setMarkLayoutVisible(true, it.hasSummary()) }
        // Read or deleted marks: the list, or its empty view when there are none.
        viewModel.markManager.marks.observe(viewLifecycleOwner) {
            refreshMarkList(null)
            setWaveViewAndMarkListVisible(false)
        }
        viewModel.amplitudeListLive.observe(viewLifecycleOwner) { viewBinding?.waveRecyclerView?.setAmplitudeList(it) }
        // A null duration is passed on as 0.
        viewModel.player.durationLive.observe(viewLifecycleOwner) { viewBinding?.waveRecyclerView?.setTotalTime(it ?: 0L) }
        // While the user drags the wave (timer status 1) it is left where the finger puts it.
        viewModel.player.curTime.observe(viewLifecycleOwner) {
            if (viewModel.player.timerStatus != 1) {
                viewBinding?.waveRecyclerView?.setSelectTime(it ?: 0L)
            }
        }
        // Removed by hand in onDestroyView, since observeForever has no owner to remove it.
        viewModel.player.playState.observeForever(markListObserver)
    }

    /**
     * The transfer-text button shows only when the mark detail is shown and the speech-to-text
     * feature is loaded. The summary button is touched only when its visibility must change: if it
     * is GONE and should show, widths are reapplied and it becomes VISIBLE; if it is already
     * VISIBLE, nothing happens. The mark list's width percent and horizontal padding are then
     * reread from resources.
     */
    fun setMarkLayoutVisible(isShowMarkListDetail: Boolean, isShowSummary: Boolean) {
        DebugUtil.i(
            TAG,
            "setVisibleLayoutMarkAndMarkList visible = $isShowMarkListDetail, hasSummary =$isShowSummary"
        )
        viewBinding?.let { view ->
            bottomBinding?.let { bottomBinding ->
                bottomBinding.layoutTransferText.visibility = if (isShowMarkListDetail && FunctionOption.loadSpeechToTextFeature()) View.VISIBLE else View.GONE
                val isSummaryShow = isShowMarkListDetail && isShowSummary
                val isSummaryVisible = bottomBinding.layoutSummary.visibility == View.VISIBLE
                if (isSummaryVisible != isSummaryShow) {
                    animateControl.applyBottomViewWidth(
                        viewBinding?.rootLayout, bottomBinding, isShowSummary
                    )
                    bottomBinding.layoutSummary.visibility =
                        if (isSummaryShow) View.VISIBLE else View.GONE
                }
                bottomBinding.layoutMark.visibility = if (isShowMarkListDetail) View.VISIBLE else View.GONE
                bottomBinding.layoutMarkPhoto.visibility = if (isShowMarkListDetail) View.VISIBLE else View.GONE
                bottomBinding.layoutMarkList.visibility = if (isShowMarkListDetail) View.VISIBLE else View.GONE

                val list: COUIRecyclerView = view.markListView
                val typedValue = TypedValue()
                // resolveRefs is true, so a dimen that points to another resource yields the final
                // float.
                resources.getValue(R.dimen.screen_width_percent_parentchild, typedValue, true)
                val widthPercentValue = typedValue.float
                DebugUtil.d(TAG, "widthPercentValue = $widthPercentValue")
                with(ViewUtils) { list.updateConstraintPercentWidth(widthPercentValue) }
                val padding = resources.getDimensionPixelSize(R.dimen.play_mark_list_padding_horizontal)
                list.setPadding(padding, list.paddingTop, padding, list.paddingBottom)
            }
        }
    }

    /**
     * Hiding and cancelling happen only while the animation runs; the drawable is cleared in every
     * case.
     */
    fun releaseGuideAnim() {
        val animView = guideAnimView
        if (animView != null) {
            if (animView.isAnimating) {
                animView.cancelAnimation()
                animView.visibility = View.GONE
                DebugUtil.d(TAG, "releaseGuideAnim")
            }
            animView.setImageDrawable(null)
        }
    }

    /**
     * Returns early when the fragment is not added or a binding is missing. Index 0 of the fit
     * result drives the wave visibility and its top space, index 1 chooses the show or hide mark
     * transition, and index 2 drives the time area and the single-line current time.
     */
    fun setWaveViewAndMarkListVisible(doAnim: Boolean) {
        if (!isAdded) {
            DebugUtil.i(
                TAG,
                "setShowOrHideWaveViewAndMarkListView isAdded is false"
            )
            return
        }
        val view = viewBinding ?: return
        val binding = bottomBinding ?: return
        val markAreaLayoutResults: BooleanArray = getShowOrHideWaveViewAndMarkListView(view, binding)

        val isLanvaTixMaxTimeGoneIsOk = markAreaLayoutResults[0]
        val isMaxTimeGoneIsOk = markAreaLayoutResults[1]
        val isMarkListGoneIsOk = markAreaLayoutResults[2]

        //波形区域上间隔
        val waveAreaTopSpace = if (isLanvaTixMaxTimeGoneIsOk) {
            // The top space is reserved only when the wave fits; otherwise it collapses to 0.
            animateControl.calcBottomHeight(true)
        } else {
            0
        }
        with(ViewUtils) { view.miniRecordSpace.updateConstraintHeight(waveAreaTopSpace) }

        if (isMarkListGoneIsOk) {
            view.currentTimeView.setSingleLine(true)
            view.currentTimeView.ellipsize = TextUtils.TruncateAt.END
        }
        //波形区域显示或隐藏
        view.waveGradientView.visibility = if (isLanvaTixMaxTimeGoneIsOk) View.VISIBLE else View.GONE
        view.waveRecyclerView.visibility = if (isLanvaTixMaxTimeGoneIsOk) View.VISIBLE else View.GONE
        //时间区域显示或隐藏
        view.timeLayout.visibility = if (isMarkListGoneIsOk) View.VISIBLE else View.GONE
        if (isMaxTimeGoneIsOk) {
            showMarkViewAnim(doAnim, binding, view)
        } else {
            hideMarkViewAnim(doAnim, binding, view)
        }
    }

    /**
     * 根据剩余高度计算各区域是否显示，返回 [波形区域, 书签列表, 时间区域]
     */
    private fun getShowOrHideWaveViewAndMarkListView(view: LanvaTixBinding?, binding: MarkBinding?): BooleanArray {
        if (view == null || binding == null) {
            // Without bindings every area is reported as fitting.
            return booleanArrayOf(true, true, true)
        }
        var isShowMarkList = viewModel.showMarkList.value == true
        val waveViewBottomSpaceHeight = resources.getDimensionPixelOffset(R.dimen.play_fragment_bottom_space)
        val surplusHeight: Int = getSurplusHeight(view, binding, waveViewBottomSpaceHeight)
        // The wave's top height depends on whether the list is requested, so the wave height is
        // computed for that case.
        val lanvaTixTopHeight = animateControl.calcBottomHeight(isShowMarkList)
        val waveHeight = resources.getDimensionPixelOffset(
            com.renlano.common.R.dimen.common_wave_view_margin_top
        ) + lanvaTixTopHeight
        val maxTimeHeight = resources.getDimensionPixelOffset(
            com.renlano.common.R.dimen.common_max_time_layout_height
        )
        // 0 when the list is not requested, so then only the wave and the time area compete for
        // the height.
        val markListItemHeight: Int = getMarkListItemHeight(isShowMarkList, view)

        val isShowWave: Boolean
        val isShowTime: Boolean
        if (surplusHeight - waveHeight - maxTimeHeight - markListItemHeight > 0) {
            isShowTime = true
            isShowWave = true
        } else {
            val heightWithoutWave = surplusHeight - maxTimeHeight
            if (isShowMarkList) {
                isShowMarkList = heightWithoutWave - markListItemHeight > 0
                isShowTime = isShowMarkList || heightWithoutWave > 0
            } else {
                isShowTime = heightWithoutWave > 0
            }
            isShowWave = false
        }
        return booleanArrayOf(isShowWave, isShowMarkList, isShowTime)
    }

    /**
     * One item plus the list's own vertical margins, the least height needed to show a single row.
     */
    private fun getMarkListItemHeight(isShowMarkList: Boolean, view: LanvaTixBinding): Int {
        return if (isShowMarkList) {
            val itemHeight = view.markListView.resources.getDimensionPixelOffset(
                com.renlano.lanvatix.R.dimen.mark_item_height
            )
            val topMarginHeight = view.markListView.marginTop
            val bottomMarginHeight = view.markListView.marginBottom
            itemHeight + topMarginHeight + bottomMarginHeight
        } else {
            0
        }
    }

    /**
     * Free height is the root's height minus the bottom space and, unless the mark row is GONE,
     * its height and margins. Before the first layout the root height is 0, so the result is
     * negative and every area is reported as not fitting until the layout listener runs.
     */
    private fun getSurplusHeight(view: LanvaTixBinding, binding: MarkBinding, waveViewBottomSpaceHeight: Int): Int {
        //剩余空间大小
        val topHeight = binding.layoutMark.run {
            if (visibility == View.GONE) {
                0
            } else {
                height + marginTop + marginBottom
            }
        }
        val allHeight = view.rootLayout.height
        val bottomHeight = waveViewBottomSpaceHeight + topHeight
        val surplusHeight = allHeight - bottomHeight
        return surplusHeight
    }

    /**
     * Cancels running transitions, then either plays one AnimatorSet (wave height, time-area
     * offset, list fade and divider alpha together) or applies the end state directly.
     */
    private fun hideMarkViewAnim(doAnim: Boolean, binding: MarkBinding, view: LanvaTixBinding) {
        DebugUtil.i("PlayViewAnimateControl", "hideMarkViewAnim: doAnim=$doAnim")
        animateControl.cancelAnimators()
        if (doAnim) {
            val animators = ArrayList<Animator>()
            val endHeight = animateControl.calcBottomHeight(false)
            //波形区域高度不是目标高度时添加高度动画
            if (view.waveGradientView.measuredHeight != endHeight) {
                val timeLayoutAnimator = animateControl.createHeightAnimator(
                    view.waveGradientView,
                    view.waveGradientView.height,
                    endHeight,
                    50L,
                    500L
                )
                if (timeLayoutAnimator != null) {
                    animators.add(timeLayoutAnimator)
                }
            }

            //时间区域顶部的偏移量
            val markListTopMargin = animateControl.computeMarkOffset(
                view,
                binding.spaceBottomViewTop,
                false,
                endHeight
            )
            val markListContainerAnimator = animateControl.createWidthAnimator(
                view.timeLayout,
                view.timeLayout.marginTop,
                markListTopMargin,
                50L,
                500L
            )
            //如果收起动画效果不为空则添加，否则不添加
            if (markListContainerAnimator != null) {
                animators.add(markListContainerAnimator)
            }
            //隐藏书签列表并新增收起动画
            animators.addAll(
                animateControl.createMarkFadeAnimators(
                    view,
                    false,
                    false
                )
            )
            //书签分割线的隐藏
            if (binding.viewLineMarkBottom.visibility == View.VISIBLE) {
                // The divider fades to alpha 0 over 180 ms after a 50 ms delay, shorter than the
                // 500 ms used for the other parts.
                val endValue = 0.0f
                val lineAnimator = animateControl.createFloatAnimator(
                    binding.viewLineMarkBottom,
                    binding.viewLineMarkBottom.alpha,
                    endValue,
                    50L,
                    180L
                )
                if (lineAnimator != null) {
                    lineAnimator.addListener(
                        BottomLineAnimatorListener(
                            binding,
                            binding
                        )
                    )
                    animators.add(lineAnimator)
                }
            }

            //执行收起动画效果
            if (animators.isNotEmpty()) {
                val animatorSet = AnimatorSet()
                animateControl.hideAnimatorSet = animatorSet
                animatorSet.playTogether(animators)
                animateControl.hideAnimatorSet?.start()
            }
        } else {
            // The non-animated branch sets the end state at once: time-area offset, divider hidden
            // with its alpha reset to 1, list and empty view GONE, and the wave height at its
            // collapsed value.
            val lanvaTixTopHeight = animateControl.calcBottomHeight(false)
            val markListTopMargin = animateControl.computeMarkOffset(
                view,
                binding.spaceBottomViewTop,
                false,
                lanvaTixTopHeight
            )
            (view.timeLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin = markListTopMargin
            // Reassigning layoutParams makes the view request a new layout, so the changed top
            // margin takes effect.
            view.timeLayout.layoutParams = view.timeLayout.layoutParams
            binding.viewLineMarkBottom.visibility = View.INVISIBLE
            binding.viewLineMarkBottom.alpha = 1.0f
            view.markListView.visibility = View.GONE
            view.emptyLayout.visibility = View.GONE
            with(ViewUtils) { view.waveGradientView.updateConstraintHeight(lanvaTixTopHeight) }
        }
    }

    /**
     * afterAction runs after the animation ends, or at once without animation: with no marks it
     * scrolls the empty view to the bottom, otherwise it lets scrollHelper update the bottom
     * divider. The animated variant uses 400 ms with no delay.
     */
    private fun showMarkViewAnim(doAnim: Boolean, binding: MarkBinding, view: LanvaTixBinding) {
        val noMarkData = viewModel.markManager.marks.value.isNullOrEmpty()
        val afterAction: () -> Unit = {
            if (noMarkData) {
                view.emptyScroller.fullScroll(View.FOCUS_DOWN)
            } else {
                scrollHelper?.updateVisibility("showMarkViewAnim")
            }
        }
        DebugUtil.i(
            "PlayViewAnimateControl", "showMarkViewAnim: noMarkData=$noMarkData, doAnim=$doAnim"
        )
        animateControl.cancelAnimators()
        //执行展开动画效果
        if (doAnim) {
            val spaceView = binding.spaceBottomViewTop
            val showMarkList = !noMarkData
            val animators = ArrayList<Animator>()
            val waveDuration = NumberConstant.NUMBER_L400
            //波形区域的展开
            val endHeight = animateControl.calcBottomHeight(true)
            val timeLayoutAnimator = animateControl.createHeightAnimator(
                view.waveGradientView,
                view.waveGradientView.height,
                endHeight,
                0L,
                waveDuration
            )
            if (timeLayoutAnimator != null) {
                animators.add(timeLayoutAnimator)
            }
            //时间区域的移动动画
            val startTopMargin = view.timeLayout.marginTop
            val markListTopMargin = animateControl.computeMarkOffset(view, spaceView, true, endHeight)
            val markListContainerAnimator = animateControl.createWidthAnimator(
                view.timeLayout,
                startTopMargin,
                markListTopMargin,
                0L,
                waveDuration
            )
            if (markListContainerAnimator != null) {
                animators.add(markListContainerAnimator)
            }
            // The fade animators are told whether there are marks, so either the list or the empty
            // view is faded in.
            animators.addAll(animateControl.createMarkFadeAnimators(view, true, showMarkList))
            if (animators.isNotEmpty()) {
                val animatorSet = AnimatorSet()
                animateControl.showAnimatorSet = animatorSet
                // doOnEnd is attached before start; if no animator was created, no set starts and
                // afterAction does not run on this path.
                animatorSet.doOnEnd { afterAction() }
                animateControl.showAnimatorSet?.playTogether(animators)
                animateControl.showAnimatorSet?.start()
            }
        } else {
            //波形区域上间隔
            val lanvaTixTopHeight: Int = animateControl.calcBottomHeight(true)
            val markListTopMargin = animateControl.computeMarkOffset(view, binding.spaceBottomViewTop, true, lanvaTixTopHeight)
            (view.timeLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin = markListTopMargin
            view.timeLayout.layoutParams = view.timeLayout.layoutParams
            view.markListView.visibility = if (!noMarkData) View.VISIBLE else View.GONE
            view.emptyLayout.visibility = if (noMarkData) View.VISIBLE else View.GONE
            with(ViewUtils) { view.waveGradientView.updateConstraintHeight(lanvaTixTopHeight) }
            afterAction.invoke()
        }
    }

    /**
     * Three early exits: the speech-to-text feature is off, the tip was already shown, or
     * multi-window mode, which also records the tip as shown so it is not tried again.
     */
    fun startGuideAnim() {
        if (!FunctionOption.loadSpeechToTextFeature()) {
            DebugUtil.d(TAG, "startGuideAnim loadSpeechToTextFeature false return")
            return
        }
        val tipUtil = TipUtil.Companion
        if (tipUtil.hasShowTip(SETTINGS_TIPS_KEY)) {
            DebugUtil.d(TAG, "startGuideAnim hasShowTip return")
            return
        }
        if (isInMultiWindowMode()) {
            DebugUtil.d(TAG, "startGuideAnim isInMultiWindowMode return")
            tipUtil.saveShowedTip(SETTINGS_TIPS_KEY)
            return
        }
        // The stub is inflated only once per binding; the inflated view is kept if it is an
        // EffectiveAnimationView.
        viewBinding?.viewStubProxy?.let {
            if (!it.isInflated) {
                guideAnimView = it.viewStub?.inflate() as? EffectiveAnimationView
            }
        }
        guideAnimView?.let { animView ->
            if (BaseApplication.sIsRTLanguage) {
                animView.setAnimation("guide_rtl.json")
            } else {
                animView.setAnimation("guide.json")
            }
            animView.visibility = View.VISIBLE
            animView.clearAnimation()
            animView.playAnimation()
            // checkShow receives a supplier of the current animation view and releaseGuideAnim as
            // its callback, together with this fragment's lifecycle.
            tipUtil.checkShow(
                { guideAnimView },
                SETTINGS_TIPS_KEY,
                null,
                this.lifecycle,
                isInMultiWindowMode(),
                { releaseGuideAnim() }
            )
        }
    }

    /**
     * Moves the wave to the player's position and stops any fling before re-enabling the time
     * ruler, so a running scroll does not carry it away from that position.
     */
    fun restoreWavePosition() {
        viewBinding?.let { binding ->
            binding.waveRecyclerView?.let {
                it.setSelectTime(viewModel.getCurrentPosition())
                it.stopScroll()
                it.setIsCanScrollTimeRuler(true)
            }
        }
    }

    fun dismissDialogs() {
        markAdapter?.run {
            dismissPopup()
            dismissRenameDialog()
            dismissDeleteDialog()
        }
    }

    /**
     * Each bottom-row click is forwarded to the view with the matching id in the host activity;
     * with no activity or no such view the click is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_transfer_text -> {
                activity?.findViewById<View>(R.id.layout_transfer_text_activity)?.callOnClick()
            }

            R.id.layout_mark -> {
                DebugUtil.d(TAG, "onClick layout_mark:")
                activity?.findViewById<View>(R.id.layout_mark_activity)?.callOnClick()
            }

            R.id.layout_mark_photo -> {
                DebugUtil.d(TAG, "onClick layout_mark_photo:")
                activity?.findViewById<View>(R.id.layout_mark_photo_activity)?.callOnClick()
            }

            R.id.layout_mark_list -> {
                activity?.findViewById<View>(R.id.layout_mark_list_activity)?.callOnClick()
            }

            R.id.layout_summary -> {
                activity?.findViewById<View>(R.id.layout_summary_activity)?.callOnClick()
            }

            else -> {}
        }
    }
}
