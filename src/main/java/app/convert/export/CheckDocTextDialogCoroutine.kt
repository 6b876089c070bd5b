/*
 * Builds and shows a confirmation dialog and keeps it in helper.optionDialog. Its positive button
 * hands the activity and helper to ConvertDialogClickListener, and its negative button only closes
 * it. Window layout parameters are adjusted after show(), when the dialog has a window.
 */
package app.convert.export

import androidx.appcompat.app.AppCompatActivity
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.common.R
import com.renlano.common.utils.ViewUtils

internal class CheckDocTextDialogCoroutine(val helper: ExportHelper, val activity: AppCompatActivity)  {



    fun invokeSuspend() {
        helper.optionDialog = COUIAlertDialogBuilder(activity)
                .setTitle(R.string.doc_export_not_suppport_image_title)
                .setMessage(R.string.save_note_tip_message)
                .setPositiveButton(R.string.save_continue, ConvertDialogClickListener(activity, helper))
                .setNegativeButton(R.string.cancel, null).create()
        helper.optionDialog?.show()
        ViewUtils.updateWindowLayoutParams(helper.optionDialog?.window)
    }
}
