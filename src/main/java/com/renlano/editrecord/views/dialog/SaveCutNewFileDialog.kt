/*
 * Edit dialog that names a trimmed recording saved as a new file. On save it checks the typed name
 * with NameFileDialogUtil. If the check fails it shows the error note and stays open. Otherwise it
 * builds a full path from the record's data, passes the name and path to the callback and closes.
 * Both buttons log the user's choice for statistics.
 */
package com.renlano.editrecord.views.dialog

import android.app.Activity
import android.view.View
import com.renlano.common.R
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.buryingpoint.CuttingStaticsUtil
import com.renlano.common.databean.Record
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.common.dialog.PositiveCallback
import com.renlano.common.fileoperator.rename.NameFileDialogUtil

/**
 * 裁剪另存为文件弹框
 **/
class SaveCutNewFileDialog(activity: Activity, private val originalContent: String,
                           private val positiveCallback: PositiveCallback?) : AbsEditAlertDialog(activity) {
    /**
     * When this is left null, the name is still checked, but the callback receives a null path.
     */
    var record: Record? = null

    override fun onSave() {
        // The save choice is logged as "0" here and cancel as "1" in onCancel.
        CuttingStaticsUtil.addCutTrimDialogSaveCancel("0")
        val newTitle = newContent
        val nameFileDialogUtil = NameFileDialogUtil(997)
        val result = nameFileDialogUtil.onPositive(activity, 3, newTitle, record)
        CloudStaticsUtil.addCloudLog(
            "SaveCutNewFileDialog",
            "onSave, $newTitle, result=$result"
        )
        // -1 表示名称校验通过
        if (result != -1) {
            // The dialog stays open so the user can correct the name.
            showTextNote(result)
            return
        }
        var newPath: String? = null
        if (record != null) {
            val path = record?.getData()
            newPath = nameFileDialogUtil.core2Full(newTitle, path)
        }
        // The name-edit event is logged only when the text differs from the prefilled content.
        if (newTitle != getOriginalContent()) {
            CuttingStaticsUtil.addActionSaveClipNameEdit()
        }
        positiveCallback?.callback(newTitle, newPath)
        CuttingStaticsUtil.addCutTrimSave("0")
        dismiss()
    }

    override fun onCancel() {
        CuttingStaticsUtil.addCutTrimDialogSaveCancel("1")
        dismiss()
    }

    override fun getOriginalContent(): String {
        return originalContent
    }

    override fun onInitCustomView(customView: View) {
        val editText = editText
        // Only the hint and the accessibility description are changed, and only when the edit
        // field exists.
        editText?.let {
            editText.hint = activity.getString(R.string.custom_mark_description)
            editText.contentDescription = activity.getString(R.string.talkback_input_flag_name)
        }
    }

    override fun getTitleText(): Int {
        return R.string.saved_cut_file_title
    }
}
