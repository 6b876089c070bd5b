package com.renlano.summary

import com.renlano.base.ext.displayName
import com.renlano.common.db.NoteDbUtils
import yk.NoteBuilder
import yk.SummaryStateResult
import summaryutil.DimenUtil

suspend fun SummaryStateResult.saveSummaryResult(recordFile: NoteBuilder) {
    // A null noteId throws before the write; a null mediaId skips the note id broadcast.
    val data = recordFile.toNoteData(this.callId, this.noteId!!, this.mediaId?.toString() ?: "")
    NoteDbUtils.updateOrInsertNote(data) // 插入数据库
    //通知Note id
    this.mediaId?.let {
        RecordSummaryManager.sendNotifyNoteIdBroadcast(recordFile.extraInfo, this.noteId!!, this.callId, it)
    }
    // Only noteType 1 with contactFlag true runs the saved hook; a null address becomes an empty
    // name.
    if (recordFile.noteType == 1 && recordFile.contactFlag == true) {
        DimenUtil.onCallSummarySaved(
            RecordSummaryManager.appContext,
            recordFile.address?.let { displayName(it) } ?: "", true
        )
    }
}
