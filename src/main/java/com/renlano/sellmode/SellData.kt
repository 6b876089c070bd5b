/*
 * Pairs an optional converted file absolute path with optional note data.
 */
package com.renlano.sellmode

import androidx.annotation.Keep
import com.renlano.common.databean.NoteData

@Keep
data class SellData(
    val convertFileAbsPath: String?,
    val noteData: NoteData?
)
