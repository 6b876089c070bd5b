/*
 * Keyword with a tf-idf weight tied to a record; @Transient marks the mediaPath field so that
 * serializers honouring it skip it.
 */
package com.renlano.common.databean

import androidx.annotation.Keep

@Keep
data class KeyWord(
    var name: String,
    var tfidfvalue: Float,
    var id: Int? = null,
    var recordId: Long = 0,
    @Transient
    var mediaPath: String = ""
)
