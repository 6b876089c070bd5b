/*
 * Hosts the recordings browser: a list pane on the left and a playback pane on the right, both fed
 * by a shared PlayerViewModel. In onCreate the activity may finish at once to redirect, or it
 * builds the two panes, registers where it was launched from, and adds the list fragment on first
 * creation. Window-size changes reach the view model through layout and configuration callbacks,
 * and a kept play model survives recreation through the saved state. Permission grants, new
 * intents, privacy results and outgoing results are forwarded to the current fragment, and
 * onDestroy undoes what onCreate set up.
 */
package com.renlano.browsefile

import accessibility.RecordItem
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import browse.BrowseFragment
import browsefile.binding.ContentPanelBinding
import browse.anim.BrowseFileHolder
import browse.anim.PlayerViewModel
import app.ui.callback2.ResultCallback
import com.renlano.base.BaseApplication
import com.renlano.base.ext.IntentExt
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.ext.replaceFragmentByTag
import com.renlano.base.splitwindow.WindowLayoutChangeListener
import com.renlano.base.splitwindow.bracketspace.BracketSpaceProviderAgent
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.ScreenUtil
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.databean.StartPlayModel
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.sync.RecordDataSyncHelper
import com.renlano.common.task.ActivityTaskUtils
import com.renlano.common.task.AppTaskUtil
import com.renlano.common.task.RecordRouterManager
import com.renlano.common.utils.CoroutineUtils
import com.renlano.common.utils.RecordModeUtil
import androidx.core.view.WindowCompat as PlaybackFragmentApi
import delay.DelayHandler
import delay.DelayRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import playback.PlaybackFragmentActions
import app.browse.SharedRecordHolder
import recorder2.RecorderActionBridge
import recorder2.RecorderRouter
import stitch.StitchManager
import stitch.StitchManager as SellModeStitchManager

class BrowseFile : PermissionActivity(), ResultCallback {
    companion object {
        private const val TAG = "BrowseFile"
        /**
         * Lives in the companion, so it is shared by every instance in the process: sell mode is
         * started at most once per process, not once per activity.
         */
        private var isFirstGetPermission: Boolean? = null
    }

    /**
     * Created in onCreate to post the delayed start-up work, and cleared in onDestroy so no
     * callback runs after the activity is gone.
     */
    private var delayHandler: DelayHandler? = null
    /**
     * Set when onCreate finishes early to redirect. onDestroy reads it so that a redirect does not
     * clear the shared record list.
     */
    private var isRedirectFinish: Boolean = false
    private var isFromOtherApp: Boolean = false

    internal var viewModel: PlayerViewModel? = null

    internal var fragmentHelper: BrowseFileHolder? = null

    /**
     * The single mask view that onResult may add over the right container. It is null whenever no
     * mask is attached.
     */
    private var blankMaskView: View? = null
    internal var emptyView: View? = null

    internal lateinit var binding: ContentPanelBinding

    /**
     * Dialog handed back by StitchManager.dispatchAction. onDestroy dismisses it if it is still
     * showing.
     */
    private var dialog: AlertDialog? = null

    /**
     * The permission check runs on the IO dispatcher and its result is handled on the main thread
     * within lifecycleScope. The playback fragment is told about the grant even when the list
     * fragment is missing or permissions are still incomplete.
     */
    private var onPermissionGranted: () -> Unit = {
        CoroutineUtils.ioToMain({
            PermissionUtils.hasFirstCheckAllPermissionsOnResumeForBrowseFile()
        }, { hasPermissions: Boolean ->
            DebugUtil.i(TAG, "onPermissionGranted set isFirstGetPermission = $isFirstGetPermission")
            if (isFirstGetPermission != true) {
                isFirstGetPermission = true
                SellModeStitchManager.startSellMode(BaseApplication.getAppContext())
            }
            val fragment = fragmentHelper?.browseFragment()
            if (fragment != null && hasPermissions) {
                // A pending delete result would be overwritten by a reload, so the refresh is
                // skipped until that result arrives.
                if (!fragment.isDeleteResultPending) {
                    fragment.refreshData()
                }
                fragment.tipStatusObserver?.initCloudState()
                RecordDataSyncHelper.trigRecordSync(BaseApplication.getAppContext())
                fragment.showTipsIfNeeded()
            }
            val latestFragment = fragmentHelper?.currentFragment()
            PlaybackFragmentActions.onPermissionGranted(latestFragment)
        }, lifecycleScope)
    }

    private val layoutChangeListener = object : WindowLayoutChangeListener() {
        override fun onLayoutChange(v: View?, rect: Rect, oldRect: Rect) {
            // Any layout change, such as a split-window resize, may change the window type even
            // without a configuration change.
            checkWindowType()
        }
    }

    override fun onResult(hasRecord: Boolean, hasPermission: Boolean, clickCallback: (() -> Unit)?) {
        // A null viewModel also takes this branch, because null != false. The mask is removed in a
        // small window, when there are no records, or when permission is granted, and it is shown
        // only in the remaining large-window case.
        if (viewModel?.isSmallWindow() != false || !hasRecord || hasPermission) {
            val tempBlankMaskView = blankMaskView
            val bottomFrame = binding.flRightContainer
            if (tempBlankMaskView != null) {
                DebugUtil.i(TAG, "removeBlankMaskView ")
                bottomFrame.removeView(tempBlankMaskView)
            }
            blankMaskView = null
        } else {
            // Cover the right pane with a blank view that forwards clicks to the callback
            if (blankMaskView == null) {
                val maskView = View(this)
                this.blankMaskView = maskView
                val bottomFrame = binding.flRightContainer
                maskView.setOnClickListener { clickCallback?.invoke() }
                // Passing -1, -1 gives MATCH_PARENT for width and height, so the mask covers the
                // whole right container and takes its clicks.
                bottomFrame.addView(maskView, -1, -1)
            }
        }
    }

    /**
     * When permission is refused, a pending request to open a recording is dropped rather than
     * finishing the activity.
     */
    override fun doFinishActivityWhenRefusePermission() {
        if (viewModel?.hasStartPlayModel() == true) {
            viewModel?.clearStartPlayModel()
        }
    }

    override fun onAgreeClick() {
        // The result is negated. On a light OS interception becomes false, and otherwise it
        // becomes true only when hasConvertPermission() returns false.
        RecordDataSyncHelper.mIsInterceptFirstEnterSync = !if (BaseUtil.isLightOS()) {
            true
        } else {
            hasConvertPermission()
        }
        super.onAgreeClick()
    }

    override fun onBackPressed() {
        // On Android S and later, back is handled here: the activity finishes only when
        // processBackPress consumed nothing, instead of running the default behaviour.
        if (BaseUtil.isAndroidSOrLater()) {
            if (!processBackPress()) {
                finish()
            }
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the first BrowseFragment found is asked to show tips, because of the break.
        for (fragment in getSupportFragmentManager().fragments) {
            if (fragment is BrowseFragment) {
                DebugUtil.i(TAG, "fragment == $fragment")
                fragment.showTipsIfNeeded()
                break
            }
        }
        checkWindowType()
    }

    override fun onCreate(bundle: Bundle?) {
        DebugUtil.i(TAG, "onCreate")
        super.onCreate(bundle)
        // Runs before the redirect checks, so the dialog may be set even when this instance
        // finishes right away. onDestroy dismisses it in either case.
        StitchManager.dispatchAction(this, getIntent()) {
            dialog = it
        }
        // The listed actions only record a statistics point and do not change the flow that
        // follows.
        when (getIntent().getAction()) {
            "oppo.intent.action.BROWSE_FILE",
            "oplus.intent.action.BROWSE_FILE" -> BuryingPoint.addThroughCallRecording()
            "oplus.intent.action.provider.start_browse_file_from_smallcard" -> BuryingPoint.addLaunchAppSmallCard("1")
        }
        val isBaseActivitySelf = RecordRouterManager.getInstance().getBaseActivityIsSelf(BaseApplication.getAppContext())
        val isFromSlidBar = RecorderActionBridge.isFromSlidBar()
        val isRecorderLastTaskId = RecorderRouter.isRecorderActivity(
            ActivityTaskUtils.getLastActivity(getTaskId())
        )
        val isSuperPowerSaveMode = RecordRouterManager.getInstance().isSuperPowerSaveModeState(BaseApplication.getAppContext())
        val isRecorderSecondTaskId = RecorderRouter.isRecorderActivity(
            ActivityTaskUtils.secondActivity(getTaskId())
        )
        val isSaveModeSecondRecord = isSuperPowerSaveMode && isRecorderSecondTaskId
        val hasBrowseFile = with(ActivityTaskUtils) { anyExcludeSelf(BrowseFile::class.java) }
        val fromLauncher = (getIntent().hasCategory("android.intent.category.LAUNCHER")
                && getIntent().getAction().equals("android.intent.action.MAIN", false))
        val alreadyRecordedFinish = (isFromSlidBar && isRecorderLastTaskId)
        DebugUtil.d(TAG, "alreadyRecordedFinishNewIncoming self:$isBaseActivitySelf, " +
                    "lastTaskRecord:$isRecorderLastTaskId, isSuperPowerSaveModeState:$isSuperPowerSaveMode, hasBrowseFile = $hasBrowseFile,fromLauncher = $fromLauncher")
        // First redirect case: the intent is not from another app, this activity is the task's
        // base, and the task's last activity is the recorder after a side-bar launch, or the
        // second activity is the recorder in super power save mode. Second case: a launcher MAIN
        // intent arrives while another BrowseFile instance exists. Both cases finish before any
        // view is built, which is why binding may be uninitialized later.
        if (!RecordModeUtil.isFromOther(getIntent()) && isBaseActivitySelf && (alreadyRecordedFinish || isSaveModeSecondRecord)) {
            isRedirectFinish = true
            finish()
            return
        } else if (hasBrowseFile && fromLauncher) {
            isRedirectFinish = true
            finish()
            return
        }
        setPermissionGrantedListener(onPermissionGranted)
        // Sell mode may show its screen only while the all-files permission dialog is not showing.
        val canShowSellModeScreen = { !isAllFileDialogShowing() }
        if (SellModeStitchManager.sellModeEnabled) {
            StitchManager.execute<Unit>("SellMode", "createSellModeScreenStateListener", this, canShowSellModeScreen)
        }
        // Lets the content draw behind the system bars, so the layout handles the insets itself.
        PlaybackFragmentApi.setDecorFitsSystemWindows(getWindow(), false)
        val inflate = getLayoutInflater().inflate(
            R.layout.activity_browse_file,
            null,
            false
        )
        // Each required child is looked up in turn and viewId tracks the current lookup. If any
        // lookup returns null, the code falls through to the exception below, which names the
        // missing view's resource.
        var viewId = R.id.child_end_guide_line
        val childEndGuideline = ViewBindings.findChildViewById<Guideline>(inflate, viewId)
        if (childEndGuideline != null) {
            viewId = R.id.child_start_guide_line
            val childStartGuideline = ViewBindings.findChildViewById<Guideline>(inflate, viewId)
            if (childStartGuideline != null) {
                // The root is cast only after both guidelines are found. A root that is not a
                // ConstraintLayout would throw ClassCastException here.
                val constraintLayout = inflate as ConstraintLayout
                val leftContainerId = R.id.fl_left_container
                val leftContainer = ViewBindings.findChildViewById<FrameLayout>(inflate, leftContainerId)
                if (leftContainer != null) {
                    viewId = R.id.fl_right_container
                    val rightContainer = ViewBindings.findChildViewById<FrameLayout>(inflate, viewId)
                    if (rightContainer != null) {
                        viewId = R.id.parent_end_guide_line
                        val parentEndGuideline = ViewBindings.findChildViewById<Guideline>(inflate, viewId)
                        if (parentEndGuideline != null) {
                            viewId = R.id.parent_start_guide_line
                            val parentStartGuideline = ViewBindings.findChildViewById<Guideline>(inflate, viewId)
                            if (parentStartGuideline != null) {
                                viewId = R.id.view_subwindow_line
                                if (ViewBindings.findChildViewById<View>(inflate, viewId) != null) {
                                    this.binding = ContentPanelBinding(constraintLayout, constraintLayout, leftContainer, rightContainer)
                                    setContentView(constraintLayout)
                                    isFromOtherApp = RecordModeUtil.isFromOther(getIntent())
                                    // Records the launch source per task so that other code can
                                    // tell apart tasks opened from outside. Only a task that is
                                    // not from another app becomes the main task.
                                    AppTaskUtil.mMapIsFromOtherApp.put(getTaskId(), isFromOtherApp)
                                    if (!isFromOtherApp) {
                                        ActivityTaskUtils.setMainTaskId(getTaskId())
                                        DebugUtil.i(TAG, "set mainTaskId: $taskId")
                                    } else {
                                        DebugUtil.i(TAG, "set mainTaskId isFromOtherApp , no taskId:  now TaskId: ${ActivityTaskUtils.getMainTaskId()}")
                                    }
                                    DebugUtil.i(TAG, "MapIsFromOtherApp[taskId = $taskId], isFromOtherApp = $isFromOtherApp")
                                    // The view model must exist before BrowseFileHolder, which
                                    // receives it, and before the window type is seeded from the
                                    // current configuration.
                                    val playerViewModel = ViewModelProvider(this).get(PlayerViewModel::class.java)
                                    this.viewModel = playerViewModel
                                    val startIntent = getIntent()
                                    playerViewModel.isFromOtherApp = if (startIntent != null) RecordModeUtil.isFromOther(startIntent) else false
                                    viewModel?.windowType?.value =
                                        ScreenUtil.getWindowType(getResources().getConfiguration())
                                    fragmentHelper = BrowseFileHolder(this, viewModel)
                                    // Fragments are added only on first creation. After recreation
                                    // the fragment manager restores the left fragment, and
                                    // replacing it again would create a duplicate.
                                    if (bundle == null) {
                                        val fragment = BrowseFragment()
                                        replaceFragmentByTag(leftContainerId, fragment, "left")
                                        if (!isFromOtherApp) {
                                            lifecycleScope.launch(Dispatchers.IO) {
                                                BracketSpaceProviderAgent.updateAppLaunchTime(BaseApplication.getAppContext())
                                            }
                                            getIntent()?.let { intent ->
                                                RecordItem.animatingMediaPath =
                                                    try {
                                                        intent.getStringExtra("should_auto_find_file_name")
                                                    } catch (e: Exception) {
                                                        null
                                                    }
                                            }
                                        }
                                        // If getIntent() is null, the safe call gives null and
                                        // null.equals("contacts") is false. Any exception while
                                        // reading the extra also counts as false.
                                        val equals = try {
                                            getIntent()?.getStringExtra("source").equals("contacts", false)
                                        } catch (ignore: Exception) {
                                            false
                                        }
                                        if (equals) {
                                            getIntent()?.let { intent ->
                                                RecordItem.selectedMap.put(taskId, true)
                                                RecordItem.lastPlayPath =
                                                    try {
                                                        intent.getStringExtra("should_auto_find_file_path")
                                                    } catch (e: Exception) {
                                                        null
                                                    }
                                                RecordItem.lastDisplayName =
                                                    try {
                                                        intent.getStringExtra("should_auto_find_file_name")
                                                    } catch (e: Exception) {
                                                        null
                                                    }
                                            }
                                        }
                                    }
                                    DebugUtil.i(TAG, "delayOnCreate")
                                    if (delayHandler == null) {
                                        delayHandler = DelayHandler()
                                    }
                                    val delayHandler = delayHandler
                                    if (delayHandler != null) {
                                        // The rest of start-up runs 200 ms later through
                                        // DelayRunnable, which holds this activity and the
                                        // handler. onDestroy removes any callback still pending.
                                        delayHandler.handler.postDelayed(DelayRunnable(this, delayHandler), 200L)
                                    }
                                    // Added last, after binding exists. onDestroy removes it only
                                    // if binding was initialized, since a redirect finish returns
                                    // before this point.
                                    binding.constraintRoot.addOnLayoutChangeListener(layoutChangeListener)
                                    return
                                }
                            }
                        }
                    }
                } else {
                    viewId = leftContainerId
                }
            }
        }
        // viewId holds the id of the lookup that returned null. The else branch for the left
        // container sets it explicitly, because viewId still held the start guideline id.
        val missingId: String = inflate.getResources().getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + missingId)
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugUtil.i(TAG, "onDestroy, isFinishing=$isFinishing")
        // The shared record list is cleared only when the activity is really finishing, not on a
        // redirect finish or a destroy caused by a configuration change.
        if (!isRedirectFinish && isFinishing) {
            SharedRecordHolder.sharedList.clear()
        }
        // Reset so that the flag does not carry over to later handling.
        isRedirectFinish = false
        val tempFragmentHelper = fragmentHelper
        if (tempFragmentHelper != null) {
            val animHelper = tempFragmentHelper.animHelper
            // The anim helper's cover view is detached before the helper is dropped, so the view
            // is not held after destroy.
            animHelper?.coverView = null
            tempFragmentHelper.animHelper = null
        }
        fragmentHelper = null
        val delayHandler = delayHandler
        delayHandler?.handler?.removeCallbacksAndMessages(null)
        this.delayHandler = null

        if (::binding.isInitialized) {
            binding.constraintRoot.removeOnLayoutChangeListener(layoutChangeListener)
        }
        dialog.dismissWhenShowing()
        dialog = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent() calls, such as
        // canShowOpenAllFilePermissionOnResume, read the new extras.
        setIntent(intent)
        intent?.let { newIntent ->
            RecordItem.animatingMediaPath =
                try {
                    newIntent.getStringExtra("should_auto_find_file_name")
                } catch (e: Exception) {
                    null
                }
        }
        val fragment = fragmentHelper?.currentFragment()
        PlaybackFragmentActions.onNewIntent(fragment, intent)
    }

    override fun onPrivacyPolicySuccess(policyResult: Int) {
        super.onPrivacyPolicySuccess(policyResult)
        val fragment = fragmentHelper?.currentFragment()
        PlaybackFragmentActions.onPrivacyPolicySuccess(fragment, policyResult)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If the view model already holds a model with the same mediaId, nothing is restored. This
        // is the usual case after recreation, because the view model survives. For example, saved
        // mediaId 5 against current mediaId 5 returns early and skips the fragment callback.
        val startPlayModel = savedInstanceState.getParcelable<StartPlayModel>("bundle_select_play_model")
        if (startPlayModel != null) {
            val value = viewModel?.startPlayModel?.value
            if (value != null && startPlayModel.mediaId == value.mediaId) {
                return
            }
            fragmentHelper?.let {
                // Marks the restore as pending before the model changes, so observers of
                // startPlayModel can tell it is a restore rather than a fresh selection.
                it.pendingRestore = true
            }
            if (viewModel?.isSmallWindow() == true) {
                fragmentHelper?.let {
                    it.updatePlayerState()
                }
            }
            // Written last, after pendingRestore and the small-window player update, so that
            // observers see the prepared state.
            viewModel?.startPlayModel?.value = startPlayModel
        }
        val fragment = fragmentHelper?.currentFragment()
        PlaybackFragmentActions.onRestoreInstanceState(fragment, savedInstanceState)
    }

    override fun onSaveInstanceState(outState : Bundle) {
        super.onSaveInstanceState(outState)
        val startPlayModel = viewModel?.startPlayModel?.value
        // The model may be null. The restore path ignores a null parcelable, so nothing is
        // restored in that case.
        outState.putParcelable("bundle_select_play_model", startPlayModel)
        val fragment = fragmentHelper?.currentFragment()
        PlaybackFragmentActions.onSaveInstanceState(fragment, outState)
    }

    override fun onTopResumedActivityChanged(isTopResumedActivity: Boolean) {
        super.onTopResumedActivityChanged(isTopResumedActivity)
        DebugUtil.i("BrowseFile", "onTopResumedActivityChanged")
        // In multi-window mode, regaining the top-resumed position reloads the list, because
        // another window may have changed the recordings. The reload is skipped while a delete
        // result is pending. A null browse fragment or pending flag also skips it, because the
        // comparison is with false.
        if (isTopResumedActivity && isInMultiWindowMode()) {
            if (fragmentHelper?.browseFragment()?.isDeleteResultPending == false) {
                fragmentHelper?.browseFragment()?.refreshData()
            }
        }
    }

    /**
     * Back first leaves what the list shows on top: an open recording in a small window, then
     * edit mode, then search. False when there was nothing to leave.
     */
    override fun processBackPress(): Boolean {
        // Checked first: in a small window, the open recording covers the list, so back closes it.
        if (viewModel?.isSmallWindow() == true && viewModel?.hasStartPlayModel() == true) {
            viewModel?.clearStartPlayModel()
            return true
        }
        val fragment = fragmentHelper?.browseFragment() ?: return false
        val browseViewModel = fragment.browseViewModel ?: return false
        // The entry is keyed by the fragment's taskId. A missing entry or a null value counts as
        // not set.
        if (RecordItem.playingLiveDataMap[fragment.taskId]?.value == true) {
            browseViewModel.exitEditMode()
            return true
        }
        if (fragment.searchFragment != null) {
            fragment.onClickCancel()
            return true
        }
        // Reached only when none of the states above applies. The superclass decides what is left,
        // and onBackPressed finishes the activity when this returns false.
        return super.processBackPress()
    }

    /**
     * Another user took over: quick playback in the list stops.
     */
    override fun fragmentUserChange() {
        fragmentHelper?.browseFragment()?.browseViewModel?.resetFastPlay()
        super.fragmentUserChange()
    }

    private fun checkWindowType() {
        // The window type is derived from the current configuration and written to the view model
        // only when it differs, so observers are not notified again with an unchanged value.
        val windowType = ScreenUtil.getWindowType(getResources().getConfiguration())
        val value = viewModel?.windowType?.value
        if (value != windowType) {
            DebugUtil.i(TAG, "checkWindowTypeChanged,windowType = $windowType ")
            viewModel?.windowType?.value = windowType
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        val fragment = fragmentHelper?.currentFragment()
        // The current fragment is notified with the request code before the launch, in this
        // overload and in the one with options.
        PlaybackFragmentActions.onGoAnotherActivityForResult(fragment, requestCode)
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        val fragment = fragmentHelper?.currentFragment()
        PlaybackFragmentActions.onGoAnotherActivityForResult(fragment, requestCode)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun userChange() {
        // Fragment-level reset runs before the superclass handles the user change.
        fragmentUserChange()
        super.userChange()
    }

    override fun canShowOpenAllFilePermissionOnResume(): Boolean {
        // Reads the intent extra with true passed as the second argument. Because onNewIntent
        // replaces the intent, this reflects the latest launch.
        return with(IntentExt) { getIntent().getBooleanValue("showAllFilePermissionWhenResume", true) }
    }

    override fun navigationBarColor(): Int {
        return com.renlano.common.R.color.navigation_bar_transparent_color
    }

    override fun canShowPermissionsDialogWhenHasPermissionsRationale(): Boolean {
        // Permission dialogs in these two cases are allowed only while a request to open a
        // recording is pending.
        return viewModel?.hasStartPlayModel() == true
    }

    override fun canShowPermissionsDialogWhenCannotRequestPermissions(): Boolean {
        return viewModel?.hasStartPlayModel() == true
    }
}
