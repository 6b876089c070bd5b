/*
 * Suspending task that deletes the database note whose media id matches the view model's mediaId,
 * and ignores the scope it is given.
 */
package app.playback

import com.renlano.common.db.NoteDbUtils
import kotlinx.coroutines.CoroutineScope

internal class DeleteNoteCoroutine(
    private val viewModel: PlaybackViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NoteDbUtils.deleteNoteByMediaId(viewModel.mediaId.toString())
    }
}
