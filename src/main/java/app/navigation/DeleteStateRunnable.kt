/*
 * Runs one delete step on the thread that executes it. MODE_BEFORE creates the manager's shared
 * LoadingDialog once, only when an activity exists, and shows it with the deleting text. Any other
 * mode dismisses that dialog, reports operation 0 with the manager's selectedRecords to
 * operationListener, and resets the dialogs' operating state.
 */
package app.navigation

import com.renlano.common.R
import com.renlano.common.dialog.LoadingDialog

class DeleteStateRunnable(
    val manager: NavigationViewManager,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            MODE_BEFORE -> {
                val currentActivity = manager.activity
                if (manager.loadingDialog == null && currentActivity != null) {
                    manager.loadingDialog = LoadingDialog(currentActivity)
                }
                manager.loadingDialog?.show(R.string.deleting, true)
            }
            else -> {
                manager.loadingDialog?.dismiss()
                manager.operationListener?.onResult(0, manager.selectedRecords)
                manager.resetContinueOperator()
            }
        }
    }

    companion object {
        const val MODE_BEFORE = 0
        const val MODE_AFTER = 1
    }
}
