/*
 * Watches the rename dialog's text field: every completed edit sets the dialog's isCustomRole to
 * false, while the before-change and during-change hooks do nothing.
 */
package app.popup

import android.text.Editable
import android.text.TextWatcher
import com.renlano.playback.newconvert.ui.ConvertRenameBottomSheetDialog

class RenameTextWatcher(private val bottomDialog: ConvertRenameBottomSheetDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        bottomDialog.isCustomRole = false
        bottomDialog.editText?.text?.toString()?.let {
            it.trim()
        }
    }
}
