/*
 * Reads a boolean flag from the meta-data of a content provider in another package, which says
 * whether that notes app accepts notes with images. The PackageManager query blocks, so the caller
 * runs it on the IO dispatcher.
 */
package app.convert.export

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import com.renlano.base.utils.DebugUtil

internal class NoteSupportsImageCoroutine(private val activity: Activity) {
    fun invokeSuspend(): Boolean {
        val componentName = ComponentName("com.coloros.note", "com.nearme.note.db.NotesProvider")
        var result = false

        try {
            val info = activity.packageManager.getProviderInfo(componentName, PackageManager.GET_META_DATA)
            val metaData: Bundle? = info.metaData
            if (metaData == null) {
                return false
            }
            // getBoolean returns false when the key is absent, so a provider without this flag
            // counts as having no image support.
            result = metaData.getBoolean("com.oplus.note.db.insert_pic_text_note")
            DebugUtil.i("ExportHelper", "Note support image: $result")
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e("ExportHelper", "get Note metadata error", e)
        }
        // A missing provider lands here with result still false, so any lookup failure reads as no
        // image support.
        return result
    }
}
