/*
 * Inserts ContentValues into a note provider and returns the Uri only when its result query
 * parameter equals success.
 */
package export2

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.renlano.base.utils.DebugUtil

object ExportNoteUtil {
    fun insertToNote(context: Context, contentValues: ContentValues): Uri? {
        var uri: Uri? = null
        // An exception from insert is logged and leaves uri null, which ends in a null return.
        try {
            uri = context.contentResolver?.insert(
                Uri.parse("content://com.nearme.note/text_note"),
                contentValues
            )
        } catch (e: Exception) {
            DebugUtil.w("ExportNoteUtil", "insertToNote error: $e")
        }
        val result = uri?.getQueryParameter("result")
        DebugUtil.i("ExportNoteUtil", "insert to Note uri is: $uri isSuccess: $result")
        if (result == "success") {
            return uri
        }
        // Otherwise the provider's message parameter is logged before returning null.
        DebugUtil.i("ExportNoteUtil", "insert to Note ${uri?.getQueryParameter("message")}")
        return null
    }
}
