/*
 * Shows a bottom confirmation dialog for deleting records and hands the confirmed list to a lazily
 * created DeleteFileDialogUtil, which runs the permission check and the deletion. The util
 * captures mOnFileDeleteListener when it is created, so the listener must be set before the first
 * delete or deleteWithPermission call. operating and resetOperating pass through to that util.
 * release dismisses the dialog and drops the util and the stored list.
 */
package com.renlano.common.fileoperator.delete

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.databean.Record
import com.renlano.common.utils.ViewUtils
import com.support.appcompat.R.style
import java.util.ArrayList

class DeleteFileDialog(val mActivity: Activity, private val title: String, private val message: String, private val buttonMessage: String) {
    private var mLogTag = "DeleteFileDialog"
    private var mBeDeleteRecordList: MutableList<Record>? = null
    private var mDeleteFileDialogUtil: DeleteFileDialogUtil? = null
    private var mDeleteDialog: AlertDialog? = null
    var mOnFileDeleteListener: OnFileDeleteListener? = null
    /**
     * The flag is passed to DeleteFileDialogUtil.delete as its deleteAll argument, and a null or
     * empty list returns before any util is created.
     */
    private fun deleteRecord(beDeleteRecordList: List<Record>?, audioIsBeDeleted: Boolean) {
        if (beDeleteRecordList.isNullOrEmpty()) {
            return
        }
        if (mDeleteFileDialogUtil == null) {
            mDeleteFileDialogUtil = DeleteFileDialogUtil(mOnFileDeleteListener)
        }
        mDeleteFileDialogUtil?.delete(mActivity, beDeleteRecordList, audioIsBeDeleted)
    }

    fun deleteWithPermission(mActivity: Activity, selectedRecordList: ArrayList<Record>, audioIsBeDeleted: Boolean) {
        if (mDeleteFileDialogUtil == null) {
            mDeleteFileDialogUtil = DeleteFileDialogUtil(mOnFileDeleteListener)
        }
        mDeleteFileDialogUtil?.deleteWithPermission(mActivity, selectedRecordList, audioIsBeDeleted)
    }

    fun release() {
        DebugUtil.e(mLogTag, "release")
        dismiss()
        mDeleteFileDialogUtil?.release()
        mDeleteFileDialogUtil = null
        mBeDeleteRecordList?.clear()
        mBeDeleteRecordList = null
        mDeleteDialog = null
    }

    /**
     * A single record uses the default false flag, so it never takes the delete-all path.
     */
    fun showDeleteDialog(deleteRecord: Record) {
        showDeleteDialog(listOf(deleteRecord))
    }

    fun showDeleteDialog(deleteRecords: List<Record>, audioIsBeDeleted: Boolean = false) {
        // A second call while the dialog is visible is ignored, so the list from the first call is
        // the one deleted.
        if (mDeleteDialog != null && mDeleteDialog?.isShowing == true) {
            return
        }
        mBeDeleteRecordList = mutableListOf<Record>()
        mBeDeleteRecordList?.addAll(deleteRecords)
        mDeleteDialog = COUIAlertDialogBuilder(
            mActivity,
            style.COUIAlertDialog_Bottom
        )
            .setNeutralButton(buttonMessage) { _: DialogInterface?, _: Int ->
                deleteRecord(deleteRecords, audioIsBeDeleted)
            }
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.cancel, null)
            .setCancelable(true).setOnDismissListener {
                // Every dismissal, whether from the delete button, cancel or back, is forwarded to
                // mHideListener as it is when the dismissal happens.
                this.mHideListener?.onDismiss(it)
            }
            .show()
        ViewUtils.updateWindowLayoutParams(mDeleteDialog?.window)
    }

    var mHideListener: DialogInterface.OnDismissListener? = null

    fun dismiss() {
        mDeleteDialog?.dismiss()
    }

    val operating: Boolean
        get() = mDeleteFileDialogUtil?.operating ?: false

    fun isShowing() = mDeleteDialog?.isShowing ?: false

    fun resetOperating() {
        mDeleteFileDialogUtil?.resetOperating()
    }
}
