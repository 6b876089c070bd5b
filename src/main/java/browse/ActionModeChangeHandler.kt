/*
 * A change clears the view model's summaries; no change stores the given dialog, possibly null, as
 * the fragment's pending dialog.
 */
package browse

import androidx.appcompat.app.AlertDialog

class ActionModeChangeHandler(
    private val fragment: BrowseFragment
) : ((Boolean, AlertDialog?) -> Unit) {
    override fun invoke(changed: Boolean, pendingDialog: AlertDialog?) {
        if (changed) {
            fragment.mBrowseViewModel.clearAllSummary()
        } else {
            fragment.pendingDialog = pendingDialog
            return
        }
    }
}
