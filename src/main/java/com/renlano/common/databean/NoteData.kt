/*
 * Holds one note record tied to a media file, with Gson mapping the annotated properties to
 * snake_case JSON keys. A caller-set contact flag combines with the record type to decide whether
 * the note belongs to a contact call.
 */
package com.renlano.common.databean

import com.google.gson.annotations.SerializedName
import com.renlano.base.ext.displayName

data class NoteData(
        @SerializedName("record_uuid")
        var recordUUID: String,
        var recordType: Int,
        @SerializedName("note_id")
        var noteId: String?,
        @SerializedName("note_content")
        var noteContent: String?,

        @SerializedName("media_id")
        var mediaId: String,
        @SerializedName("media_path")
        var mediaPath: String,

        var checkFlag: String? = "",
        @SerializedName("note_state")
        var noteState: Int? = 0) {

    /**
     * Because it is declared in the body and not the constructor, this flag is left out of equals,
     * hashCode, copy and componentN. It stays null until set.
     */
    var contactFlag: Boolean? = null

    override fun toString(): String {
        // Logs only the note content's length and a display name derived from the media path, not
        // the full text or path.
        return "NoteData(recordId='$recordUUID', recordType=$recordType, noteId=$noteId, noteContent=${noteContent?.length}, mediaId='$mediaId', fileName='${displayName(mediaPath)}', checkFlag=$checkFlag, noteState=$noteState, contactFlag=$contactFlag)"
    }

    fun isCallType(): Boolean {
        return recordType == 1
    }

    /**
     * contact and call
     */
    fun isContactCallType(): Boolean {
        // A null contactFlag counts as false, so the call must be marked as a contact explicitly.
        return isCallType() && contactFlag == true
    }
}
