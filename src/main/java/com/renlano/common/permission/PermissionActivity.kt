/*
 * Drives runtime permission requests for activities: configPermission builds the list for the
 * current page, requestPermission chooses between reporting a grant, showing a dialog or asking
 * the system, and onRequestPermissionsResult either reports a grant to the listener or runs the
 * denial flows. Dialog callbacks arrive through onClick and onAgreeClick, which may open settings,
 * retry the request or finish the activity. Shared state is the two dialog fields, the granted
 * listener and flags that suppress a duplicate listener call, switch rationale handling to a
 * dialog after a refusal, and guard overlapping system requests. A notification prompt runs in a
 * transparent activity started for result 107, whose return skips the next resume-time action
 * once.
 */
package com.renlano.common.permission

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import app.bridge.BrowseFileGateway
import bridge.BrowseFragment
import bridge.EditRecordGateway
import playback.PlaybackAction
import recorder2.RecorderRouter
import stitch.StitchManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.ClickUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.common.base.PrivacyPolicyBaseActivity
import com.renlano.common.task.ActivityTaskUtils

/**
 * 申请权限的activity，扩展了业务相关的处理逻辑
 */
@Suppress("TooManyFunctions", "TooGenericExceptionCaught")
open class PermissionActivity : PrivacyPolicyBaseActivity(), PermissionDialogUtils.PermissionDialogListener {

    companion object {
        private const val TAG = "PermissionActivity"

        /**
         * Shows the notification prompt only if PermissionUtils does not already record it as
         * shown; a null activity only logs.
         */
        fun showRequestNotificationPermissionSnackBar(activity: Activity?) {
            if (activity == null) {
                DebugUtil.i(TAG, "activity = null！")
                return
            }
            if (PermissionUtils.hasShowNotificationPermissionSnackBar(BaseApplication.getAppContext())) {
                DebugUtil.i(TAG, "已经显示过权限受阻弹窗！")
                return
            }
            showRequestNotificationPermissionSnackBarWithoutCheck(activity)
        }

        /**
         * Starts the prompt without the shown check and then records it as shown, so a later call
         * to the checked variant returns early.
         */
        @JvmStatic
        fun showRequestNotificationPermissionSnackBarWithoutCheck(activity: Activity?) {
            if (activity == null) {
                DebugUtil.i(TAG, "activity = null！")
                return
            }
            startNotificationPermissionTransparentActivity(activity)
            PermissionUtils.setHasShowNotificationPermissionSnackBar(activity)
        }

        private fun startNotificationPermissionTransparentActivity(activity: Activity) {
            val intent = Intent(activity, NotificationPermissionSnackBarTransparentActivity::class.java)
            // The navigation bar colour is passed under the key "color", and request code 107 is
            // the one onActivityResult watches for.
            intent.putExtra("color", activity.window.navigationBarColor)
            activity.startActivityForResult(intent, 107)
        }
    }

    /**
     * 显示无法申请权限的对话框 (子类覆盖)
     */
    open fun canShowPermissionsDialogWhenCannotRequestPermissions(): Boolean {
        // Returning false makes the cannot-request branch of requestPermission only log.
        return true
    }

    /**
     * 显示权限说明的对话框 (子类覆盖)
     */
    open fun canShowPermissionsDialogWhenHasPermissionsRationale(): Boolean {
        // Returning false makes the rationale branch after a refusal only log, without asking the
        // system again.
        return true
    }

    /**
     * Kept so the all-file access dialog can be dismissed before a new request and checked to
     * avoid showing it twice.
     */
    private var mPermissionAllFileDialog: Dialog? = null
    /**
     * Current permissions or notification dialog; each new show overwrites it, and
     * releasePermissionDialog dismisses and clears it.
     */
    private var mPermissionDialog: Dialog? = null
    /**
     * Called when the requested permissions are found granted, either by requestPermission or by
     * the result callback.
     */
    private var mPermissionGrantedListener: (() -> Unit)? = null
    /**
     * Set when the result callback has already called the listener; the next requestPermission
     * that finds everything granted clears it instead of calling the listener again.
     */
    private var hasGrantedOnRequestPermissionsResultAfter = false
    /**
     * Set after a result with a refusal; afterwards, on pages other than recorder, browse or mini
     * recorder, a rationale case shows the dialog instead of asking the system.
     */
    private var hasDeniedOnRequestPermissionsResultAfter = false
    /**
     * True while a system request is treated as outstanding; the result callback clears it.
     */
    private var requestingPermission = false
    /**
     * Set when the transparent notification activity returns, so the following resume-time action
     * is skipped once.
     */
    private var mIsOnResumeFromNotificationTransparentActivity = false

    /**
     * 隐私政策同意后执行
     */
    override fun afterCheckAndShowPrivacyPolicyDialogOnResume(action: Int) {
        // 由透明Activity申请权限结束，返回了当前页面，忽略
        if (mIsOnResumeFromNotificationTransparentActivity) {
            // Cleared here so only the first resume after returning is skipped.
            mIsOnResumeFromNotificationTransparentActivity = false
            return
        }
        // Any old permissions dialog is dismissed before action 1 runs the all-file check or
        // action 2 requests permissions; other values stop after the dismissal.
        releasePermissionDialog()
        when (action) {
            1 -> checkRequestAllFilePermission()
            2 -> requestPermission()
        }
    }

    /**
     * Builds the missing permissions for this page; an empty array means nothing to ask. Example:
     * on a recorder page below Android R without read-audio or record-audio permission, the result
     * is the STORAGE_PERMISSIONS_Q entries followed by RECORD_AUDIO.
     */
    open fun configPermission(): Array<String> {
        val requestPermissions: ArrayList<String> = ArrayList()
        if (!PermissionUtils.hasReadAudioPermission()) {
            if (BaseUtil.isAndroidROrLater()) {
                requestPermissions.add(PermissionUtils.READ_AUDIO_PERMISSION())
            } else {
                requestPermissions.addAll(PermissionUtils.STORAGE_PERMISSIONS_Q)
            }
        }
        // The images permission is added only on the browse file page, before Android U, and when
        // PermissionUtils says it should be asked first.
        if (BrowseFileGateway.isBrowseFile(this)) {
            if (PermissionUtils.shouldFirstRequestReadImagesPermission(this) && !BaseUtil.isAndroidUOrLater()) {
                requestPermissions.add("android.permission.READ_MEDIA_IMAGES")
            }
        }
        if (RecorderRouter.isRecorderActivity(this) ||
            BrowseFragment.isBrowseActivity(this) ||
            StitchManager.hasMiniRecorderAction(this)
        ) {
            if (!PermissionUtils.hasRecordAudioPermission()) {
                requestPermissions.add("android.permission.RECORD_AUDIO")
            }
            // Notification permission is added only from Android T, and only if it is neither
            // granted nor recorded as already requested.
            if (BaseUtil.isAndroidTOrLater()) {
                // 如果通知权限没授权，当前页需要申请通知权限
                if (!PermissionUtils.hasNotificationPermission() &&
                    !PermissionUtils.hasRequestNotificationPermission(this)
                ) {
                    requestPermissions.add("android.permission.POST_NOTIFICATIONS")
                }
            }
        }
        return if (requestPermissions.size <= 0) arrayOf() else requestPermissions.toTypedArray()
    }

    /**
     * Three outcomes: empty input only logs; a call made while a request is flagged outstanding is
     * dropped but clears the flag, so the call after it goes through; otherwise the system request
     * uses this page's request code and sets the flag.
     */
    open fun doRequestPermissionsFromSystem(permissions: Array<String>) {
        if (permissions.isEmpty()) {
            DebugUtil.w(TAG, "doRequestPermissionsFromSystem return by empty")
            return
        }

        if (requestingPermission) {
            DebugUtil.w(TAG, "doRequestPermissionsFromSystem return by requestingPermission")
            requestingPermission = false
            return
        }

        DebugUtil.d(TAG, "doRequestPermissionsFromSystem start")
        PermissionUtils.requestPermissions(this, permissions, requestCode())
        requestingPermission = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 107, the transparent notification activity, is handled; its return
        // marks the next resume action to be skipped.
        when (requestCode) {
            // 通知权限透明页返回
            107 -> {
                mIsOnResumeFromNotificationTransparentActivity = true
            }
        }
    }

    override fun onClick(type: Int, configure: Boolean, permissions: ArrayList<String>?) {
        // Type 0 comes from the all-file access dialog, 1 from the permissions dialog and 2 from
        // the notification dialog; configure picks going to settings over the other choice.
        when (type) {
            // 全部文件访问权限
            0 -> {
                // The next action is stored before either path, so a later resume or privacy
                // callback can continue the request.
                PermissionUtils.setNextActionForRequestPermission(this)
                if (configure) {
                    PermissionUtils.goToAppAllFileAccessConfigurePermissions(this)
                } else {
                    // Fast repeat clicks are ignored so requestPermission does not run twice.
                    if (!ClickUtils.isFastDoubleClick()) {
                        requestPermission()
                    }
                }
                releasePermissionAllFileDialog()
            }
            1 -> {
                if (configure) {
                    goToAppSettingConfigurePermissions(type, permissions)
                } else {
                    // Declining the permissions dialog finishes the activity by default;
                    // subclasses may override this.
                    doFinishActivityWhenRefusePermission()
                }
                releasePermissionDialog()
            }
            // 通知权限
            2 -> {
                if (configure) {
                    goToAppSettingConfigurePermissions(type, permissions)
                } else {
                    DebugUtil.d(TAG, "onClick TYPE_PERMISSION_POST_NOTIFICATION dialog cancel")
                    // Cancelling records the notification prompt as shown, so the checked
                    // companion method will not show it again.
                    PermissionUtils.setHasShowNotificationPermissionSnackBar(this)
                }
                releasePermissionDialog()
            }
            else -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the recorder page re-requests on a configuration change, and only while a nonzero
        // next action is stored.
        if (RecorderRouter.isRecorderActivity(this)) {
            if (PermissionUtils.getNextAction() != 0) {
                requestPermission()
            }
        }
    }

    override fun onDestroy() {
        // Both dialogs are dismissed before the base teardown so they are not left showing on a
        // destroyed activity.
        releasePermissionAllFileDialog()
        releasePermissionDialog()
        super.onDestroy()
    }

    override fun onPrivacyPolicyFail(mode: Int) {
        // Only mode 8 continues with the stored next action, using the same 1 and 2 mapping as the
        // resume path.
        if (mode == 8) {
            when (PermissionUtils.getNextAction()) {
                1 -> checkRequestAllFilePermission()
                2 -> requestPermission()
            }
        }
    }

    /**
     * 权限是否是在当前Activity请求的
     */
    open fun checkCanRequestPermission(): Boolean {
        // A null top activity also allows the request, so the check only blocks when another
        // unfinished activity is on top.
        val topActivity = ActivityTaskUtils.topActivityWithOutFinishingActivity()
        return topActivity == null || topActivity == this
    }

    /**
     * 权限请求
     */
    fun requestPermission() {
        // Both dialogs are released first so a new dialog does not stack on an old one.
        releasePermissionAllFileDialog()
        releasePermissionDialog()
        if (!checkCanRequestPermission()) {
            log("not top activity,so not requestPermission")
            return
        }
        val isBrowseFile = BrowseFileGateway.isBrowseFile(this)
        val permissions = configPermission()
        log("top activity is current activity,should requestPermission ${permissions.contentToString()}")
        // Branches are tried in order: all granted, cannot request, has rationale, otherwise ask
        // the system. Example: with a rationale, a recorder page always asks the system again,
        // while another page shows the dialog once a refusal has been seen.
        when {
            PermissionUtils.hasAllPermissions(permissions, isBrowseFile) -> {
                // 在onRequestPermissionsResult()中已告知出去，不需要再告知
                if (hasGrantedOnRequestPermissionsResultAfter) {
                    // Example: after onRequestPermissionsResult grants everything and calls the
                    // listener, the next requestPermission clears the flag here and skips a second
                    // call.
                    hasGrantedOnRequestPermissionsResultAfter = false
                } else {
                    mPermissionGrantedListener?.invoke()
                }
            }
            PermissionUtils.cannotRequestPermissions(this, permissions) -> {
                // When the system can no longer prompt, the dialog is shown unless the subclass
                // hook returns false.
                if (canShowPermissionsDialogWhenCannotRequestPermissions()) {
                    mPermissionDialog = PermissionDialogUtils.showPermissionsDialog(
                        this,
                        this,
                        *permissions,
                        type = permissionDialogStyleType()
                    )
                } else {
                    log("BrowseFile do not show permissions dialog")
                }
            }
            PermissionUtils.hasPermissionsRationale(this, permissions) -> {
                when {
                    RecorderRouter.isRecorderActivity(this) || BrowseFragment.isBrowseActivity(this) ||
                        StitchManager.hasMiniRecorderAction(this) -> {
                        doRequestPermissionsFromSystem(permissions)
                    }
                    hasDeniedOnRequestPermissionsResultAfter -> {
                        if (canShowPermissionsDialogWhenHasPermissionsRationale()) {
                            mPermissionDialog = PermissionDialogUtils.showPermissionsDialog(
                                this,
                                this,
                                *permissions,
                                type = permissionDialogStyleType()
                            )
                        } else {
                            log("BrowseFile do not request permission")
                        }
                    }
                    else -> {
                        doRequestPermissionsFromSystem(permissions)
                    }
                }
            }
            else -> {
                doRequestPermissionsFromSystem(permissions)
            }
        }
    }

    override fun dialogPermissionType(type: Int) {
        super.dialogPermissionType(type)
    }

    /**
     * Default response to refusal; the record-scene result handling calls it when audio is
     * refused.
     */
    open fun doFinishActivityWhenRefusePermission() {
        finish()
    }

    /**
     * 权限对话框的样式类型
     */
    open fun permissionDialogStyleType(): Int {
        // Passed as type to every permissions dialog shown here; subclasses override it to change
        // the style.
        return 0
    }

    open fun goToAppSettingConfigurePermissions(type: Int, permissions: ArrayList<String>? = null) {
        // type is not used here; it is only available to overrides.
        PermissionUtils.goToAppSettingConfigurePermissions(this, permissions)
    }

    override fun onAgreeClick() {
        // Below Android R the request goes straight ahead; from R it waits for all-file access,
        // showing that dialog if access is missing and the dialog is not already showing.
        if (!BaseUtil.isAndroidROrLater()) {
            requestPermission()
        } else {
            if (PermissionUtils.hasAllFilePermission()) {
                requestPermission()
            } else {
                if (!isAllFileDialogShowing()) {
                    mPermissionAllFileDialog = PermissionDialogUtils.showPermissionAllFileAccessDialog(this, this)
                }
            }
        }
    }

    private fun log(msg: Any?) {
        DebugUtil.i("PermissionActivity-${javaClass.simpleName}", "$msg")
    }

    /**
     * Android R及以上的非EXP版本先检查全部文件访问权限，再申请其他权限
     */
    private fun checkRequestAllFilePermission() {
        // On EXP builds the next action is stored before requesting, as the all-file step is
        // skipped for them.
        val proxyRequestPermission: () -> Unit = {
            if (BaseUtil.isEXP()) {
                PermissionUtils.setNextActionForRequestPermission(this)
            }
            requestPermission()
        }
        // Non-EXP builds from Android R need all-file access first; onClick type 0 from the dialog
        // resumes the flow.
        if (BaseUtil.isAndroidROrLater() && !BaseUtil.isEXP()) {
            if (PermissionUtils.hasAllFilePermission()) {
                proxyRequestPermission()
            } else {
                if (mPermissionAllFileDialog?.isShowing == true) {
                    log("mPermissionAllFileDialog is showing")
                } else {
                    mPermissionAllFileDialog =
                        PermissionDialogUtils.showPermissionAllFileAccessDialog(this, this)
                }
            }
        } else {
            proxyRequestPermission()
        }
    }

    /**
     * 权限申请结果回调，permissions为空时直接返回
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        log("onRequestPermissionsResult permissions${permissions.contentToString()}")
        // Cleared before the empty check and the grant check so a follow-up request, from the
        // listener, the snackbar flow or after an interrupted prompt, is not dropped.
        requestingPermission = false
        // Empty results stop here; otherwise the asked permissions are recorded through
        // PermissionUtils.
        if (permissions.isEmpty()) return
        PermissionUtils.putRequestPermissions(permissions)
        // Granted: the flag is set so the next requestPermission does not call the listener again.
        // Refused: the denial flag is set and record-style pages get different handling from other
        // pages.
        if (PermissionUtils.hasAllPermissions(permissions, BrowseFileGateway.isBrowseFile(this))) {
            hasGrantedOnRequestPermissionsResultAfter = true
            mPermissionGrantedListener?.invoke()
        } else {
            hasDeniedOnRequestPermissionsResultAfter = true
            if (BrowseFragment.isBrowseActivity(this) || RecorderRouter.isRecorderActivity(this) ||
                StitchManager.hasMiniRecorderAction(this)
            ) {
                checkNeedShowSnackBarRecordScenes(permissions, grantResults)
            } else {
                checkNeedShowSnackBarOtherScenes(permissions, grantResults)
            }
        }
    }

    /**
     * 场景：录制或资源文件浏览
     */
    private fun checkNeedShowSnackBarRecordScenes(permissions: Array<out String>, grantResults: IntArray) {
        val permissionsString = permissions.contentToString()
        val grantResultsString = grantResults.contentToString()
        log("权限拒绝-录制场景: $permissionsString ,grantResults: $grantResultsString")
        var audioHasRefused = false
        var checkNotificationPermission = false
        // Results are read pairwise by index; read-audio or record-audio not granted marks audio
        // as refused, and notification not granted marks the notification case.
        permissions.indices.forEach {
            if ((permissions[it] == PermissionUtils.READ_AUDIO_PERMISSION() ||
                    permissions[it] == "android.permission.RECORD_AUDIO") &&
                grantResults[it] != PackageManager.PERMISSION_GRANTED
            ) {
                // 音频相关权限被拒绝
                audioHasRefused = true
            }
            if (permissions[it] == "android.permission.POST_NOTIFICATIONS" &&
                grantResults[it] != PackageManager.PERMISSION_GRANTED
            ) {
                // 通知权限被拒绝
                checkNotificationPermission = true
            }
        }
        // Audio refusal ends the activity, after the refused-notification handling if needed.
        // Otherwise the result counts as granted even with notification refused. Example:
        // [RECORD_AUDIO, POST_NOTIFICATIONS] with [GRANTED, DENIED] calls the listener, then
        // showNotificationPermissionSnackBar(false).
        if (audioHasRefused) {
            if (checkNotificationPermission) {
                showNotificationPermissionSnackBar(true)
            }
            doFinishActivityWhenRefusePermission()
        } else {
            hasGrantedOnRequestPermissionsResultAfter = true
            mPermissionGrantedListener?.invoke()
            if (checkNotificationPermission) {
                showNotificationPermissionSnackBar(false)
            }
        }
    }

    /**
     * 场景：非录制或资源文件浏览：
     */
    private fun checkNeedShowSnackBarOtherScenes(permissions: Array<out String>, grantResults: IntArray) {
        log("权限拒绝-其他场景: ${permissions.contentToString()} ,grantResults: ${grantResults.contentToString()}")
        // Only the first POST_NOTIFICATIONS entry is checked; the loop stops there whether or not
        // it was granted.
        for (index in permissions.indices) {
            if (permissions[index] == "android.permission.POST_NOTIFICATIONS") {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    // 通知权限被拒绝，显示通知权限弹窗
                    showRequestNotificationPermissionSnackBar(this)
                }
                break
            }
        }
    }

    open fun showNotificationPermissionSnackBar(isPermissionRefused: Boolean = false) {
        // With isPermissionRefused true, the recorder sets result 23, the mini recorder shows the
        // notification dialog if needed, and other pages only mark the prompt as shown. With
        // false, nothing happens unless a prompt is needed; then the recorder uses the checked
        // companion prompt and the mini recorder shows the dialog.
        val isRecorderActivity = RecorderRouter.isRecorderActivity(this)
        val hasMiniRecorderAction = StitchManager.hasMiniRecorderAction(this)
        val isNeedShowNotificationPermissionSnackBar =
            PermissionUtils.isNeedShowNotificationPermissionSnackBar(this)
        if (isPermissionRefused) {
            when {
                isRecorderActivity -> {
                    setResult(23)
                }
                hasMiniRecorderAction -> {
                    if (isNeedShowNotificationPermissionSnackBar) {
                        mPermissionDialog = PermissionDialogUtils.showPermissionsDialog(
                            this,
                            this,
                            "android.permission.POST_NOTIFICATIONS",
                            type = permissionDialogStyleType()
                        )
                    }
                }
                else -> {
                    PermissionUtils.setHasShowNotificationPermissionSnackBar(this)
                }
            }
        } else if (isNeedShowNotificationPermissionSnackBar) {
            if (isRecorderActivity) {
                showRequestNotificationPermissionSnackBar(this)
            } else if (hasMiniRecorderAction) {
                mPermissionDialog = PermissionDialogUtils.showPermissionsDialog(
                    this,
                    this,
                    "android.permission.POST_NOTIFICATIONS",
                    type = permissionDialogStyleType()
                )
            }
        }
    }

    private fun releasePermissionAllFileDialog() {
        // Dismisses only a showing dialog but always clears the reference, so
        // isAllFileDialogShowing returns false afterwards.
        if (mPermissionAllFileDialog?.isShowing == true) {
            mPermissionAllFileDialog?.dismiss()
        }
        mPermissionAllFileDialog = null
    }

    private fun releasePermissionDialog() {
        if (mPermissionDialog?.isShowing == true) {
            mPermissionDialog?.dismiss()
        }
        mPermissionDialog = null
    }

    /**
     * 按页面类型区分权限请求码
     */
    open fun requestCode(): Int {
        // The first matching page check wins, so a page matching several checks gets the earlier
        // code; 105 is the fallback.
        return when {
            BrowseFileGateway.isBrowseFile(this) -> 101
            RecorderRouter.isRecorderActivity(this) -> 102
            PlaybackAction.isPlaybackActivity(this) -> 104
            EditRecordGateway.isEditRecordActivity(this) -> 103
            BrowseFragment.isBrowseActivity(this) -> 106
            StitchManager.hasMiniRecorderAction(this) -> 108
            else -> 105
        }
    }

    fun isAllFileDialogShowing(): Boolean {
        return mPermissionAllFileDialog?.isShowing == true
    }

    fun isPermissionDialogShowing(): Boolean {
        return mPermissionDialog?.isShowing == true
    }

    /**
     * 设置对权限授权监听
     */
    fun setPermissionGrantedListener(permissionGrantedListener: (() -> Unit)) {
        // Replaces any earlier listener; only one is kept.
        mPermissionGrantedListener = permissionGrantedListener
    }

    override fun onBackPress(action: Int) {
        // Back from the privacy flow finishes the activity whatever the action.
        finish()
    }
}
