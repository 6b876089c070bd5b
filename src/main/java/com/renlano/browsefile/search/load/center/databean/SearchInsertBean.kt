/*
 * Builds a search-index insert record from one MediaStore audio cursor row. Each column is copied
 * only when the cursor has it, so absent columns keep the constructor defaults. The secondary
 * constructor fills the core fields first, then calls packageExtendValue. That step builds an
 * extend bean, stores its JSON in extend and keeps the bean itself in tempExtendBean.
 */
package com.renlano.browsefile.search.load.center.databean

import android.database.Cursor
import android.provider.MediaStore
import androidx.annotation.Keep
import com.renlano.base.ext.title
import com.renlano.browsefile.search.load.center.CenterDbUtils

@Keep
data class SearchInsertBean(
    var bucket: String = "",
    var media_path: String = "",
    var text_path: String = "",
    var id: Long = 0,
    var display_name: String = "",
    var size: Long = 0L,
    var date_modified: Long = 0L,
    var duration: Long = 0L,
    var extend: String? = "",
    var summary_text_flag: Int = 0,
) {
    @Transient
    var tempExtendBean: SearchInsertExtendBean? = null

    constructor(cursor: Cursor) : this() {
        cursor.getColumnIndex(MediaStore.Audio.Media._ID).takeIf { it >= 0 }?.let { id = cursor.getLong(it) }
        cursor.getColumnIndex(MediaStore.Audio.Media.DATA).takeIf { it >= 0 }?.let { media_path = cursor.getString(it) }
        cursor.getColumnIndex(MediaStore.Audio.Media.SIZE).takeIf { it >= 0 }?.let { size = cursor.getLong(it) }
        // The name goes through title(), and a null result is stored as an empty string.
        cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME).takeIf { it >= 0 }?.let { display_name = cursor.getString(it).title() ?: "" }
        cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED).takeIf { it >= 0 }?.let { date_modified = cursor.getLong(it) }
        cursor.getColumnIndex(MediaStore.Audio.Media.DURATION).takeIf { it >= 0 }?.let { duration = cursor.getLong(it) }
        // A null bucket from calBucketByRelativePath becomes an empty string.
        cursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH).takeIf { it >= 0 }?.let { bucket = CenterDbUtils.calBucketByRelativePath(cursor.getString(it)) ?: "" }
        packageExtendValue(cursor)
    }

    /**
     * Both extend and tempExtendBean are overwritten from one bean, so after each call they
     * reflect the same mimeType.
     */
    fun packageExtendValue(cursor: Cursor) {
        val extendBean = SearchInsertExtendBean().apply {
            cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE).takeIf { it != -1 }?.let { mimeType = cursor.getString(it) }
        }
        extend = extendBean.toJsonString()
        tempExtendBean = extendBean
    }
}
