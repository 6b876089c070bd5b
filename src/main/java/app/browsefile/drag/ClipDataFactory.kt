/*
 * Packs records into one ClipData for dragging, with one URI item per record id; an empty list
 * yields null.
 */
package app.browsefile.drag

import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import com.renlano.common.databean.Record
import com.renlano.common.db.MediaDBUtils

object ClipDataFactory {
    fun buildClipData(checkedList: List<Record>): ClipData? {
        var clipData: ClipData? = null
        for (items in checkedList) {
            val uri: Uri = MediaDBUtils.genUri(items.id)
            // The first record creates the clip with its label and MIME type, and later ones are
            // appended, so three records give itemCount 3.
            if (clipData == null) {
                clipData = ClipData("Recorder", arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(uri))
            } else {
                clipData.addItem(ClipData.Item(uri))
            }
        }
        return clipData
    }
}
