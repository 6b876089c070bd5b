/*
 * Mutable note fields that toNoteData packs into a NoteData.
 */
package yk

import android.net.Uri
import com.renlano.common.databean.NoteData

class NoteBuilder {
    var defaultName: String? = null
    var address: String? = null
    var remark: String? = null
    var coverUri: Uri? = null
    var contentUri: Uri? = null
    var uriList: List<Uri>? = null
    var noteType: Int = 6
    var name: String? = null
    var contactFlag: Boolean? = null
    var extraInfo: String? = null
    var fileName: String? = null
    var isCallLogUuid: Boolean = false

    /**
     * The type falls back to defaultName, then to an empty string; a null abstract or address
     * becomes empty, while summary may stay null.
     */
    fun toNoteData(type: String?, summary: String?, abstract: String?): NoteData =
        NoteData(type ?: defaultName ?: "", noteType, summary, null, abstract.orEmpty(), address.orEmpty()).also {
            it.contactFlag = contactFlag
        }
}
