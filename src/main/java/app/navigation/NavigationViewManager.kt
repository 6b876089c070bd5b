/*
 * Holds the state behind the toolbar's rename and delete actions for one activity. The constructor
 * and showDeleteDialog read the selection from RecordItem's map, keyed by the activity's task id,
 * into selectedRecords and selectedIds. showDeleteDialog opens a DeleteFileDialog whose
 * DeleteListenerAdapter drives the loading dialog and the final report through deleteHandler.
 * showRenameDialog opens a RenameFileDialog that reports operation 1, and renameContent and
 * buildNewDisplayName read its text afterwards. Results reach the caller only through
 * operationListener, so it must be set before an operation finishes.
 */
package app.navigation

import accessibility.RecordItem
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.Record
import com.renlano.common.R
import com.renlano.common.dialog.LoadingDialog
import com.renlano.common.dialog.PositiveCallback
import com.renlano.common.fileoperator.delete.DeleteFileDialog
import com.renlano.common.fileoperator.rename.RenameFileDialog
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * 中文：导航视图管理器，管理底部导航工具栏与文件操作。
 *
 * English: Manages the bottom navigation toolbar and file operations.
 */
class NavigationViewManager(activity: Activity?, navigationView: COUINavigationView?) {

    /**
     * Bound to the main looper so that DeleteStateRunnable shows and dismisses dialogs on the UI
     * thread, whichever thread the delete callbacks arrive on.
     */
    val deleteHandler: Handler = Handler(Looper.getMainLooper())

    var operation = 0
    var title: String? = null
    var navigationView: COUINavigationView? = null
    var activity: Activity? = null
    val TAG = "NavigationViwManager"
    val appContext: Context = BaseApplication.getAppContext()
    var operationListener: ResultCallback? = null
    /**
     * The live selection map for this task. loadSelectedRecords copies its keys into selectedIds
     * and its values into selectedRecords.
     */
    var selectedRecordMap: ConcurrentHashMap<Long, Record>? = null
    var deleteDialog: DeleteFileDialog? = null
    var loadingDialog: LoadingDialog? = null
    val selectedIds: ArrayList<String> = ArrayList<String>()
    var selectedRecords = ArrayList<Record>()
    var renameDialog: RenameFileDialog? = null

    init {
        this.activity = activity
        this.navigationView = navigationView
        loadSelectedRecords()
    }

    /**
     * The fields keep their references after this, so a later delete reuses the same LoadingDialog
     * instead of creating a new one.
     */
    fun releaseDialogs() {
        deleteDialog?.release()
        loadingDialog?.dismiss()
    }

    fun loadSelectedRecords() {
        // A null activity falls back to task id 0. A missing map or a null LiveData value leaves
        // both lists empty after the clears below.
        val taskId = (activity?.taskId?: 0)
        selectedRecordMap = RecordItem.recordLiveDataMap[taskId]?.value
        // Both lists are cleared first, so each call replaces the previous selection instead of
        // appending. For entries keyed 5 and 9, selectedIds becomes "5" and "9" in the map's
        // iteration order, with the matching records at the same positions.
        selectedRecords.clear()
        selectedIds.clear()
        selectedRecordMap?.let { map ->
            for (longRecordEntry in map.entries) {
                selectedIds.add(longRecordEntry.key.toString())
                val record = longRecordEntry.value
                selectedRecords.add(record)
            }
        }
        DebugUtil.i(TAG, "selectedRecordList size = " + selectedRecords.size)
    }

    /**
     * 中文：重置重命名与删除对话框的操作状态。
     *
     * English: Reset the operating state of the rename and delete dialogs.
     */
    fun resetContinueOperator() {
        DebugUtil.i(TAG, " resetContinueOperator")
        renameDialog?.resetOperating();
        deleteDialog?.resetOperating();
    }

    /**
     * 中文：显示重命名对话框。
     *
     * English: Show the rename dialog.
     */
    fun showRenameDialog(record: Record) {
        // A non-empty stored title wins over the record's display name. Either way the text passes
        // through the title helper, and a null or empty result returns without opening a dialog.
        var name = if (title.isNullOrEmpty()) com.renlano.base.ext.title(record.getDisplayName())
        else com.renlano.base.ext.title(title)
        if (name.isNullOrEmpty()) return
        activity?.let {
            renameDialog = RenameFileDialog(it, 0, name, object : PositiveCallback {
                // Only logs and reports operation 1 with a null list. The entered name is read
                // later through renameContent or buildNewDisplayName.
                override fun callback(editName: String, oldName: String?) {
                    DebugUtil.i(TAG, "rename callback displayName: $editName, path: $oldName")
                    operationListener?.onResult(1, null)
                }
            })
            renameDialog?.mediaRecord = record
            renameDialog?.requestCode = 111
            renameDialog?.show()
        }
    }

    /**
     * Empty string when no rename dialog exists or it returns null.
     */
    val renameContent: String
        get() = renameDialog?.getRenameContent() ?: ""

    /**
     * Asks whether to delete the selected records; the delete reports back through
     * operationListener with operation 0.
     */
    fun showDeleteDialog() {
        // Reloaded so the message and the deleted list reflect the selection at this moment, not
        // the one read at construction.
        loadSelectedRecords()
        val host = activity ?: return
        if (selectedRecords.isEmpty()) return
        val count = selectedRecords.size
        // Exactly one record uses the singular string. Otherwise count is passed both as the
        // plural quantity and as the format argument, so 3 records select the plural form with 3
        // filled in.
        val message = if (count == 1) {
            host.getString(R.string.the_record_will_be_deleted_from_device)
        } else {
            host.resources.getQuantityString(R.plurals.count_record_will_be_deleted_from_device, count, count)
        }
        // The earlier delete dialog, if any, is released before the field points at the new one.
        deleteDialog?.release()
        deleteDialog = DeleteFileDialog(
            host, host.getString(R.string.record_delete_title), message, host.getString(R.string.delete)
        ).also {
            it.mOnFileDeleteListener = DeleteListenerAdapter(this)
            // A new ArrayList is handed over, so a later loadSelectedRecords that clears
            // selectedRecords does not change what this dialog deletes.
            it.showDeleteDialog(ArrayList(selectedRecords))
        }
    }

    fun buildNewDisplayName(): String? {
        // Null when nothing is selected, no rename dialog exists, or its newContent is null.
        // Otherwise the entered text gets the suffix taken from the first selected record's
        // display name.
        return if (selectedRecords.size > 0) {
            val content = renameDialog?.newContent
            content?.plus(com.renlano.base.ext.suffix(selectedRecords[0].getDisplayName()))
        } else null
    }

    fun dismissRenameDialog() {
        renameDialog?.dismiss()
        // Cleared so that renameContent and buildNewDisplayName no longer read the dismissed
        // dialog.
        renameDialog = null;
    }

    /**
     * In this package, operation 0 comes with the deleted selection after a delete, and 1 comes
     * with null after a rename.
     */
    fun interface ResultCallback {
        fun onResult(operation: Int, recordList: ArrayList<Record>?)
    }

}
