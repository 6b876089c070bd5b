/*
 * Shows an edit dialog prefilled with an existing mark's text. A non-empty edited name goes to the
 * caller's callback, and then the dialog closes. The base class supplies the edit field, title and
 * save/cancel hooks, and this subclass fills them in.
 */
package com.renlano.lanvatix.mark.dialog

import android.app.Activity
import android.view.View
import com.renlano.base.utils.ToastManager
import com.renlano.common.dialog.AbsEditAlertDialog
import com.renlano.lanvatix.R

class ReMarkNameAlertDialog(
    activity: Activity,
    private val markText: String,
    private val saveCallback: (name: String) -> Unit
) : AbsEditAlertDialog(activity) {

    override fun getOriginalContent(): String = markText

    override fun getTitleText(): Int = R.string.rename_mark

    override fun onInitCustomView(customView: View) {
        val editText = this.editText
        editText?.setHint(activity.getString(R.string.custom_mark_description))
        editText?.contentDescription = activity.getString(R.string.talkback_input_flag_name)
    }

    override fun onSave() {
        val newName = newContent
        if (newName.isEmpty()) { //长度必须大于等于1
            // Reuses the hint string as the error message, and returning here leaves the dialog
            // open so the user can correct the name.
            ToastManager.showLongToast(activity, R.string.custom_mark_description)
            return
        }
        saveCallback.invoke(newName)
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }
}
