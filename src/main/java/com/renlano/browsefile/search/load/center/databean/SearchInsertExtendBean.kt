/*
 * Carries the MIME type that toJsonString turns into JSON through GsonUtil.
 */
package com.renlano.browsefile.search.load.center.databean

import androidx.annotation.Keep
import storage.GsonUtil

@Keep
data class SearchInsertExtendBean(var mimeType: String = "") {
    fun toJsonString(): String {
        return GsonUtil.toJson(this)
    }
}
