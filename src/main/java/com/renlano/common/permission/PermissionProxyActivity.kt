/*
 * A transparent activity that runs one runtime permission request and reports the outcome as its
 * result code. Callers launch it through RequestPermissionProxy, which passes the permission array
 * in EXTRA_PERMISSIONS and returns the raw result code. onCreate requests directly when
 * PermissionUtils allows it. Otherwise onResume shows the PermissionDialogUtils explanation
 * dialog, and this activity, acting as listener, either opens app settings or cancels.
 * hasClickOnOk is kept across recreation and tells onResume to end as cancelled when the user
 * returns from settings without the grants.
 */
package com.renlano.common.permission

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.core.content.ContextCompat
import com.renlano.base.BaseActivity
import com.renlano.common.R
import com.renlano.common.task.ActivityTaskUtils

/**
 * 使用透明的代理Activity进行一次运行时权限请求
 **/
class PermissionProxyActivity : BaseActivity(), PermissionDialogUtils.PermissionDialogListener {
    companion object {

        const val EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS"

        /**
         * Result codes are RESULT_OK when all are granted, RESULT_FIRST_USER for partial media
         * access and RESULT_CANCELED otherwise; parseResult passes them through unchanged.
         */
        class RequestPermissionProxy : ActivityResultContract<Array<String>, Int>() {
            override fun createIntent(context: Context, input: Array<String>): Intent {
                return Intent(context, PermissionProxyActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra(EXTRA_PERMISSIONS, input)
                }
            }

            override fun parseResult(resultCode: Int, intent: Intent?): Int {
                return resultCode
            }
        }
    }

    private val permissions: Array<String> by lazy {
        // A missing extra yields an empty array; all() over it is true, so onResume then finishes
        // with RESULT_OK.
        intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray()
    }

    /**
     * Registered as a property initializer because the result API requires registration before the
     * activity is started.
     */
    private val requestMultiplePermissions = registerForActivityResult(
        RequestMultiplePermissions()
    ) { results ->
        PermissionUtils.putRequestPermissions(permissions)
        when {
            results.values.all { it } -> {
                // 部分授权或拒绝授权的结果也会进入回调
                setResult(Activity.RESULT_OK)
            }
            // Reached only when not every permission was granted, so RESULT_FIRST_USER means that
            // only user-selected image access remains.
            PermissionUtils.hasOnlyReadVisualUserSelectedPermission() -> {
                // 仅授予部分媒体项
                setResult(Activity.RESULT_FIRST_USER)
            }
            else -> {
                setResult(Activity.RESULT_CANCELED)
            }
        }
        finish()
    }
    private var permissionDialog: Dialog? = null
    private var hasClickOnOk = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        // Skipped on recreation so that a request already in progress is not launched a second
        // time.
        if (savedInstanceState == null) {
            if (!PermissionUtils.cannotRequestPermissions(this, permissions)) {
                // 可请求权限的直接请求
                requestMultiplePermissions.launch(permissions)
            }
        }
    }

    /**
     * Also runs on return from app settings; the requested permissions are checked there to report
     * success.
     */
    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so permissions that are already granted finish
        // here before any dialog is shown.
        if (!isFinishing) {
            if (permissions.all {
                    // An image-read permission also counts as granted when
                    // PermissionUtils.hasReadImagesPermission reports true.
                    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED ||
                        (it == PermissionUtils.READ_IMAGE_PERMISSION() && PermissionUtils.hasReadImagesPermission())
                }) {
                setResult(Activity.RESULT_OK)
                finish()
            } else if (hasClickOnOk) {
                // The user went to settings and came back without the requested permissions.
                setResult(Activity.RESULT_CANCELED)
                finish()
            } else {
                // Any earlier dialog is dismissed before a new one is shown, so resuming never
                // stacks dialogs.
                permissionDialog?.dismiss()
                if (PermissionUtils.cannotRequestPermissions(this, permissions)) {
                    permissionDialog = PermissionDialogUtils.showPermissionsDialog(
                        this,
                        this,
                        *permissions
                    )
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onRestoreInstanceState so that a recreated activity still treats its next
        // resume as a return from settings.
        outState.putBoolean("hasClickOnOk", hasClickOnOk)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        hasClickOnOk = savedInstanceState.getBoolean("hasClickOnOk", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionDialog?.dismiss()
    }

    override fun onBackPress(permissionType: Int) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onClick(permissionType: Int, hasClickOnOk: Boolean, permissionList: ArrayList<String>?) {
        // The flag is stored before acting so that onResume can see it after the user comes back
        // from settings.
        this.hasClickOnOk = hasClickOnOk
        if (hasClickOnOk) {
            PermissionUtils.goToAppSettingConfigurePermissions(this, permissionList)
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun navigationBarColor(): Int {
        return R.color.navigation_bar_transparent_color
    }

    override fun finish() {
        //隐藏activity的进出动画
        overridePendingTransition(0, 0)
        // When ActivityTaskUtils reports isEmptyExcludeSelf, the whole task is removed instead of
        // only this activity.
        if (with(ActivityTaskUtils) { isEmptyExcludeSelf() }) {
            finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

}
