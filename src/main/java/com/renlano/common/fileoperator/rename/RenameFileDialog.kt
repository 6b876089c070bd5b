/*
 * Shows an editable rename dialog prefilled with the current name and, on save, hands the new name
 * to a NameFileDialogUtil, then shows an error note, reports success or just closes. The from
 * value picks which statistic code is recorded on cancel and on success. Each save stores its
 * NameFileDialogUtil in mDialogUtil, so resetOperating, getOperating and getRenameContent only
 * reflect state after a save; before that, and after release, they do nothing or return false and
 * an empty string.
 */
package com.renlano.common.fileoperator.rename

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.renlano.common.R
import com.renlano.common.buryingpoint.BuryingPoint
import com.renlano.common.buryingpoint.CloudStaticsUtil
import com.renlano.common.databean.Record
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.common.dialog.PositiveCallback

class RenameFileDialog(
    activity: Activity,
    private val from: Int,
    private var content: String,
    private var positiveCallback: PositiveCallback? = null
) : AbsEditAlertDialog(activity) {

    companion object {
        const val FROM_NAVIGATION = 0
        const val FROM_PLAYBACK_MORE = 1
    }

    /**
     * Needed to build the full path on success; when it is null the callback receives a null path.
     */
    var mediaRecord: Record? = null
    var requestCode = 997

    override fun getOriginalContent(): String = content
    override fun getTitleText(): Int = R.string.oplus_rename_dialog_title
    var mDialogUtil: NameFileDialogUtil? = null
    /**
     * Dismisses, releases the helper from the last save, then drops it so the query methods fall
     * back to their defaults.
     */
    fun release() {
        dismiss()
        mDialogUtil?.release()
        mDialogUtil = null
    }

    override fun onInitCustomView(customView: View) {
        editText?.let {
            it.hint = activity.getString(R.string.enter_filename)
            it.contentDescription = activity.getString(R.string.enter_filename)
        }
    }

    override fun onCancel() {
        // A from value other than the two constants records no statistic.
        when (from) {
            FROM_NAVIGATION -> BuryingPoint.addActionForRenameBtnClick("1")
            FROM_PLAYBACK_MORE -> BuryingPoint.addActionForRenameBtnClick("3")
        }

        dismiss()
    }

    override fun onSave() {
        val newFileName = newContent
        val dialogUtil = NameFileDialogUtil(requestCode)
        mDialogUtil = dialogUtil
        // Result codes handled below: -2 closes silently, -1 takes the success path, and any other
        // value goes to showTextNote while the dialog stays open.
        val reason = dialogUtil.onPositive(activity, 1, newFileName, mediaRecord)
        CloudStaticsUtil.addCloudLog("RenameFileDialog", "onSave,rename ${mediaRecord?.displayName} to $newFileName, result=$reason")
        if (reason != -2) {
            if (reason != -1) {
                showTextNote(reason)
            } else {
                val renamePath = mediaRecord?.let {
                    dialogUtil.core2Full(newFileName, it.data)
                }
                positiveCallback?.callback(newFileName, renamePath)
                when (from) {
                    FROM_NAVIGATION -> BuryingPoint.addActionForRenameBtnClick("0")
                    FROM_PLAYBACK_MORE -> BuryingPoint.addActionForRenameBtnClick("2")
                }

                dismiss()
            }
        } else {
            dismiss()
        }
    }

    fun resetOperating() {
        mDialogUtil?.resetOperating()
    }

    fun getOperating(): Boolean {
        return mDialogUtil?.operating ?: false
    }

    fun getRenameContent(): String {
        return mDialogUtil?.renameContent ?: ""
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Do nothing
    }

    override fun onStart(owner: LifecycleOwner) {
        // Do nothing
    }

    override fun onPause(owner: LifecycleOwner) {
        // Do nothing
    }

    override fun onStop(owner: LifecycleOwner) {
        // Do nothing
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Do nothing
    }
}
