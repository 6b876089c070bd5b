/*
 * Configures the shared permission flow inherited from PermissionActivity. It builds the list of
 * audio and notification permissions that are still missing and tracks whether a system request is
 * in flight. It also routes "continue" requests to the recorder or browse screen so that the user
 * can finish setting permissions there. Several hooks are overridden as no-ops, and subclasses may
 * put a dialog in permissionDialog, which is dismissed when the activity is destroyed.
 */
package app.permission.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.bridge.BrowseFileGateway
import app.miniapp.MiniRecordContinueUtil
import app.recorder.api.RecorderFacade
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.AppCardUtils
import recorder2.RecorderRouter

open class PermissionRequestActivity : PermissionActivity() {
    private var permissionDialogType: Int? = null
    protected var permissionDialog: AlertDialog? = null
    private var permissionRequesting: Boolean = false

    /**
     * Adds only permissions that are not granted yet, so the result is empty once everything is
     * granted.
     */
    override fun configPermission(): Array<String> {
        val permission = ArrayList<String>()
        if (!PermissionUtils.hasReadAudioPermission()) {
            permission.add(PermissionUtils.READ_AUDIO_PERMISSION())
        }
        if (!PermissionUtils.hasRecordAudioPermission()) {
            permission.add(Manifest.permission.RECORD_AUDIO)
        }
        // The notification permission is requested only on Android 13 (T) or later, and only if
        // hasRequestNotificationPermission reports that it has not been requested before.
        if (BaseUtil.isAndroidTOrLater() && !PermissionUtils.hasNotificationPermission()
            && !PermissionUtils.hasRequestNotificationPermission(this)
        ) {
            permission.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        return if (permission.size <= 0) emptyArray()
        else permission.toTypedArray()
    }

    override fun requestCode(): Int {
        return 108
    }

    override fun checkCanRequestPermission(): Boolean {
        return true
    }

    override fun doFinishActivityWhenRefusePermission() {
    }

    override fun afterCheckAndShowPrivacyPolicyDialogOnResume(type: Int) {
    }

    override fun policyType(): Int {
        return 1
    }

    override fun permissionDialogStyleType(): Int {
        return 1
    }

    override fun dialogPermissionType(type: Int) {
        permissionDialogType = type
    }

    override fun onPrivacyPolicyFail(type: Int) {
    }

    override fun onAgreeClick() {
    }

    override fun doRequestPermissionsFromSystem(permissions: Array<String>) {
        super.doRequestPermissionsFromSystem(permissions)
        // The flag is set after the parent has issued the request, and onRequestPermissionsResult
        // clears it.
        permissionRequesting = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The flag is cleared before super runs, so the parent's result handling already sees no
        // request in flight.
        permissionRequesting = false
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Flag 1 continues in the recorder activity. Flag 2 continues in the recorder activity if
     * recording is running and in the browse activity if not. Any other flag, or a class lookup
     * that returns null, does nothing.
     */
    override fun goToAppSettingConfigurePermissions(continueFlag: Int, arrayList: ArrayList<String>?) {
        if (continueFlag == 1) {
            RecorderRouter.getRecorderActivityClass()?.let {
                MiniRecordContinueUtil.continueToRecordSettingDetailByContinueFlag(this, it, arrayList)
            }
        } else if (continueFlag == 2) {
            if (RecorderFacade.isAlreadyRecording()) {
                DebugUtil.i("MiniRecordContinueUtil", "continueToSettingByContinueFlagOnRecordingState")
                RecorderRouter.getRecorderActivityClass()?.let {
                    // While recording, the recorder activity is started directly, carrying the
                    // permission list and NEXT_ACTION 3, rather than going through
                    // MiniRecordContinueUtil.
                    val intent = Intent(this, it).apply {
                        arrayList?.let { logArray ->
                            val bundle = Bundle()
                            bundle.putStringArrayList("mini_permission_key", logArray)
                            putExtras(bundle)
                        }
                        putExtra("NEXT_ACTION", 3)
                        // CLEAR_TOP brings an existing recorder instance to the front and finishes
                        // the activities above it, rather than stacking a second copy.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        with(AppCardUtils) { this@apply.addContinueRequestPermissionFlag(
                            getString(com.renlano.common.R.string.continue_set_permssion_to_main_screen)
                        ) }
                    }
                    startActivity(intent)
                }
            } else {
                BrowseFileGateway.getBrowseFileClass()?.let {
                    MiniRecordContinueUtil.continueToRecordSettingDetailByContinueFlag(this, it, arrayList)
                }
            }
        }
    }

    override fun onClickSpan(type: Int) {
        if (type == 0) {
            // For span type 0 the flag depends on the OS: 2 on a light OS and 1 otherwise. Type 1
            // always uses 2, and every other type is left to the parent.
            val continueFlag = if (BaseUtil.isLightOS()) {
                2
            } else {
                1
            }
            MiniRecordContinueUtil.continueGotoPrivacyPageByContinueFlag(this, continueFlag)
        } else if (type == 1) {
            MiniRecordContinueUtil.continueGotoPrivacyPageByContinueFlag(this, 2)
        } else {
            super.onClickSpan(type)
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed before destruction so that its window is not leaked if it is
        // still showing.
        permissionDialog?.dismiss()
        permissionDialog = null
        super.onDestroy()
    }
}
