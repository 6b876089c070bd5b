/*
 * Holds a pending delete or rename and serves as the callback for CheckPermissionBeforeOperate.
 * The setters store the URIs, new name, suffix, MIME type and dialog helper. setOperateStatus
 * decides which of these onCancel uses: rename calls NameFileDialogUtil.rename, and delete calls
 * FileDealUtil.delete. Both run against the activity held weakly through setActivity. onNext only
 * marks the operation as in progress. If the activity has been collected, both callbacks log and
 * return without acting.
 */
package com.renlano.common.fileoperator

import android.app.Activity
import android.net.Uri

import com.renlano.base.utils.DebugUtil
import com.renlano.common.fileoperator.rename.NameFileDialogUtil
import com.renlano.common.utils.FileDealUtil

import java.lang.ref.WeakReference

class CheckOperate : CheckPermissionBeforeOperate.Callback {

    companion object {
        private const val TAG = "CheckOperate"
        /**
         * Values for mOperateStatus, read in onCancel and by
         * CheckOperatorWithPermission.needContinueOperator.
         */
        const val OPERATE_DELETE = 0
        const val OPERATE_RENAME = 1
    }

    private var mActivityRef: WeakReference<Activity>? = null

    private var mNameFileDialogUtil: NameFileDialogUtil? = null

    private var mDeleteUris: List<Uri>? = null

    private var mDeleteRequestCode: Int? = null

    private var mRenameUri: Uri? = null

    private var mNewName: String? = null

    private var mSuffix: String? = null

    /**
     * Starts at -1, which matches no branch in onCancel, so nothing runs until setOperateStatus is
     * called.
     */
    private var mOperateStatus: Int = -1

    /**
     * Set by CheckOperatorWithPermission before the permission check and by onNext.
     * CheckOperatorWithPermission reads it to tell whether an operation is pending, and
     * resetContinueOperator clears it. It is volatile because the delete path can write it from an
     * executor thread.
     */
    @Volatile
    var mOperating: Boolean = false

    private var mMimeType: String? = null

    val renameContent: String?
        get() = mNewName

    override fun onCancel() {
        val activity = mActivityRef?.get()
        if (activity == null) {
            DebugUtil.d(TAG, "CheckOperate activity is null")
            return
        }
        try {
            DebugUtil.d(TAG, "CheckOperate $mOperateStatus")
            when (mOperateStatus) {
                OPERATE_RENAME -> {
                    mNameFileDialogUtil?.rename(activity, mRenameUri, mNewName, mSuffix, mMimeType,false)
                }

                OPERATE_DELETE -> {
                    FileDealUtil.delete(activity, mDeleteUris, mDeleteRequestCode)
                }
            }
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "callback exception", e)
        }
    }

    override fun onNext() {
        val activity = mActivityRef?.get()
        if (activity == null) {
            DebugUtil.d(TAG, "CheckOperate activity is null")
            return
        }
        mOperating = true
    }

    /**
     * Returns this, so it can be chained after setOperateStatus.
     */
    fun setDeleteUris(deleteUris: List<Uri>, deleteRequestCode: Int? = null) = this.apply {
        mDeleteUris = deleteUris
        mDeleteRequestCode = deleteRequestCode
    }

    fun setRenameUri(uri: Uri, newName: String, suffix: String, mimeType: String?, nameFileDialogUtil: NameFileDialogUtil) {
        mRenameUri = uri
        mNewName = newName
        mSuffix = suffix
        mNameFileDialogUtil = nameFileDialogUtil
        mMimeType = mimeType
    }

    fun setActivity(activity: Activity) = this.apply {
        mActivityRef = WeakReference(activity)
    }

    fun getOperateStatus(): Int = mOperateStatus

    fun setOperateStatus(status: Int) = this.apply {
        mOperateStatus = status
    }


}
