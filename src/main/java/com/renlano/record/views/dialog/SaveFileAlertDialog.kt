/*
 * An edit dialog that asks for a recording's file name and passes the result to the recorder
 * activity. onSave checks the typed name, appends the recorder suffix and looks for a clash with
 * an existing file. On success it records analytics events, copies the summary checkbox state to
 * the activity, and calls onSaveFileAlertDialogSave with the new and original display names.
 * dialogCallback is cast to RecorderActivity on cancel, save and detach, so it must be that
 * activity.
 */
package com.renlano.record.views.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import callback.DialogCallback
import com.garberex.appcompat.checkbox.COUICheckBox
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.OSDKCompatUtils
import com.renlano.common.R
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.SummaryStaticUtil
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.record.RecorderActivity
import app.recorder.api.RecorderFacade
import app.stitch.SummaryBridge
import java.io.File

class SaveFileAlertDialog(
    private val content: String,
    private val dialogCallback: DialogCallback,
    activity: Activity
) : AbsEditAlertDialog(activity) {

    private var checkBox: COUICheckBox? = null

    override fun onCancel() {
        // Cancel reports "1" here, while a successful save reports "2".
        BuryingPoint.addClickSaveRecord("1")
        dismiss()
        OSDKCompatUtils.setConvertFromTranslucent(dialogCallback as RecorderActivity)
    }

    override fun onInitCustomView(customView: View) {
        val editText = editText
        editText?.setHint(R.string.enter_filename)
        checkBox = customView.findViewById(R.id.cb_summary)
        checkBox?.apply {
            // A null query result counts as unsupported, which hides the checkbox.
            val show = (SummaryBridge.querySupportRecordSummary()?.value == true)
            visibility = if (show) View.VISIBLE else View.GONE
        }

    }

    override fun onSave() {
        val fileName = newContent
        if (TextUtils.isEmpty(fileName)) {
            showTextNote(R.string.error_none_filename)
            return
        }
        // Any dot is rejected before the suffix is added, so "memo.v2" fails while "memo" becomes
        // "memo" plus the suffix.
        if (fileName.contains(".")) {
            showTextNote(R.string.notify_illegal_emoji_new)
            return
        }
        val displayName = fileName + RecorderFacade.getSuffix()
        // true when another file already uses the new name
        val isChecked = if (content == fileName) {
            // An unchanged name skips the lookup, because the only match would be this recording
            // itself.
            false
        } else {
            // On Android Q and later the check goes through the recorder's relative path; older
            // versions check the directory of the current record file.
            if (BaseUtil.isAndroidQOrLater()) {
                FileUtils.isFileExist(
                    RecorderFacade.getRelativePath() ?: "",
                    displayName
                )
            } else {
                val filePath = RecorderFacade.getRecordFilePath() ?: ""
                val parent = File(filePath).parent ?: ""
                File(parent, displayName).exists()
            }
        }
        if (isChecked) {
            showTextNote(R.string.error_title)
        } else {
            // The rename is reported as "1" when the title was edited and "0" otherwise.
            val isTitleChange = isTitleChange()
            val changeString = if (isTitleChange) "1" else "0"
            DebugUtil.i(TAG, "onSave: displayName = $displayName, nameEdited = $changeString")
            BuryingPoint.addRecordMode(RecorderFacade.getRecordType().toString(), changeString)
            BuryingPoint.addRecordType(RecorderFacade.getRecordType())
            BuryingPoint.addRecordDuration(RecorderFacade.getAmplitudeCurrentTime())
            BuryingPoint.addClickSaveRecord("2")
            val originalName = content + RecorderFacade.getSuffix()
            val activity = (dialogCallback as RecorderActivity)
            // The summary choice is copied only while the checkbox is visible; otherwise
            // mSummaryChecked keeps its earlier value.
            if (activity.mSaveFileAlertDialog?.checkBox?.visibility == View.VISIBLE) {
                activity.mSummaryChecked = activity.mSaveFileAlertDialog?.checkBox?.isChecked ?: false
                SummaryStaticUtil.addShowStartSummaryEvent("record")
            }
            activity.onSaveFileAlertDialogSave(displayName, originalName)
            dismiss()
        }
    }

    override fun onWindowDetached() {
        (dialogCallback as RecorderActivity).recoverShowBottomDialog(true)
        super.onWindowDetached()
    }

    override fun getOriginalContent(): String = content

    override fun getTitleText(): Int = R.string.recorder_save_file

    override fun getLayoutId(): Int = R.layout.dialog_save_recording

    companion object {
        private const val TAG = "SaveFileAlertDialog"
    }
}
