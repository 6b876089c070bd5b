/*
 * Runs the screen for trimming a recording. Arguments are copied once into an activity-scoped view
 * model, whose player then drives the timer text and the scrolling waveform ruler. Input from the
 * preview bar handles, wave touches, flings and the play button flows back through the player.
 * Ruler positions pass through checkTimeRange, which snaps times outside the ruler's start and end
 * records onto the nearest edge. Layout callbacks recompute which panels fit on screen. Dialog
 * state held in EditViewUtils is copied into the view model in onDestroy, so a recreated fragment
 * can reopen the save or saving dialog.
 */
package editrecord

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.isVisible
import androidx.core.view.marginStart
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.renlano.base.BaseApplication
import com.renlano.base.backpressed.OnBackPressedListener
import com.renlano.base.ext.allNotNull
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.ext.getValueWithDefault
import com.renlano.base.ext.title
import com.renlano.base.splitwindow.OnFragmentFoldStateChangedListener
import com.renlano.base.userchange.OnFragmentUserChangeListener
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil.getFloatValue
import com.renlano.base.utils.StatusBarUtil
import com.renlano.base.utils.TimeUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.fileobserve.MultiFileObserver
import com.renlano.common.fileobserve.OnFileEventListener
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.TimeSetUtils
import com.renlano.common.utils.ViewUtils
import com.renlano.common.utils.ViewUtils.addItemDecoration
import com.renlano.common.utils.ViewUtils.fixTextFlash
import com.renlano.common.utils.ViewUtils.updateConstraintPercentWidth
import com.renlano.editrecord.R
import com.renlano.editrecord.views.dialog.SaveCutNewFileDialog
import com.renlano.editrecord.views.preview.GloblePreViewBar
import com.renlano.editrecord.views.wave.EditWaveRecyclerView
import com.support.appcompat.R as SupportR
import databinding.EditRecordBinding
import fensavan.EditViewAnimationControl
import app.audio.EditViewUtils
import app.audio.PlayPauseAccessibilityDelegate
import app.audio.DurationAccessibilityDelegate
import app.audio.SaveClipCallback
import app.markList.MarkListAdapter
import app.notification.NotificationBridge
import playback.PlaybackHolder
import player.TimerTickCallback
import listener.ProgressListener
import com.renlano.lanvatix.R as WaveR
import com.renlano.common.R as CommonR
import kotlin.math.min

/**
 * Implements four listener interfaces so the host can forward user switches, file system events,
 * back presses and fold changes; each handler below passes the event on to the view model, the
 * player, the dialogs or the animation control.
 */
class EditRecordFragment : Fragment(), OnFragmentUserChangeListener,
    OnFileEventListener, OnBackPressedListener, OnFragmentFoldStateChangedListener {

    /**
     * Scoped to the activity, so its selection, arguments and dialog flags outlive this fragment's
     * view and instance; onViewCreated and onDestroy rely on that to restore state instead of
     * reading arguments again.
     */
    val viewModel: EditRecordViewModel by activityViewModels()
    /**
     * Main-thread handler whose pending callbacks and messages are all dropped in onDestroy.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var binding: EditRecordBinding? = null
    @JvmField var lastTickTime = 0L

    @JvmField var adapter: MarkListAdapter? = null
    /**
     * True between onResume and onPause; onFileObserver reacts to deletions only while this is
     * false.
     */
    var isOnResume = false
    /**
     * Set while a preview bar handle is held, from onSegmentStart to onSegmentEnd, so
     * WaveScrollListener.onScrolled ignores ruler scrolls during that drag.
     */
    @JvmField var isDragging = false
    /**
     * Holds the selection end as it was when a handle drag began.
     */
    @JvmField var touchDownTime = 0L
    /**
     * Cleared in onDestroy, with its fragment reference set to null first.
     */
    @JvmField var controller: DialogDismissListener? = null
    var saveMenuItem: MenuItem? = null
    /**
     * Its mode follows the fold state, and its two animator sets are cancelled and released in
     * onDestroyView.
     */
    val viewAnimationControl = EditViewAnimationControl()

    /**
     * Runs when the permission activity reports that all permissions are granted. It reads marks
     * only if audio access is now present, amplitudes are known not to be ready, and onViewCreated
     * did not already start a read, so the read is not started twice.
     */
    val permissionGrantedListener: () -> Unit = {
        DebugUtil.d(TAG, "onPermissionAllGranted")
        if (PermissionUtils.hasReadAudioPermission()) {
            // True only when isAmpReady holds exactly false; a null value does not count.
            val isNotPrepareAmplitudeAndMark = viewModel.isAmpReady.value == false
            DebugUtil.d(
                TAG,
                "isNotPrepareAmplitudeAndMark:${isNotPrepareAmplitudeAndMark}  isReadMarkTag:$isReadMarkTag"
            )
            if (isNotPrepareAmplitudeAndMark && !isReadMarkTag) {
                DebugUtil.d(TAG, "mPermissionGrantedListener  readMarkTag")
                viewModel.readMarkTag()
            }
        }
    }

    /**
     * Bridges the preview bar's gestures to the player: a press pauses the timer, a body drag
     * moves the play position, and handle drags (direction 1 for the start, 2 for the end) rewrite
     * the selection and may pull the position inside it.
     */
    val previewBarListener = object : GloblePreViewBar.PreViewBarListener {
        // Captured at onSegmentStart; true when the player was neither playing nor paused, and
        // then the play position follows the handle during and after the drag.
        var isPauseWhenTouchDown = false

        // Only moves the displayed position while dragging; the actual seek happens once, in
        // onDragEnd.
        override fun onDragging(time: Long) {
            viewModel.isEditing = true
            viewModel.player.setCurrentTime(time)
        }

        // Clears the player's seek state before seeking so the drop point takes effect, then ends
        // the seek gesture begun in onPressed.
        override fun onDragEnd(time: Long) {
            viewModel.player.resetSeekState()
            viewModel.isEditing = true
            viewModel.player.seekTime(time)
            viewModel.player.onSeekTouchEnd()

            CuttingStaticsUtil.addTrimDragPreview()
        }

        // While playing or paused, the tick timer and the ruler's scrolling are halted so timer
        // ticks do not fight the drag.
        override fun onPressed() {
            viewModel.player.onSeekTouchStart()
            if (viewModel.player.isPlayingOrPaused) {
                viewModel.player.stopTimer()
                stopWaveScroll()
            }
        }

        // Each handle move writes the new edge into the selection live data at once; when the
        // player was idle at touch down, the position seeks along with the handle. Operations are
        // enabled because the selection has now changed.
        override fun onSegmentUpdate(direction: Int, time: Long) {
            when (direction) {
                1 -> viewModel.clipStartDuration.value = time
                2 -> viewModel.clipEndDuration.value = time
            }
            if (isPauseWhenTouchDown) {
                viewModel.isEditing = true
                viewModel.player.seekWhileDragging(time)
            }
            EditViewUtils.setOpEnabled(true, binding, viewModel)
        }

        override fun onSegmentStart(direction: Int, time: Long) {
            DebugUtil.i(TAG, "Fragment onTouchDownOnBar,direction=$direction, time=$time")
            isDragging = true
            // getValueWithDefault supplies the default when no end has been set yet.
            touchDownTime = viewModel.clipEndDuration.getValueWithDefault()
            isPauseWhenTouchDown = !viewModel.player.isPlayingOrPaused
            if (isPauseWhenTouchDown) {
                viewModel.isEditing = true
                viewModel.player.setCurrentTime(time)
                binding?.previewBar?.setMiddleLineFollowDragBar(true)
            }
        }


        // Finalizes a handle drag. Start handle example: position 4000 ms, handle dropped at 6000
        // gives position < time, so the player seeks to 6000 and the position stays inside the new
        // selection; dropping at 3000 leaves it at 4000. The end handle mirrors this for positions
        // past the new end. A player idle at touch down is seeked to the drop point in any case,
        // and isDragging is reset last.
        override fun onSegmentEnd(direction: Int, time: Long) {
            DebugUtil.i(
                TAG,
                "onTouchUpOnBar,direction=$direction, time=$time,isPauseWhenTouchDown=$isPauseWhenTouchDown"
            )
            val position = viewModel.currentPosition()
            when (direction) {
                1 -> {
                    viewModel.clipStartDuration.value = time
                    if (position < time) {
                        viewModel.isEditing = true
                        viewModel.player.seekTime(time)
                    }
                    CuttingStaticsUtil.doCutStart()
                }

                2 -> {
                    viewModel.clipEndDuration.value = time
                    if (position > time) {
                        viewModel.isEditing = true
                        viewModel.player.seekTime(time)
                    }
                    CuttingStaticsUtil.doCutEnd()
                }
            }
            if (isPauseWhenTouchDown) {
                viewModel.isEditing = true
                viewModel.player.seekTime(time)
                binding?.previewBar?.setMiddleLineFollowDragBar(false)
            }
            isDragging = false
        }
    }

    /**
     * Refreshes the large timer through updateCurrentTimeText, then writes the same time, with its
     * spoken description, into the currentTime view.
     */
    fun updateEndTimeText(timeMs: Long) {
        updateCurrentTimeText(timeMs)
        binding?.currentTime?.apply {
            contentDescription = TimeUtils.getContentDescriptionForTimeDuration(timeMs)
            text = timeMs.durationInMsFormatTimeExclusive()
        }
    }

    /**
     * Formats the time for the timer view, which receives the string through fixTextFlash rather
     * than a direct text assignment.
     */
    fun updateCurrentTimeText(timeMs: Long) {
        val currentTime = TimeUtils.getFormatTimeByMillisecond(timeMs)
        binding?.timerView?.let {
            it.fixTextFlash(currentTime)
        }
    }

    /**
     * The play button: clicks within 700 ms of the last one are dropped; a play from at or after
     * the selection's end starts again at its start.
     */
    val onClickListener = View.OnClickListener { view ->
        val elapsedRealtime = SystemClock.elapsedRealtime()
        if (elapsedRealtime - lastPlayClickTime < 700L) {
            return@OnClickListener
        }
        lastPlayClickTime = elapsedRealtime
        if (view.id == R.id.red_circle_icon) {
            // Restart rule traced: selection 2000 to 8000 ms, player stopped with curTime 8000;
            // 8000 >= 8000, so it seeks to 2000 before playBtnClick starts playback.
            if (!viewModel.player.isPlayingOrPaused &&
                viewModel.player.curTime.getValueWithDefault() >= viewModel.clipEndDuration.getValueWithDefault()
            ) {
                viewModel.player.seekTime(viewModel.clipStartDuration.getValueWithDefault())
            }
            viewModel.player.playBtnClick()
            PermissionUtils.checkNotificationPermission(activity)
        }
    }
    /**
     * Read by onClickListener for the 700 ms filter; starts at 0 so the first tap passes.
     */
    private var lastPlayClickTime = 0L

    /**
     * Rebuilds everything sized by the configuration: the ruler is set up again and returned to
     * the current position, the root is relaid, views and accessibility delegates are recreated,
     * and default selection bounds are filled only if still missing. The responsive UI config is
     * told last, after the superclass.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugUtil.i(TAG, "onConfigurationChanged $newConfig")
        activity?.let {
            binding?.rulerView?.notifyDataChanged()
            setupWaveRecycler()
            binding?.rulerView?.setSelectTime(viewModel.currentPosition())
        }
        requestRootLayout()
        setupViews();
        initDefaultTimes(viewModel.player.getDuration())
        super.onConfigurationChanged(newConfig)
        var responsiveUiConfig = ResponsiveUIConfig.getDefault(context);
        responsiveUiConfig.onActivityConfigChanged(newConfig);
    }

    /**
     * Inflates through data binding and installs the timer tick callback before returning the
     * root; the callback is removed again in onDestroyView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.edit_record_layout, container, false)
        DebugUtil.i(
            TAG, " onCreateView  ----------(null == rootView):" + (null == binding?.root)
                    + " mEditViewModel " + viewModel + " ------------"
        )
        binding?.setViewModel(viewModel)

        viewModel.player.timerTickListener = object : TimerTickCallback {
            override fun refreshTimerTick(newTime: Long) {
                DebugUtil.d(TAG, "refreshTimerTick: newTime = $newTime")
                // Ticks can run past the end: the ruler scrolls to at most the duration, so with
                // duration 30000 a tick of 30040 scrolls to 30000, while the player's current and
                // refresh times keep the raw 30040.
                val updateTime = min(newTime, viewModel.player.getDuration())

                binding?.rulerView?.startSmoothScroll(updateTime)
                // A timer-driven update, so isEditing is cleared, unlike the gesture paths that
                // set it true.
                viewModel.isEditing = false
                viewModel.player.setCurrentTime(newTime)
                viewModel.player.refreshTime = newTime
            }
        }
        binding?.setClickListener(onClickListener)
        return binding?.root
    }

    /**
     * Order matters: syncAlertDialogState copies the save dialog's name and visibility into the
     * view model before that dialog is dismissed, and isClipping records whether a saving dialog
     * or a pending message 1 on EditViewUtils.handler existed before both are cleared.
     * onViewCreated reads these flags to reopen the dialogs on a recreated fragment.
     */
    override fun onDestroy() {
        DebugUtil.e(TAG, "onDestroy ")
        // Detaches the ruler's callbacks so it keeps no lambdas that capture this fragment.
        binding?.rulerView?.apply {
            setDragListener(null)
            onTouchDownOnWaveBar = null
            onTouchUpOnWaveBar = null
        }
        binding?.colorLoadLayout?.visibility = View.GONE
        controller?.let {
            if (it.fragment != null) {
                it.fragment = null
            }
            controller = null
        }
        EditViewUtils.cancelDialog?.dismiss()
        EditViewUtils.cancelDialog = null
        syncAlertDialogState()
        EditViewUtils.saveDialog?.dismiss()
        EditViewUtils.saveDialog = null
        viewModel.isClipping.value = EditViewUtils.loadingDialog?.isShowing() == true ||
                EditViewUtils.handler.hasMessages(1)
        EditViewUtils.loadingDialog?.dismiss()
        EditViewUtils.loadingDialog = null
        EditViewUtils.handler.removeCallbacksAndMessages(null)

        mainHandler.removeCallbacksAndMessages(null)
        // The view model's finish work runs only when the activity itself is finishing, not when
        // it is being recreated.
        val hasFile = activity?.isFinishing == true
        if (hasFile) {
            viewModel.onActivityFinish()
        }
        super.onDestroy()
    }

    /**
     * Undoes registrations from onViewCreated that are not tied to viewLifecycleOwner:
     * visibilityObserver was added with observeForever and needs explicit removal, and the timer
     * tick callback, preview bar listener and file listener would otherwise still point at this
     * fragment. Each mark also drops its memory cache entry.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.markList.value?.forEach {
            it.clearMemoryCacheByKey()
        }
        viewModel.player.playState.removeObserver(visibilityObserver)
        viewModel.player.timerTickListener = null
        binding?.previewBar?.setListenter(null)
        MultiFileObserver.getInstance().removeFileEventListener(this)
        viewAnimationControl.cancelTopAnimation()
        viewAnimationControl.topAnimatorSet = null
        viewAnimationControl.cancelCenterAnimation()
        viewAnimationControl.centerAnimatorSet = null
    }

    /**
     * Reacts only to move-away and delete events, and only while the fragment is not resumed. The
     * edited file counts as gone when its path starts with the reported full path
     * (case-sensitive), so deleting a parent folder matches too: fullPath /a/b matches filePath
     * /a/b/c.m4a. The name is cleared, playback is paused and the activity finishes with a result
     * code.
     */
    override fun onFileObserver(event: Int, path: String?, fullPath: String?) {
        if (event == FileObserver.MOVED_FROM || event == FileObserver.DELETE ||
            event == FileObserver.DELETE_SELF || event == FileObserver.MOVE_SELF
        ) {
            if (!isOnResume) {
                DebugUtil.v(TAG, "onFileObserver event=$event Need ReQuerryCursor! path:$path")
                val filePath = viewModel.filePath
                if (!fullPath.isNullOrEmpty() && !filePath.isNullOrEmpty() && filePath.startsWith(fullPath, false)) {
                    DebugUtil.d(TAG, "isDeletingFile player.pause")
                    viewModel.playerNameLiveData.value = null
                    viewModel.player.pausePlay()
                    activity?.setResult(1004)
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Panel heights are only meaningful after the wave layout is laid out, so no animation runs
     * before then; afterwards the title moves to the center without marks and to the top with
     * them.
     */
    override fun onFoldStateChanged(windowType: Int) {
        viewAnimationControl.mode = windowType
        if (binding?.waveLayout?.isLaidOut != true) {
            DebugUtil.i(TAG, "onFoldStateChanged return by not layOut foldWindowType=$windowType")
            return
        }
        binding?.let {
            if (hasNoMarkData()) viewAnimationControl.animateTitleToCenter(true, it)
            else viewAnimationControl.animateTitleToTop(true, it)
        }
    }

    /**
     * On leaving multi-window mode, the ruler is put back at the player's current time.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        DebugUtil.i(TAG, "onMultiWindowModeChanged $isInMultiWindowMode")
        if (!isInMultiWindowMode) {
            binding?.rulerView?.apply {
                setSelectTime(viewModel.player.curTime.getValueWithDefault())
            }
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    override fun onPause() {
        isOnResume = false
        super.onPause()
    }

    /**
     * Re-registers this player with the shared PlaybackHolder on each resume; when playState holds
     * 0, the ruler is synced to the current position.
     */
    override fun onResume() {
        isOnResume = true
        super.onResume()
        PlaybackHolder.getInstance().player = viewModel.player
        if (viewModel.player.playState.value == 0) {
            binding?.rulerView?.apply {
                setSelectTime(viewModel.currentPosition())
            }
        }
    }

    /**
     * Order: arguments go into the view model, then views and toolbar, ruler, observers and file
     * listener, then dialog restore and window insets. Observers bound to viewLifecycleOwner go
     * away with the view; only visibilityObserver needs manual removal.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? PermissionActivity)?.setPermissionGrantedListener(permissionGrantedListener)

        // Arguments are only read once per view model
        val editViewModel = viewModel
        val bundle = arguments
        // Keys and defaults: recordType -1, seekto 0, recordId -1, isFromOtherApp false. The play
        // URI is built from recordId, so with the key missing genUri receives -1.
        if (editViewModel.argumentsBundle == null) {
            editViewModel.argumentsBundle = bundle
            editViewModel.filePath = bundle?.getString("playPath")
            editViewModel.playerNameLiveData.value = editViewModel.argumentsBundle?.getString("playName")
            editViewModel.playerMimeType = editViewModel.argumentsBundle?.getString("mimeType")
            editViewModel.recordType.value = editViewModel.argumentsBundle?.getInt("recordType", -1)
            editViewModel.player.setCurrentTime(editViewModel.argumentsBundle?.getLong("seekto", 0L) ?: 0L)
            editViewModel.audioId = editViewModel.argumentsBundle?.getLong("recordId", -1L) ?: -1L
            editViewModel.isFromOtherApp =
                editViewModel.argumentsBundle?.getBoolean("isFromOtherApp", false) ?: false
            editViewModel.markList.value =
                editViewModel.argumentsBundle?.getParcelableArrayList<MarkDataBean>("mark")
            editViewModel.player.setPlayUri(MediaDBUtils.genUri(editViewModel.audioId), false)
        }
        // Only on first creation, not after recreation, is the notification for this mode
        // cancelled.
        if (savedInstanceState == null) {
            NotificationBridge.cancelNotification(
                NotificationBridge.getNotificationMode(viewModel.isFromOtherApp), 2
            )
        }
        setupViews()
        binding?.rootLayout?.visibility = View.GONE
        // Right-to-left languages reverse the preview bar layout.
        if (BaseApplication.sIsRTLanguage) {
            binding?.previewBar?.setReverseLayout(true)
        }
        binding?.previewBar?.setListenter(previewBarListener)
        val toolbar = binding?.toolbar
        toolbar?.inflateMenu(R.menu.menu_edit_record)
        saveMenuItem = binding?.toolbar?.menu?.findItem(R.id.save)
        toolbar?.setTitle(CommonR.string.cut_title_new)
        toolbar?.setIsTitleCenterStyle(true)
        // The same EditToolbarListener type also handles the mark list's more button in
        // setupViews.
        toolbar?.setOnMenuItemClickListener(EditToolbarListener(this))
        setupWaveRecycler()
        TimeSetUtils(viewLifecycleOwner, TimeSetCallback(this))
        // Operations start disabled; the preview bar enables them on the first handle move.
        EditViewUtils.setOpEnabled(false, binding, viewModel)
        DebugUtil.d(
            TAG,
            "----------onCreateView-(bundle == null):" + (savedInstanceState == null) + "------------"
        )
        // Marks are read here only on first creation with permission, and isReadMarkTag then stops
        // permissionGrantedListener from reading them again. Without permission, the read waits
        // for that listener.
        val hasReadAudioPermission = PermissionUtils.hasReadAudioPermission()
        if (savedInstanceState == null && hasReadAudioPermission) {
            isReadMarkTag = true
            viewModel.readMarkTag()
        }
        PlaybackHolder.getInstance().player = viewModel.player
        viewModel.player.durationLive.observe(viewLifecycleOwner, Observer(DurationObserver(this)))
        viewModel.clipStartDuration.observe(viewLifecycleOwner, Observer(CutStartObserver(this)))
        viewModel.clipEndDuration.observe(viewLifecycleOwner, Observer(CutEndObserver(this)))
        viewModel.clipConfig.clipState.observe(viewLifecycleOwner, EditRecordObserver(this, 1))
        viewModel.clipConfig.clipProgress.observe(viewLifecycleOwner, Observer(ClipProgressObserver(this)))
        viewModel.player.durationLive.observe(viewLifecycleOwner, Observer(PlayStartObserver(this)))
        viewModel.player.playState.observeForever(visibilityObserver)
        viewModel.markList.observe(viewLifecycleOwner, Observer(MarkListObserver(this)))
        viewModel.amplitudeList.observe(viewLifecycleOwner, Observer(AmplitudeObserver(this)))
        viewModel.player.curTime.observe(viewLifecycleOwner, Observer(CurrentTimeObserver(this)))
        viewModel.isAmpReady.observe(viewLifecycleOwner, Observer(AmpLoadingObserver(this)))
        viewModel.isPaused.observe(viewLifecycleOwner, Observer(MenuEnabledObserver(this)))
        viewModel.player.lastPlayTimeLiveData.observe(viewLifecycleOwner, Observer(LastPlayTimeObserver(this)))
        MultiFileObserver.getInstance().addFileEventListener(this)
        // Restores dialogs that were open when the previous instance was destroyed, using the
        // flags onDestroy saved; isReUse true keeps the saved file name.
        if (viewModel.isSaveDialogShowing.value == true) {
            showSaveClipDialog(true)
        }
        if (viewModel.isClipping.value == true) {
            activity?.let { EditViewUtils.showSavingDialog(it) }
        }
        val window = activity?.window
        val fragmentActivity = activity
        // Content is drawn edge to edge, and the root receives window insets through
        // WindowInsetsCallback.
        if (window != null && fragmentActivity != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            binding?.root?.let {
                ViewCompat.setOnApplyWindowInsetsListener(it, WindowInsetsCallback(this, fragmentActivity))
            }
        }
        ResponsiveUIConfig.getDefault(context).uiStatus
            .observe(viewLifecycleOwner, Observer(UiConfigObserver(this)))
        // null makes the divider margin default to half of the bar heights.
        adjustCenterDiverMargin(null)
    }

    /**
     * Decides which panels fit between the app bar and the middle controls, dropping them in turn:
     * mark list, waveform, title, then controls. Example: boundary 1000, wave plus margin 400,
     * title 100, marks 150, controls 300, no hover pane: 1000-400-100-150-300 = 50, so everything
     * shows and the title goes to the top. With boundary 900 the first check gives -50 and marks
     * hide; with a markless wave height of 350 the second gives 150, so wave, title and controls
     * show with the title centered.
     */
    fun checkNeedHideOtherView(isAnimator: Boolean) {
        if (binding?.waveLayout?.isLaidOut != true) {
            DebugUtil.i(TAG, "checkNeedHideOtherView return by not layOut ")
            return
        }
        DebugUtil.i(TAG, "checkNeedHideOtherView. isAnimator${isAnimator} ")
        val binding = this.binding ?: return
        val waveLayout = binding.waveLayout
        val fragmentTitle = binding.animTitle
        val markList = binding.markListLayout
        val controlLayout = binding.previewBarAndCutLayout
        val waveLayoutBottom = binding.middleControl.top
        val appTop = binding.abl.bottom
        // Vertical space from the app bar's bottom to the middle controls' top, in pixels.
        var boundary = waveLayoutBottom - appTop
        val controlLayoutHeight: Int = controlLayout.height
        val hasMark = !hasNoMarkData()
        val waveMarginTop = resources.getDimensionPixelOffset(CommonR.dimen.common_wave_view_margin_top)
        val waveTop = viewAnimationControl.getWaveHeight(hasMark) + waveMarginTop
        val fragmentTitleHeight = getDimen(CommonR.dimen.common_max_time_layout_height)
        val markListHeight =
            if (hasMark) (getDimen(WaveR.dimen.mark_item_height) + getDimen(R.dimen.mark_area_padding_vertical)) else 0
        // The center divider's height counts only in hover mode.
        val morePaneHeight =
            if (viewAnimationControl.isHoverMode()) binding.viewCenterDivider.height else 0

        if (boundary - waveTop - fragmentTitleHeight - markListHeight - controlLayoutHeight - morePaneHeight >= 0) {
            waveLayout.isVisible = true
            markList.isVisible = hasMark
            fragmentTitle.isVisible = true
            controlLayout.isVisible = true
            if (hasMark) viewAnimationControl.animateTitleToTop(
                isAnimator,
                binding
            ) else viewAnimationControl.animateTitleToCenter(isAnimator, binding)
            return
        } else {
            markList.isVisible = false
        }

        // Once the mark list is hidden, the second check uses the markless wave height, even when
        // marks exist.
        val waveTopAndMarkHeight: Int =
            if (hasMark) (viewAnimationControl.getWaveHeight(false) + waveMarginTop) else waveTop
        if (boundary - waveTopAndMarkHeight - fragmentTitleHeight - controlLayoutHeight >= 0) {
            waveLayout.isVisible = true
            fragmentTitle.isVisible = true
            controlLayout.isVisible = true
            viewAnimationControl.animateTitleToCenter(isAnimator, binding)
            return
        } else {
            waveLayout.isVisible = false
        }
        if (boundary - fragmentTitleHeight - controlLayoutHeight >= 0) {
            fragmentTitle.isVisible = true
            controlLayout.isVisible = true
            viewAnimationControl.animateTitleToCenter(isAnimator, binding)
            return
        } else {
            fragmentTitle.isVisible = false
        }
        // Last resort: the controls show only if they fit alone; the title is centered either way.
        controlLayout.isVisible = boundary - controlLayoutHeight >= 0;
        viewAnimationControl.animateTitleToCenter(isAnimator, binding)
    }

    /**
     * Writes the time, with its spoken description, into cutTotalTime, passing true to the
     * formatter.
     */
    fun updateStartTimeText(timeMs: Long) {
        binding?.cutTotalTime?.apply {
            contentDescription = TimeUtils.getContentDescriptionForTimeDuration(timeMs)
            text = timeMs.durationInMsFormatTimeExclusive(true)
        }
    }

    /**
     * Moves the ruler to the current position and re-enables ruler scrolling unconditionally;
     * stopWaveScroll below does so only when no finger is on the wave.
     */
    fun updateWaveSelectTime() {
        binding?.rulerView?.apply {
            setSelectTime(viewModel.currentPosition())
            setIsCanScrollTimeRuler(true)
        }
    }

    /**
     * Called when a preview bar press starts while playing or paused: snaps the ruler to the
     * current position and stops any fling.
     */
    fun stopWaveScroll() {
        binding?.rulerView?.apply {
            setSelectTime(viewModel.currentPosition())
            stopScroll()
            if (!isTouchingWave) {
                setIsCanScrollTimeRuler(true)
            }
        }
    }

    /**
     * Copies the save dialog's edited name and visibility into the view model; with no dialog,
     * they become null and false. onDestroy calls it before dismissing the dialog.
     */
    fun syncAlertDialogState() {
        viewModel.saveFileName = EditViewUtils.saveDialog?.newContent
        viewModel.isSaveDialogShowing.value = EditViewUtils.saveDialog?.isShowing == true
    }

    /**
     * Back handling. Any earlier cancel dialog is dismissed first, so at most one is open. The
     * confirmation appears only when isPaused holds true; otherwise the activity finishes
     * directly. The neutral button deletes the media row for the current play URI, records
     * statistics and finishes; the negative button only closes the dialog.
     */
    fun showCancelClipDialog() {
        viewModel.saveFileName = null
        EditViewUtils.cancelDialog?.dismiss()
        EditViewUtils.cancelDialog = null
        val isPlaying = viewModel.isPaused.value ?: false
        val activity = activity
        val playName = viewModel.playerNameLiveData.value
        val markList = viewModel.markList.value
        val vm = viewModel
        // Returns early when the activity is gone or no name or marks are loaded.
        if (!allNotNull(isPlaying, activity, playName, markList, vm)) {
            DebugUtil.d(
                "EditViewUtils",
                "createCancelClipDialog params is null return"
            )
            return
        }
        if (isPlaying) {
            ToastManager.clearToast()
            if (activity != null) {
                EditViewUtils.cancelDialog =
                    COUIAlertDialogBuilder(
                        activity,
                        SupportR.style.COUIAlertDialog_Bottom
                    )
                        .setTitle(CommonR.string.crop_record_exit_title)
                        .setMessage(CommonR.string.crop_record_exit_msg)
                        .setNeutralButton(CommonR.string.crop_record_exit_title) { _, _ ->
                            // The unsaved cut is a file of its own; leaving drops it.
                            MediaDBUtils.delete(vm.player.getPlayUri())
                            CuttingStaticsUtil.addCutTrimCancle("1")
                            CuttingStaticsUtil.addCutTrimSave("1")
                            activity.finish()
                        }
                        .setNegativeButton(
                            CommonR.string.crop_record_exit_continue,
                            null
                        )
                        .create()
                EditViewUtils.cancelDialog?.show()
                // Window layout params are adjusted after show, once the dialog has a window.
                ViewUtils.updateWindowLayoutParams(EditViewUtils.cancelDialog?.window)
            }
        } else {
            activity?.finish()
        }
    }


    /**
     * Builds the save dialog for the record behind the player's URI. isReUse false discards any
     * saved name and suggests one from genClipName; true, used when restoring in onViewCreated,
     * reuses viewModel.saveFileName. Nothing is shown when the record lookup fails or the chosen
     * name is null or empty. The dialog is kept in EditViewUtils.saveDialog so
     * syncAlertDialogState and onDestroy can reach it.
     */
    fun showSaveClipDialog(isReUse: Boolean) {
        if (!isReUse) {
            viewModel.saveFileName = null
        }
        val activity = activity
        val playName = viewModel.playerNameLiveData.value
        var suggestName = viewModel.saveFileName
        val markList = viewModel.markList.value
        val vm = viewModel
        if (!allNotNull(activity, playName, markList, vm)) {
            DebugUtil.d(
                "EditViewUtils",
                "createSaveClipDialog params is null return"
            )
            return
        }
        val player = vm.player
        val mediaRecord = MediaDBUtils.queryRecordByUri(player.getPlayUri())

        if (mediaRecord == null) {
            DebugUtil.e("EditViewUtils", " queryRecordByUri mediaRecord is null ,clip failed.")
            return
        }
        val newFileName = EditViewUtils.genClipName(mediaRecord, playName ?: "")
        if (!isReUse) {
            suggestName = newFileName
        }
        if (suggestName.isNullOrEmpty()) {
            return
        }
        if (activity != null) {
            // A null mark list is passed on as an empty list.
            val callBack = SaveClipCallback(activity, mediaRecord, markList ?: arrayListOf(), vm)
            val dialog = SaveCutNewFileDialog(activity, suggestName, callBack)
            EditViewUtils.saveDialog = dialog
            dialog.record = mediaRecord
            dialog.show()
        }
    }

    @JvmField var alertDialog: AlertDialog? = null
    /**
     * Added with observeForever in onViewCreated, so this same instance must be passed to the
     * removal in onDestroyView.
     */
    val visibilityObserver = EditRecordObserver(this, 0)

    /**
     * True between the wave's touch down and touch up; scroll callbacks use it to let the finger
     * move the position freely and to skip idle handling.
     */
    @JvmField var isTouchingWave = false

    /**
     * Fills only missing selection bounds, so a selection kept by the view model survives
     * configuration changes; a duration of 0 is skipped. Example: duration 60000 with nothing set
     * gives 0 to 60000, while an already saved start of 5000 stays.
     */
    fun initDefaultTimes(duration: Long) {
        if (duration == 0L) {
            return
        }
        if (viewModel.clipStartDuration.value == null) {
            viewModel.clipStartDuration.value = 0L
        }
        if (viewModel.clipEndDuration.value == null) {
            viewModel.clipEndDuration.value = duration
        }
    }

    /**
     * Sets the center divider's top margin to half the given value, or else half of status bar
     * plus navigation bar height: 80 + 121 = 201 gives 100 by integer division.
     */
    fun adjustCenterDiverMargin(topMargin: Int?) {
        binding?.viewCenterDivider?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = (topMargin ?: (StatusBarUtil.getStatusBarHeight(it.context)
                    + StatusBarUtil.getNavigationBarHeight(it.context))) / 2
            it.layoutParams = params
        }
    }

    /**
     * Rebinds accessibility, timer text, title and mark list from the view model; runs from
     * onViewCreated and on every configuration change, replacing the adapter each time. The root's
     * layout listener is paired with an attach listener that removes both on detach.
     */
    fun setupViews() {
        binding?.actionButton?.accessibilityDelegate =
            PlayPauseAccessibilityDelegate(viewModel, binding?.actionButton)
        binding?.timerView?.run {
            accessibilityDelegate = DurationAccessibilityDelegate(viewModel)
            updateEndTimeText(viewModel.player.curTime.getValueWithDefault())
        }
        binding?.recordName?.text = viewModel.playerNameLiveData.value.title()
        adapter = MarkListAdapter(requireActivity(), false, false, false, false).apply {
            this.moreListener = EditToolbarListener(this@EditRecordFragment)
            setData(viewModel.markList.value, null)
        }
        binding?.markListView?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
            it.addItemDecoration(CommonR.dimen.card_margin_top_buttom
            )
        }
        binding?.rootLayout?.run {
            val oldRect = Rect()
            val newRect = Rect()
            val onLayoutChangeListener = EditRecordLayoutListener(oldRect, newRect)

            addOnLayoutChangeListener(onLayoutChangeListener)
            addOnAttachStateChangeListener(
                EditRecordAttachListener(
                    this,
                    onLayoutChangeListener
                )
            )
        }
    }

    /**
     * Reapplies dimension-based sizes whenever the root's bounds change, then reruns
     * checkNeedHideOtherView. Its two rects are reused between calls: the first receives the new
     * bounds and the second the old ones, and nothing happens when they are equal, as in a
     * relayout at the same size.
     */
    inner class EditRecordLayoutListener(
        private val oldRect: Rect,
        private val newRect: Rect
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            oldRect.set(left, top, right, bottom)
            newRect.set(oldLeft, oldTop, oldRight, oldBottom)
            if (oldRect != newRect) {
                DebugUtil.i(
                    TAG,
                    "doOnLayoutChange invoke checkNeedHideOtherView"
                )
                binding?.middleControl?.let { layout ->
                    val params = layout.layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin =
                        layout.resources.getDimension(CommonR.dimen.circle_record_button_margin_bottom)
                            .toInt()
                    val diam = layout.resources.getDimension(CommonR.dimen.circle_record_button_diam)
                        .toInt()
                    // Size, corner radius and icons are reset only when the diameter resource
                    // differs from the current width.
                    if (params.width != diam) {
                        params.width = diam
                        params.height = diam
                        binding?.actionButton?.refreshCircleRadius(
                            layout.resources.getDimension(CommonR.dimen.circle_record_button_radius)
                        )
                        binding?.extractIcon?.setImageResource(R.drawable.selector_button_edit_trim)
                        binding?.removeIcon?.setImageResource(R.drawable.selector_button_edit_remove)
                    }
                    layout.layoutParams = params
                }
                binding?.animTitle?.run {
                    val margin =
                        resources.getDimensionPixelSize(CommonR.dimen.common_time_area_margin_horizontal)
                    // Both horizontal margins are rewritten only when the start margin differs
                    // from the resource.
                    if (margin != marginStart) {
                        val lp = layoutParams as ConstraintLayout.LayoutParams
                        lp.marginStart = margin
                        lp.marginEnd = margin
                        layoutParams = lp
                    }
                }
                binding?.markListLayout?.run {
                    val horizontalPadding =
                        resources.getDimension(CommonR.dimen.common_mark_list_margin_horizontal_small_window)
                            .toInt()
                    setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                    updateConstraintPercentWidth(context.getFloatValue(CommonR.dimen.screen_width_percent)
                    )
                }

                binding?.previewBarAndCutLayout?.run {
                    updateConstraintPercentWidth(context.getFloatValue(CommonR.dimen.screen_width_percent)
                    )

                    val recordBarMargin =
                        resources.getDimension(R.dimen.edit_preview_bar_padding_horizontal).toInt()
                    setPadding(recordBarMargin, paddingTop, recordBarMargin, paddingBottom)
                }
                // The same dimension sets the remove layout's start margin and the extract
                // layout's end margin.
                val removeMarginStart =
                    resources.getDimension(R.dimen.edit_delete_extract_margin_start_margin_edn)
                        .toInt()
                binding?.removeLayout?.run {
                    val lp = layoutParams as ConstraintLayout.LayoutParams
                    if (removeMarginStart != lp.marginStart) {
                        lp.marginStart = removeMarginStart
                    }
                    layoutParams = lp
                }
                binding?.extractLayout?.run {
                    val lpExtract = layoutParams as ConstraintLayout.LayoutParams
                    if (removeMarginStart != lpExtract.marginEnd) {
                        lpExtract.marginEnd = removeMarginStart
                    }
                    layoutParams = lpExtract
                }
                // Runs last, after all sizes above are applied, without animation.
                checkNeedHideOtherView(false)
                updateCurrentTimeText(viewModel.player.curTime.getValueWithDefault())
            }
        }
    }

    /**
     * Feeds the ruler its amplitude data, duration and drag listener, and installs the touch
     * callbacks. Handle moves on the ruler post the start and end to the selection live data;
     * postValue delivers later on the main thread, so reads made right after may still see the old
     * value. Runs on view creation and on configuration change.
     */
    fun setupWaveRecycler() {
        viewModel.isEditing = true
        binding?.rulerView?.run {
            setAmplitudeList(viewModel.amplitudeList.value)
            setMaxAmplitudeSource(viewModel.liveMaxAmplitude)
            setDragListener(viewModel.dragListener)
            binding?.previewBar?.invalidate()
            val duration = viewModel.player.getDuration()
            // Total time is set only for a positive duration.
            if (duration > 0L) {
                setTotalTime(duration)
            }
            handlerMoveListener = object : ProgressListener {
                override fun onPositionChanged(startTime: Long) {
                    viewModel.clipStartDuration.postValue(startTime)
                }

                override fun onDurationChanged(endTime: Long) {
                    viewModel.clipEndDuration.postValue(endTime)
                }
            }
            addOnScrollListener(WaveScrollListener(this@EditRecordFragment, this))
            // Finger down: the timer stops, dragState becomes 1 so scroll callbacks treat movement
            // as a drag, and the previous time mark is reset with -1.
            onTouchDownOnWaveBar = {
                DebugUtil.i(TAG, "onTouchDownOnWaveBar")
                isTouchingWave = true
                viewModel.player.onSeekTouchStart()
                viewModel.player.stopTimer()
                viewModel.player.dragState = 1
                setPreTimeMillis(-1L)
            }
            // Finger up: the slide time is clamped to 0..duration, then snapped into the ruler's
            // start..end records (null counts as 0) by checkTimeRange before the seek. Example:
            // duration 60000, records 2000..8000, released at 61000: clamped to 60000, snapped to
            // 8000. The timer restarts only if playing or paused.
            onTouchUpOnWaveBar = {
                DebugUtil.i(TAG, "onTouchUpOnWaveBar")
                isTouchingWave = false
                var curTime = getSlideTime("onTouchUpOnWaveBar")
                if (curTime > viewModel.player.getDuration()) {
                    curTime = viewModel.player.getDuration()
                }
                if (curTime < 0) {
                    curTime = 0L
                }
                val startTime = startRecord ?: 0L
                val endTime = endRecord ?: 0L
                checkTimeRange(
                    curTime, startTime, endTime,
                    WaveTouchUpTimeCallback(this@EditRecordFragment)
                )
                viewModel.player.onSeekTouchEnd()
                viewModel.player.dragState = -1
                if (viewModel.player.isPlayingOrPaused) {
                    viewModel.player.startTimer("onTouchUpOnWaveBar")
                }
            }
        }
    }

    /**
     * True only for a loaded, empty list; a null list counts as having marks, so layout keeps
     * space for marks until data arrives.
     */
    fun hasNoMarkData(): Boolean {
        return viewModel.markList.value?.isEmpty() == true
    }

    /**
     * Set when onViewCreated starts reading marks, and checked by permissionGrantedListener.
     */
    var isReadMarkTag = false

    /**
     * Forces the root to remeasure after a configuration change.
     */
    fun requestRootLayout() {
        DebugUtil.d(
            TAG,
            "当config变化时重新设置布局宽高间距"
        )
        binding?.root?.requestLayout()
    }

    /**
     * Always consumes the back press; leaving goes through showCancelClipDialog.
     */
    override fun onBackPressed(): Boolean {
        showCancelClipDialog()
        return true
    }

    override fun onUserChange() {
        viewModel.handleUserChange(false)
    }

    /**
     * Uses the application context's resources, so it does not need this fragment to be attached.
     */
    fun getDimen(dimenId: Int): Int {
        return BaseApplication.getAppContext().resources.getDimensionPixelOffset(dimenId)
    }

    /**
     * Turns ruler scroll events into play position changes. dragState 1 means a drag begun by
     * touch is in progress, including the fling after it; other values mean no drag.
     * isOverChooseTime records that the last dragged position was snapped to an edge, so a
     * following fling is stopped.
     */
    class WaveScrollListener(
        private val fragment: EditRecordFragment,
        private val rulerView: EditWaveRecyclerView
    ) : RecyclerView.OnScrollListener() {
        var isOverChooseTime: Boolean = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            DebugUtil.i(
                TAG,
                "onScrollChanged, newState=$newState,isOverChooseTime=$isOverChooseTime"
            )
            // While a finger is on the wave, onTouchUpOnWaveBar handles the end of the gesture
            // instead.
            if (fragment.isTouchingWave) return
            when (newState) {
                // A drag came to rest: clamp to the duration, snap into the records and seek, then
                // end the drag. A negative slide time skips all of this and leaves dragState at 1.
                // The timer restarts only before the end, so a scroll to the very end stays
                // stopped.
                RecyclerView.SCROLL_STATE_IDLE -> {
                    if (fragment.viewModel.player.dragState == 1) {
                        var curTime = rulerView.getSlideTime("onScrolledChanged idle")
                        if (curTime > fragment.viewModel.player.getDuration()) {
                            curTime = fragment.viewModel.player.getDuration()
                        }
                        if (curTime >= 0) {
                            val startTime = rulerView.startRecord ?: 0L
                            val endTime = rulerView.endRecord ?: 0L
                            DebugUtil.i(
                                TAG,
                                "onScrollStateChanged curTime = $curTime, startTime=$startTime, endTime=$endTime"
                            )
                            checkTimeRange(
                                curTime, startTime, endTime,
                                ScrollTimeFromScrollCallback(fragment)
                            )
                            fragment.viewModel.player.dragState = -1
                            if (curTime < fragment.viewModel.player.getDuration() && fragment.viewModel.player.isPlayingOrPaused) {
                                fragment.viewModel.player.startTimer("onScrollStateChanged")
                            }
                        }
                    }
                    isOverChooseTime = false
                }

                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    fragment.viewModel.player.stopTimer()
                    fragment.viewModel.player.dragState = 1
                    rulerView.setPreTimeMillis(-1L)
                }

                // A fling that has already passed an edge is stopped.
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    if (isOverChooseTime) {
                        fragment.binding?.rulerView?.stopScroll()
                    }
                }
            }
        }

        /**
         * Two paths. Without a drag, scrolls are ignored while the user touches the wave or the
         * preview bar, or when dx is 0; otherwise a position outside the records stops the scroll
         * and pins the time to the edge. During a drag, a finger on the wave moves the position
         * freely, while a fling after release is snapped by ScrollTimeDragCallback.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val playTag = fragment.viewModel.player.dragState
            if (playTag != 1) {
                if (fragment.isTouchingWave || fragment.isDragging || dx == 0) return

                val curTime = rulerView.getSlideTime("onScrolledNotDrag")
                val startTime = rulerView.startRecord ?: 0L
                val endTime = rulerView.endRecord ?: 0L
                DebugUtil.i(
                    TAG,
                    "onScrolledNotFromDrag curTime = $curTime, startTime=$startTime, endTime=$endTime"
                )
                if (curTime < 0) return

                checkTimeRange(
                    curTime, startTime, endTime,
                    ScrollTimeNotDragCallback(
                        rulerView, fragment
                    )
                )
                return
            }

            if (dx == 0) {
                return
            }
            var curTime = rulerView.getSlideTime("onScrolled")
            val startTime = rulerView.startRecord ?: 0L
            val endTime = rulerView.endRecord ?: 0L
            val isOnTouchHandler = fragment.isTouchingWave
            DebugUtil.i(
                TAG,
                "onScrolled = curTime = $curTime, startTime=$startTime, endTime=$endTime,isOnTouchHandler=$isOnTouchHandler"
            )
            if (curTime < 0) return

            if (fragment.isTouchingWave) {
                fragment.viewModel.isEditing = false
                fragment.viewModel.player.setCurrentTime(curTime)
                isOverChooseTime = false
            } else {

                checkTimeRange(
                    curTime, startTime, endTime,
                    ScrollTimeDragCallback(
                        rulerView, fragment, this
                    )
                )
            }
        }
    }

    companion object {
        private const val TAG = "EditRecordFragment"

        /**
         * Sorts time into before start, after end or inside, and hands the callback the two flags
         * and the nearest allowed time. With start 2000 and end 8000: 1500 gives (true, false,
         * 2000), 9000 gives (false, true, 8000), 5000 gives (false, false, 5000). Start is tested
         * first, so if start exceeds end, any time below start maps to start.
         */
        fun checkTimeRange(
            time: Long, start: Long, end: Long,
            callback: (Boolean, Boolean, Long) -> Unit
        ) {
            when {
                time < start -> callback(true, false, start)
                time > end -> callback(false, true, end)
                else -> callback(false, false, time)
            }
        }

        /**
         * Used when a drag settles: seeks to the snapped time, marking it as an edit only when
         * snapping happened.
         */
        class ScrollTimeFromScrollCallback(
            private val fragment: EditRecordFragment
        ) : (Boolean, Boolean, Long) -> Unit {
            override fun invoke(
                isBeforeStart: Boolean, isAfterEnd: Boolean,
                validTime: Long
            ) {
                fragment.viewModel.isEditing = isBeforeStart || isAfterEnd
                fragment.viewModel.player.seekTime(validTime)
                return
            }
        }

        /**
         * Used for scrolls outside a drag: only out-of-range times act, stopping the scroll and
         * setting the current time to the edge without a seek.
         */
        class ScrollTimeNotDragCallback(
            private val rulerView: EditWaveRecyclerView,
            private val fragment: EditRecordFragment
        ) : (Boolean, Boolean, Long) -> Unit {
            override fun invoke(
                isBeforeStart: Boolean, isAfterEnd: Boolean,
                validTime: Long
            ) {
                if (isBeforeStart || isAfterEnd) {
                    rulerView.stopScroll()
                    fragment.viewModel.isEditing = true
                    fragment.viewModel.player.setCurrentTime(validTime)
                }
            }
        }

        /**
         * Used during a drag without a finger on the wave: out-of-range times stop a settling
         * fling and set isOverChooseTime so SCROLL_STATE_SETTLING stops later flings; in-range
         * times clear it. The current time is set either way, without seeking.
         */
        class ScrollTimeDragCallback(
            private val rulerView: EditWaveRecyclerView,
            private val fragment: EditRecordFragment,
            private val scrollListener: WaveScrollListener
        ) : (Boolean, Boolean, Long) -> Unit {
            override fun invoke(
                isOutOfRange: Boolean, isAfterEnd: Boolean,
                time: Long
            ) {
                if (isOutOfRange || isAfterEnd) {
                    if (rulerView.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        rulerView.stopScroll()
                    }
                    fragment.viewModel.isEditing = true
                    scrollListener.isOverChooseTime = true
                } else {
                    scrollListener.isOverChooseTime = false
                    fragment.viewModel.isEditing = false
                }
                fragment.viewModel.player.setCurrentTime(time)
            }
        }

        /**
         * Used at wave touch up: clears the seek state, then seeks to the snapped time.
         */
        class WaveTouchUpTimeCallback(
            private val fragment: EditRecordFragment
        ) : (Boolean, Boolean, Long) -> Unit {
            override fun invoke(
                isBeforeStart: Boolean, isAfterEnd: Boolean,
                time: Long
            ) {
                fragment.viewModel.isEditing = isBeforeStart || isAfterEnd
                fragment.viewModel.player.resetSeekState()
                fragment.viewModel.player.seekTime(time)

            }
        }

        /**
         * Removes itself and the paired layout listener when the root detaches, so neither stays
         * registered on a detached root.
         */
        class EditRecordAttachListener(
            private val rootView: View,
            private val onLayoutChangeListener: View.OnLayoutChangeListener
        ) : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                rootView.removeOnAttachStateChangeListener(this)
                rootView.removeOnLayoutChangeListener(onLayoutChangeListener)
            }
        }

        const val DEFAULT_VALUE = 0
    }
}
