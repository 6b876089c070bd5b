/*
 * Forwards delete-dialog callbacks to NavigationViewManager by posting a DeleteStateRunnable to
 * its main-thread deleteHandler: MODE_BEFORE before a delete and MODE_AFTER after it, whatever the
 * result flag.
 */
package app.navigation

import com.renlano.common.fileoperator.delete.OnFileDeleteListener

class DeleteListenerAdapter(val manager: NavigationViewManager) :
    OnFileDeleteListener {
    override fun onDeleteFileBefore() {
        manager.deleteHandler.post(DeleteStateRunnable(manager, DeleteStateRunnable.MODE_BEFORE))
    }

    override fun onDeleteFileResult(result: Boolean) {
        manager.deleteHandler.post(DeleteStateRunnable(manager, DeleteStateRunnable.MODE_AFTER))
    }

    override fun provideDeleteRequestCode(): Int {
        return 112
    }
}
