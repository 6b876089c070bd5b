/*
 * Writes the clipped recording's amplitudes and marks to the recorder database, triggers a cloud
 * backup, then finishes the edit screen on the main thread. On Android Q and later, the record is
 * updated through its media URI. Before Q, a file named displayName plus the original extension,
 * in the original file's folder, is written instead. finishWithResult must run on the main thread,
 * so save either calls it directly or posts a DispatchRunnable with branch 0.
 */
package app.audio

import android.app.Activity
import android.content.Intent
import androidx.arch.core.executor.ArchTaskExecutor
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.utils.RecordModeUtil
import com.renlano.editrecord.EditRecordActivity
import java.io.File
import editrecord.EditRecordViewModel
import app.cloud2.CloudSync

internal object SaveCutRecordsCoroutine {

    fun save(mediaRecord: Record, displayName: String, path: String?,
             markDataList: List<MarkDataBean>,    editViewModel: EditRecordViewModel?, activity: Activity) {
        val amplitudes = editViewModel?.amplitudeList?.value
        DebugUtil.i("EditViewUtils", "asyncSaveCutRecords start")
        val context = BaseApplication.getAppContext()
        val dbUtils = RecorderDBUtil.getInstance(context)
        val recordType = RecordModeUtil.getRecordTypeForMediaRecord(mediaRecord)
        if (BaseUtil.isAndroidQOrLater()) {
            val oldUri = MediaDBUtils.genUri(mediaRecord.id)
            // Amplitudes are stored as one comma-joined string, which is empty when the list is
            // missing.
            dbUtils.insertOrUpdateNewRecord(oldUri, (amplitudes ?: arrayListOf()).joinToString(",") { it.toString() }, markDataList, recordType, true)
            CloudSync.triggerBackUp(context)
            DebugUtil.i("EditViewUtils", "asyncSaveCutRecords end")
        } else if (path != null) {
            val lastPointIndex = path.lastIndexOf(".")
            // A path without a dot, or a null path before Q, skips the update and backup, but the
            // screen still finishes below.
            if (lastPointIndex != -1) {
                val suffix = path.substring(lastPointIndex)
                val orgFile = File(path)
                // For example, path /x/a.mp3 with displayName b gives the file b.mp3 in /x.
                val newFile = File(orgFile.parent, displayName + suffix)
                dbUtils.insertOrUpdateNewRecord(newFile, (amplitudes ?: arrayListOf()).joinToString(",") { it.toString() },
                        markDataList, recordType, false)
                CloudSync.triggerBackUp(context)
                DebugUtil.i("EditViewUtils", "asyncSaveCutRecords end")
            }
        }

        val executorRuntime = ArchTaskExecutor.getInstance()
        val msg = DispatchRunnable(mediaRecord, activity, 0)
        if (executorRuntime.isMainThread) {
            msg.run()
        } else {
            executorRuntime.postToMainThread(msg)
        }
    }

    internal fun finishWithResult(mediaRecord: Record, activity: Activity) {
        // Dismissing and clearing the shared reference lets the next save create a dialog for its
        // own activity.
        EditViewUtils.loadingDialog?.dismiss()
        EditViewUtils.loadingDialog = null
        val resultIntent = Intent().apply {
            // The extras tell the caller that a clipped save happened and which record id it
            // concerns.
            putExtra("is_clipped_save", true)
            putExtra("clipped_save_record_id", mediaRecord.id)
        }
        // Throws ClassCastException when the activity is not an EditRecordActivity.
        val activityTmp = activity as EditRecordActivity
        activityTmp.setResult(Activity.RESULT_OK, resultIntent)
        activityTmp.finish()
    }

}
