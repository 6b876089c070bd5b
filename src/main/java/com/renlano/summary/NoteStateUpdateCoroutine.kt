/*
 * Builds note data from a summary state result and writes its state to the database by media id.
 */
package com.renlano.summary

import com.renlano.common.db.NoteDbUtils
import yk.NoteBuilder
import yk.SummaryStateResult

suspend fun SummaryStateResult?.updateNoteState(recordFile: NoteBuilder) {
    // The note id is kept only when the bounded value is exactly 0; a null result or errorInfo
    // gives null.
    val noteId = if (this == null || this.errorInfo?.boundedValue != 0) {
        null
    } else {
        this.noteId
    }
    val noteData = recordFile.toNoteData(this?.callId, noteId, this?.mediaId.toString())
    noteData.noteState = this?.errorInfo?.boundedValue
    NoteDbUtils.updateNoteByMediaId(noteData)
}
