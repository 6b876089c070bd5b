/*
 * Runs delete and rename requests for an activity. On Android R and later, it first checks whether
 * the app may change the media files. deleteRecords collects record ids on a private single-thread
 * executor and cancels any earlier task. deleteUris either invokes the caller's deleteFunction
 * directly or stores the request in a CheckOperate and posts the permission check to the main
 * thread. renameUri always goes through the check. release drops the checker, the operation, the
 * executor and the handler. operating, needContinueOperator and resetContinueOperator let the
 * caller see whether a checked operation is pending, and clear it.
 */
package com.renlano.common.fileoperator

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper

import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.fileoperator.rename.NameFileDialogUtil
import com.renlano.common.permission.PermissionUtils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class CheckOperatorWithPermission(private val activity: Activity) {

    companion object {
        private const val TAG = "CheckOperatorWithPermission"

        /** The pending operation's permission check; it shows UI, so it runs on the main thread. */
        @JvmStatic
        fun onStartOperateFileWithCheck(operator: CheckOperatorWithPermission) {
            // Does nothing until a delete or rename has created the checker.
            operator.mOperateBefore?.checkOpsPermission()
        }
    }

    private var mOperateBefore: CheckPermissionBeforeOperate? = null

    private var mOperate: CheckOperate? = null

    /**
     * Created on first read; release sets it to null, and a later read creates a new one.
     */
    private var mMainHandler: Handler? = null
    get() {
        if (field == null) {
            field = Handler(Looper.getMainLooper())
        }
        return field
    }

    /**
     * A single thread, so deleteRecords tasks run in order; after release, the next read creates a
     * new executor.
     */
    private var mExecutorService: ExecutorService? = null
        get() {
            if (field == null) {
                field = Executors.newSingleThreadExecutor()
            }
            return field
        }

    /**
     * Handle of the latest deleteRecords task, kept so that a newer call can cancel it.
     */
    private var mDeleteTask: Future<*>? = null

    private var mRunnable: Runnable? = null

    /**
     * Creates each object only once and registers the CheckOperate as the checker's callback, so
     * onCancel and onNext reach it.
     */
    private fun initOperate() {
        if (mOperate == null) {
            mOperate = CheckOperate().setActivity(activity)
        }
        if (mOperateBefore == null) {
            mOperateBefore = CheckPermissionBeforeOperate(activity).apply {
                setCallback(mOperate)
            }
        }
    }

    /**
     * Wraps the single id in a list and runs deleteUris on the calling thread; a null or negative
     * id is rejected with a warning.
     */
    fun deleteByMediaId(requestCode: Int? = null, mediaId: Long?, deleteFunction: () -> Unit) {
        if (mediaId == null || mediaId < 0) {
            DebugUtil.w(TAG, "deleteByMediaId, mediaId invalid")
            return
        }
        val mediaIdList = mutableListOf<Long>()
        mediaIdList.add(mediaId)
        deleteUris(requestCode, mediaIdList, deleteFunction = deleteFunction)
    }

    fun deleteRecords(requestCode: Int? = null, deleteRecords: List<Record>?,
                checkPermission: Boolean = true,
                deleteFunction: () -> Unit) {
        if (deleteRecords == null || deleteRecords.isEmpty()) {
            DebugUtil.w(TAG, "deleteRecords, deleteRecords invalid")
            return
        }
        // Runs on the executor thread, so deleteFunction also runs off the main thread whenever no
        // check is needed.
        mRunnable = Runnable {
            val mediaIds = mutableListOf<Long>()
            deleteRecords.forEach {
                mediaIds.add(it.id)
            }
            deleteUris(requestCode, mediaIds, checkPermission,
                deleteFunction = deleteFunction
            )
        }
        // A task that has not started yet is replaced; a task already running has no interrupt
        // checks and runs to the end.
        mDeleteTask?.cancel(true)
        mDeleteTask = mExecutorService?.submit(mRunnable)
    }

    private fun deleteUris(requestCode: Int?, mediaIds: List<Long>?, checkPermission: Boolean = true,
                   deleteFunction: () -> Unit) {
        if (mediaIds == null || mediaIds.isEmpty()) {
            DebugUtil.w(TAG, "deleteIds, deleteRecords invalid")
            return
        }
        // Before Android R, or when all-files access is granted, or when checkUriPermissions
        // passes, the caller's deleteFunction runs at once.
        if (BaseUtil.isAndroidROrLater()) {
            if (checkPermission && !PermissionUtils.hasAllFilePermission() &&
                !PermissionUtils.checkUriPermissions(mediaIds)) {
                initOperate()
                // Set before the check, so needContinueOperator returns OPERATE_DELETE while the
                // user is being asked.
                mOperate?.mOperating = true
                mOperate?.setOperateStatus(CheckOperate.OPERATE_DELETE)?.setDeleteUris(
                    getUriListFromIds(mediaIds), requestCode)
                // Posted to the main looper because the check shows UI and this method may be
                // running on the executor thread.
                mMainHandler?.post {
                    mOperateBefore?.checkOpsPermission()
                }
            } else {
                deleteFunction.invoke()
            }
        } else {
            deleteFunction.invoke()
        }
    }

    fun renameUri(uri: Uri, newName: String, suffix: String, mimeType: String?, nameFileDialogUtil: NameFileDialogUtil) {
        initOperate()
        mOperate?.setOperateStatus(CheckOperate.OPERATE_RENAME)?.setRenameUri(uri, newName, suffix, mimeType, nameFileDialogUtil)
        // Unlike delete, the check runs on the calling thread, and mOperating is not set here.
        mOperateBefore?.checkOpsPermission()
    }

    /**
     * Any stored request is lost; the next delete or rename creates a new CheckOperate and
     * checker.
     */
    fun release() {
        DebugUtil.e(TAG, "release.. ")
        mOperateBefore?.release()
        mOperateBefore = null
        mOperate = null
        mExecutorService?.shutdown()
        mExecutorService = null
        mMainHandler = null
    }

    fun dismissAllFileDialog() {
        mOperateBefore?.dismissAllFileDialog()
    }

    val operating: Boolean
        get() = mOperate?.mOperating ?: false

    val renameContent: String
        get() = mOperate?.renameContent ?: ""

    /**
     * For a delete waiting on permission, mOperating is true and the status is OPERATE_DELETE, so
     * this returns 0. When nothing is operating, it returns -1.
     */
    fun needContinueOperator(): Int {
        val isOperating = mOperate?.mOperating ?: false
        return if (isOperating) mOperate?.getOperateStatus() ?: -1 else -1
    }

    fun resetContinueOperator() {
        mOperate?.mOperating = false
    }

    /**
     * Builds one content URI per media id with MediaDBUtils.genUri, keeping the input order.
     */
    private fun getUriListFromIds(mediaIdList: List<Long>) : List<Uri> {
        val uriList = mutableListOf<Uri>()
        mediaIdList.forEach {
            val uri = MediaDBUtils.genUri(it)
            uriList.add(uri)
        }
        return uriList
    }

}
