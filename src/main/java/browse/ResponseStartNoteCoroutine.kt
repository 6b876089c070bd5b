/*
 * Deletes a note and posts its id, then refreshes search on the main thread. A given noteId wins
 * and a null one falls back to summaryNoteId. A null or empty result skips the deletion, but
 * search still refreshes.
 */
package browse

import com.renlano.base.ext.postValueSafe
import com.renlano.base.utils.DebugUtil
import com.renlano.common.db.NoteDbUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BrowseFragment.responseStartNote(noteId: String?) {

    (noteId ?: summaryNoteId).let {
        if (!it.isNullOrEmpty()) {
            DebugUtil.i(logTag, "clearSummaryByNoteId")
            NoteDbUtils.deleteNoteByNoteId(it)
            recordViewModel.noteIdLiveData.postValueSafe(it)
        }
    }

    withContext(Dispatchers.Main) {
        searchFragment?.refreshSearch(mBrowseViewModel.searchKeyword.value)
    }
}
