/*
 * Keeps a file list's subtitle and pull to refresh in step with the cloud sync status, and handles
 * taps on the subtitle's tip link. onCreate registers a cloud switch listener and observes the
 * BriveZoManager status, so each change runs showTipStatus, which writes a tip or a record count
 * into the SubTitleLayout and toggles BounceLayout refreshing. Link taps reach clickListener with
 * a state id and open permission dialogs, the cloud app, a space upgrade, login, settings or a
 * status dialog, which are built lazily and kept in fields. onResume retries the one-time init and
 * follow-up sync checks, and onDestroy releases everything and detaches the observer.
 */
package com.renlano.browsefile.home.view.brivezo

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.browse.BrowseViewModel
import clouddialog.CloudStatusDialog
import clouddialog.CloudSyncStatusDialogAction
import clouddialog.ICloudUpgradeHelper as CloudUpgradeHelper2
import app.cloud.permission.CloudPermissionUtils2
import app.cloud2.CloudSync
import app.brivezo.BriveZoInfo
import app.brivezo.BriveZoManager
import app.brivezo.OnTipClickListener
import com.renlano.base.refresh.BounceLayout
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.home.view.SubTitleLayout
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.sync.RecordDataSyncHelper
import app.dalvavel.CloudToggleListener
import app.dalvavel.PermissionListener

/**
 * Responds to tip's Lifecycle and status: init, handle link click
 */
class TipStatusObserver(
    val fragmentManager: FragmentManager,
    val tipView: SubTitleLayout,
    val bounceLayout: BounceLayout,
    val statusCallback: BrowseViewModel
) : DefaultLifecycleObserver {

    var tipType = 0
    var cloudState = 0
    /**
     * Permission dialog from a state 3 click, kept so a repeat tap does nothing while it shows and
     * releaseDialogs can dismiss it.
     */
    var permissionJob: AlertDialog? = null
    /**
     * Built on the first state 8 click that reaches the dialog branch; while it shows, onResume
     * forwards to it and sync updates dismiss it.
     */
    var cloudHelper: CloudStatusDialog? = null
    var cloudHelper2: CloudUpgradeHelper2? = null

    /**
     * Set in onCreate and handed to the status dialog as its lifecycle owner.
     */
    var owner: LifecycleOwner? = null
    /**
     * True from onCreate until the first onPause and never set again here, so only the first
     * resume after creation runs the hourly check.
     */
    var active = false

    override fun onCreate(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onCreate")
        this.owner = owner
        active = true
        // A repeated onCreate reuses the existing listener rather than making a second one.
        if (null == cloudSwitchChangeObserver) {
            cloudSwitchChangeObserver = CloudToggleListener(this);
        }
        cloudSwitchChangeObserver?.let { BriveZoManager.registerCloudSwitchListener(it) }
        // Bound to owner, so updates stop with its lifecycle; if the manager gives no status
        // source, nothing is observed.
        BriveZoManager.getCloudSyncStatus()?.observe(owner) { status -> showTipStatus(status) }
    }

    /**
     * Shows the cloud state in the list's subtitle: states 1 and 2 (none, cloud off) show the record
     * count, any other its tip text, whose link passes the state to [clickListener].
     */
    fun showTipStatus(tipInfo: BriveZoInfo?) {
        DebugUtil.i(TAG, "cloud sync status changed: $tipInfo")
        tipView.setCompoundStartDrawables(tipInfo?.tipIconResId ?: 0)
        // A null tipInfo counts as state 1, so the subtitle falls back to the record count.
        val state = tipInfo?.state ?: 1
        if (state != 1 && state != 2) {
            val tipText = tipInfo?.tipText() ?: Pair("", "")
            tipView.setTitleText(tipText.first, tipText.second)
            tipView.model = tipInfo
            tipView.mode = state
            tipView.cloudController = clickListener
        } else {
            // View type 4 counts call records; any other type counts plain records.
            val pluralsId = if (statusCallback.viewType.value == 4) {
                com.renlano.common.R.plurals.count_call_record
            } else {
                com.renlano.common.R.plurals.count_record
            }
            val count = mShowRecordCount
            // Zero records gives an empty subtitle; otherwise count both picks the plural form and
            // fills it, e.g. 3 gives the text for 3.
            val subTitle = if (count == 0) "" else tipView.resources.getQuantityString(pluralsId, count, count)
            tipView.setTitleText(subTitle, "")
        }
        // A running pull to refresh ends with every update; querying and syncing (5, 6) keep it off.
        if (bounceLayout.isRefreshing) {
            bounceLayout.setRefreshCompleted()
        }
        if (state == 5 || state == 6) {
            bounceLayout.setRefreshEnable(false)
        } else {
            // Outside states 5 and 6, statusCallback decides whether pull to refresh is allowed.
            statusCallback.updateRefreshEnable(bounceLayout)
        }
        // While syncing, an open status dialog goes.
        if (BriveZoManager.isSyncing() && cloudHelper?.isShow() == true) {
            cloudHelper?.dismiss(true)
        }
    }

    /**
     * Guards initCloudState so the manager's init runs at most once per observer.
     */
    var cloudStateInitialized = false

    /**
     * The records the list shows now; pull to refresh needs one or more.
     */
    val mShowRecordCount: Int
        get() = statusCallback.getCurrentCount()

    /**
     * 初始化各项权限的单次检查操作，只做一次
     */
    fun initCloudState() {
        // The flag is set before the enabled check, so if BriveZoManager is disabled at that
        // moment the state is never initialised later either.
        if (!cloudStateInitialized && PermissionUtils.getNextAction() > 0) {
            cloudStateInitialized = true
            if (BriveZoManager.isEnabled()) {
                BriveZoManager.initCloudState()
            }
        }
    }

    fun releaseDialogs() {
        // Only a showing dialog is dismissed, but the reference is dropped either way.
        if (permissionJob?.isShowing == true) {
            permissionJob?.dismiss()
        }
        permissionJob = null
        // Clearing both helpers makes the next state 7 or 8 click build new ones.
        cloudHelper?.release()
        cloudHelper = null
        cloudHelper2?.releaseDialog()
        cloudHelper2 = null
    }

    /**
     * When set and cloud permission has since been granted, the next onResume starts one sync with
     * reason 3.
     */
    var cloudPermissionPending = false

    override fun onResume(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onResume")
        initCloudState()
        // An open status dialog takes the resume and every check below is skipped.
        if (cloudHelper?.isShow() == true) {
            cloudHelper?.onResume()
        } else {
            if (active) {
                // A true answer here skips both the abnormal-stop check and the pending sync.
                if (RecordDataSyncHelper.chekLastRecordSyncOverOneHour()) return
            }
            val context = tipView.context
            var isHandledByCloudManger = false
            if (BriveZoManager.isEnabled()) {
                // A null answer counts as not handled, so the pending-permission check still runs.
                isHandledByCloudManger = BriveZoManager.checkSyncAbnormalStop(context) == true
            }
            if (isHandledByCloudManger) return
            if (cloudPermissionPending && CloudPermissionUtils2.isEnabled()
                && CloudPermissionUtils2.hasCloudRequiredPermission() == true) {
                // Cleared before syncing so later resumes don't start the sync again.
                cloudPermissionPending = false
                CloudSync.triggerCloudSync(tipView.context, 3)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        active = false
    }

    var cloudSwitchChangeObserver: CloudToggleListener? = null

    override fun onDestroy(owner: LifecycleOwner) {
        DebugUtil.i(TAG, "onDestroy")
        // Clearing the field lets a later onCreate register a fresh listener.
        cloudSwitchChangeObserver?.let {
            BriveZoManager.unregisterCloudSwitchListener(it)
            cloudSwitchChangeObserver = null
        }
        releaseDialogs()
        // Drops callbacks still queued on the view's handler so none run after destroy.
        tipView.handler?.removeCallbacksAndMessages(null)
        tipView.mode = 1
        tipView.model = null
        clickListener = null
        // Detaches this observer so the lifecycle no longer calls it.
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val TAG = "TipStatusObserver"

        /**
         * 弹出登录界面
         */
        @JvmStatic
        fun requestLogin(tipStatusObserver: TipStatusObserver) {
            // Without a context the login request is skipped.
            val launcher: Context = tipStatusObserver.tipView.context ?: return
            if (CloudSyncStatusDialogAction.isEnabled()) {
                CloudSyncStatusDialogAction.requestLogin(launcher)
            }
        }
    }

    var clickListener: OnTipClickListener? = object : OnTipClickListener {
        override fun onClick(clickId: Int) {
            when (clickId) {
                3 -> {
                    // 打开所有文件的权限页面
                    val activity = this@TipStatusObserver.tipView.context as? Activity
                    // Needs a live Activity and no permission dialog already showing, so rapid
                    // taps open only one.
                    if (activity != null && !activity.isFinishing
                        && this@TipStatusObserver.permissionJob?.isShowing != true) {
                        val listener = PermissionListener(activity, this@TipStatusObserver)
                        // Android R and later ask for all-file access; earlier versions ask for
                        // STORAGE_PERMISSIONS_Q, copied into an ArrayList.
                        this@TipStatusObserver.permissionJob = if (BaseUtil.isAndroidROrLater()) {
                            PermissionDialogUtils.showPermissionAllFileAccessDialog(activity, listener)
                        } else {
                            PermissionDialogUtils.showReadStoragePermissionDialog(
                                activity,
                                listener,
                                permissionList = PermissionUtils.STORAGE_PERMISSIONS_Q.toCollection(ArrayList())
                            )
                        }
                    }
                }
                4 -> {
                    val context = this@TipStatusObserver.tipView.context
                    if (CloudSyncStatusDialogAction.isEnabled()) {
                        CloudSyncStatusDialogAction.launchCloudApp(context)
                    }
                }
                7 -> {
                    // 点击提升空间容量
                    if (this@TipStatusObserver.cloudHelper2 == null) {
                        // With the action disabled the helper stays null, the upgrade call is
                        // skipped and the next click tries again.
                        this@TipStatusObserver.cloudHelper2 = if (CloudSyncStatusDialogAction.isEnabled()) {
                            CloudSyncStatusDialogAction.newCloudUpgradeHelper()
                        } else {
                            null
                        }
                    }
                    this@TipStatusObserver.cloudHelper2?.upgradeCloudSpace(
                        this@TipStatusObserver.tipView.context,
                        this@TipStatusObserver.fragmentManager
                    )
                    // The click event is logged even when no helper exists.
                    CloudStaticsUtil.addCloudTipsClickUpgradeSpaceEvent()
                }
                8 -> {
                    // 开始显示详情
                    val cloudSyncResult = if (BriveZoManager.isEnabled()) {
                        // A disabled manager or a missing result both become -1, which falls to
                        // the status dialog branch.
                        BriveZoManager.getCloudSyncResult() ?: -1
                    } else {
                        -1
                    }
                    when (cloudSyncResult) {
                        // Results 403 and 100003 both lead to login.
                        403 -> {
                            requestLogin(this@TipStatusObserver)
                        }
                        44103 -> {
                            BriveZoManager.launchCloudSettingActivity(tipView.context)
                        }
                        100003 -> {
                            requestLogin(this@TipStatusObserver)
                        }
                        else -> {
                            val aty = tipView.context as? Activity
                            // The dialog opens only on a live Activity when it isn't already
                            // showing, and is built once and reused.
                            if (aty != null && !aty.isFinishing
                                && this@TipStatusObserver.cloudHelper?.isShow() != true) {
                                if (this@TipStatusObserver.cloudHelper == null) {
                                    this@TipStatusObserver.cloudHelper = if (CloudSyncStatusDialogAction.isEnabled()) {
                                        CloudSyncStatusDialogAction.newStatusDialog(aty, this@TipStatusObserver.owner)
                                    } else {
                                        null
                                    }
                                }
                                this@TipStatusObserver.cloudHelper?.show()
                            }
                        }
                    }
                }
                else -> {
                    // Any other state id is only logged as an error.
                    DebugUtil.e(TAG, "OnLinkTextClick $clickId")
                }
            }
        }
    }
}
