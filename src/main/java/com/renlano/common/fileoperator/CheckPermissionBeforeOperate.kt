/*
 * Gates a file operation on all-file access. checkOpsPermission shows the access dialog and
 * reports the outcome through Callback, and release drops the activity, the callback and any open
 * dialog. The dialog shows only when BaseUtil.isEXP() is false, the device runs Android R or
 * later, and PermissionUtils.hasAllFilePermission() is false. If any of these checks fails,
 * onCancel is called at once.
 */
package com.renlano.common.fileoperator

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.permission.PermissionUtils
import java.util.ArrayList

/**
 * mActivity is nullable and release clears it, so once release has run, checkOpsPermission returns
 * early and calls neither callback.
 */
class CheckPermissionBeforeOperate(private var mActivity: Activity?) {
    private var mCallback: Callback? = null

    private var allFileDialog: AlertDialog? = null
    fun setCallback(callback: Callback?) {
        mCallback = callback
    }

    fun checkOpsPermission() {
        if (mActivity == null) {
            DebugUtil.d(TAG, "activity is null so return")
            return
        }
        // Ask for all-file access on Android R and later when it has not been granted yet
        if (!BaseUtil.isEXP() && BaseUtil.isAndroidROrLater() && !PermissionUtils.hasAllFilePermission()) {
            allFileDialog = PermissionDialogUtils.showPermissionAllFileAccessDialog(
                mActivity!!,
                object : PermissionDialogUtils.PermissionDialogListener {
                    override fun onClick(
                        which: Int,
                        cancel: Boolean,
                        permissions: ArrayList<String>?
                    ) {
                        // A true cancel flag opens the app's all-file access settings and then
                        // calls onNext, while false calls onCancel.
                        if (cancel) {
                            PermissionUtils.goToAppAllFileAccessConfigurePermissions(mActivity!!)
                            mCallback?.onNext()
                        } else {
                            mCallback?.onCancel()
                        }
                    }
                })
        } else {
            mCallback?.onCancel()
        }
    }

    fun dismissAllFileDialog() {
        allFileDialog?.dismiss()
        allFileDialog = null
    }

    fun release() {
        dismissAllFileDialog()
        mActivity = null
        mCallback = null
    }

    interface Callback {
        fun onNext()

        fun onCancel()
    }

    companion object {
        private const val TAG = "CheckPermissionBeforeOperate"
    }
}
