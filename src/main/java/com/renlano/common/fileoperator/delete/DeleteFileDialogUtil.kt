/*
 * Deletes records for the delete dialog, optionally behind a device credential check. delete sends
 * a list of more than one record with deleteAll set to deleteAllRecord. On a secure device outside
 * children mode, deleteAllRecord launches the system credential screen with request code
 * REQUEST_LOCK_SCREEN_RESULT_SUCCESS. Every other case, and a failed launch, goes to
 * deleteWithPermission with the flag true, which hands the list to a CheckOperatorWithPermission
 * whose callback lambda runs deleteRecord and reports to OnFileDeleteListener. That
 * CheckOperatorWithPermission is created with the first activity passed in and is reused until
 * release clears it.
 */
package com.renlano.common.fileoperator.delete

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.common.R
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.databean.Record
import com.renlano.common.fileoperator.CheckOperatorWithPermission
import com.renlano.common.utils.FileDealUtil
import com.renlano.common.utils.sound.DeleteSoundEffectManager

class DeleteFileDialogUtil(private val onFileDeleteListener: OnFileDeleteListener? = null) {
    private var mLogTag = "DeleteFileDialogUtil"

    private var mOperatePermission: CheckOperatorWithPermission? = null

    private fun deleteAllRecord(activity: Activity, recordList: List<Record>) {
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val childModeOn = FeatureOption.checkInChildrenMode(BaseApplication.getAppContext())
        // Ask for the lock screen credential before deleting all records
        if (keyguardManager.isDeviceSecure && !childModeOn) {
            DebugUtil.d(mLogTag, "[onClick] show lock screen")
            val name = activity.getString(R.string.normal_recording_tab)
            val tip = activity.getString(R.string.delete_all_item_text_tip, name)
            val patternTitle = activity.getString(R.string.delete_all_item_pattern_tip, name)
            try {
                val intent = Intent(ACTION_LOCK_SCREEN)
                intent.putExtra(LOCK_SCREEN_START_TYPE, LOCK_SCREEN_CUSTOMIZE_HEAD)
                intent.putExtra(LOCK_SCREEN_CUSTOMIZE_HEAD_STR, patternTitle)
                intent.putExtra(LOCK_SCREEN_CUSTOMIZE_HEAD_STR_PSWD, tip)
                val pm = activity.packageManager
                // The first activity that resolves the credential action supplies the package the
                // intent is pinned to; with no match, the intent stays implicit and is started as
                // is.
                val resolveInfos: List<ResolveInfo> =
                    pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
                val info: ResolveInfo? =
                    if (resolveInfos.size == 0) null else resolveInfos[0]
                val activityInfo = info?.activityInfo
                val packageName = activityInfo?.packageName
                if (packageName != null) {
                    intent.setPackage(packageName)
                    DebugUtil.i(mLogTag, "Intent to $packageName")
                }
                activity.startActivityForResult(
                    intent,
                    REQUEST_LOCK_SCREEN_RESULT_SUCCESS
                )
            } catch (e: Exception) {
                DebugUtil.e(mLogTag, "start lock screen faid!", e)
                deleteWithPermission(activity, recordList, true)
            }
        } else {
            deleteWithPermission(activity, recordList, true)
        }
    }


    /**
     * Returns how many records were deleted. With audioIsBeDeleted true, the records go through
     * FileDealUtil's batch calls and the count is always list.size; a one-record list uses the
     * single-record overload, and an empty list would fail at list[0]. Otherwise each file is
     * deleted in turn, stopping early if the thread is interrupted, and only calls that return
     * true are counted.
     */
    private fun deleteRecord(
        activity: Activity,
        list: List<Record>,
        audioIsBeDeleted: Boolean
    ): Int {
        var successCount = 0
        if (audioIsBeDeleted) {
            if (list.size > 1) {
                FileDealUtil.deleteRecordDBBatch(list)
            } else {
                list[0].run {
                    FileDealUtil.deleteRecordDBBatch(
                        activity,
                        getData(),
                        getId()
                    )
                }
            }
            successCount = list.size
        } else {
            var index = 0
            val size = list.size
            while (!Thread.currentThread().isInterrupted && index < size) {
                val record = list[index]
                val pathVolume = record.getData()
                if (FileDealUtil.deleteRecord(
                        activity,
                        pathVolume,
                        record.getId(),
                        onFileDeleteListener?.provideDeleteRequestCode()
                    )
                ) {
                    successCount++
                }
                DebugUtil.i(mLogTag, "delete index:${++index}")
            }
        }
        // For example, three records with two deletions returning true give 2, which plays the
        // sound, and onDeleteFileResult then receives false because 2 is not 3.
        if (successCount > 0) {
            DeleteSoundEffectManager.getInstance().playDeleteSound()
        }
        DebugUtil.i(mLogTag, "audioIsBeDeleted $audioIsBeDeleted, delete success:$successCount")
        return successCount
    }


    public fun delete(activity: Activity, beDeleteRecordList: List<Record>, deleteAll: Boolean) {
        val listSize = beDeleteRecordList.size
        // For example, deleteAll true with one record skips the credential check; only two or more
        // records with deleteAll set reach deleteAllRecord.
        if (!deleteAll || listSize <= 1) {
            deleteWithPermission(activity, beDeleteRecordList, true)
        } else {
            deleteAllRecord(activity, beDeleteRecordList)
        }
    }

    fun deleteWithPermission(
        activity: Activity,
        beDeleteRecordList: List<Record>,
        deleteHasPermission: Boolean
    ) {
        if (mOperatePermission == null) {
            mOperatePermission = CheckOperatorWithPermission(activity)
        }
        // With deleteHasPermission true, any all-file access dialog left from an earlier check is
        // closed first.
        if (deleteHasPermission) {
            mOperatePermission?.dismissAllFileDialog()
        }
        mOperatePermission?.deleteRecords(
            onFileDeleteListener?.provideDeleteRequestCode(), beDeleteRecordList, deleteHasPermission
        ) {
            onFileDeleteListener?.onDeleteFileBefore()
            // The flag is inverted here, so true takes the per-file path in deleteRecord and false
            // takes the batch path.
            val successCount = deleteRecord(activity, beDeleteRecordList, !deleteHasPermission)
            onFileDeleteListener?.onDeleteFileResult(successCount == beDeleteRecordList.size)
            CloudStaticsUtil.addCloudLog(
                "DeleteFileDialogUtil",
                "deleteWithPermission, permission= $deleteHasPermission, deleteSize=" +
                        "${beDeleteRecordList.size}, success count=$successCount"
            )
        }
    }

    fun release() {
        mOperatePermission?.release()
        mOperatePermission = null
    }

    val operating: Boolean
        get() = mOperatePermission?.operating ?: false

    fun resetOperating() {
        mOperatePermission?.resetContinueOperator()
    }

    /**
     * Extra keys for the credential screen intent and the request code used to start it.
     */
    companion object {
        private const val ACTION_LOCK_SCREEN = "android.app.action.CONFIRM_DEVICE_CREDENTIAL"
        const val LOCK_SCREEN_START_TYPE = "start_type"
        const val LOCK_SCREEN_CUSTOMIZE_HEAD = "customize_head"
        const val LOCK_SCREEN_CUSTOMIZE_HEAD_STR = "customize_head_str"
        const val LOCK_SCREEN_CUSTOMIZE_HEAD_STR_PSWD = "customize_head_str_password"
        const val REQUEST_LOCK_SCREEN_RESULT_SUCCESS = 1
    }
}
