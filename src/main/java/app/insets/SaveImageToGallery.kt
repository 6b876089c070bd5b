/*
 * Copies an image file into the shared images collection under DCIM/Recorder and shows a success
 * toast on the main thread. A MediaStore row is inserted first, with a random name and a MIME type
 * taken from the file extension, and the file is then streamed into it. On any exception the
 * inserted row is deleted, and failure is only logged.
 */
package app.insets

import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import com.zennevel.ui.PhotoViewerActivity
import com.stfalcon.imageviewer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

internal object SaveImageToGallery {

    suspend fun save(activity: PhotoViewerActivity, file: File) {
        var isSuccess = false
        val context = activity.applicationContext
        var uri: Uri? = null
        try {
            // Text after the last dot, so "/cache/x.jpg" gives "jpg" and the MIME type
            // "image/jpg"; a path with no dot yields the whole path.
            val fileType = file.absolutePath.split(".").last()
            val displayName = "IMG_" + UUID.randomUUID() + "." + fileType
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/$fileType")
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + "Recorder"
                )
            }
            // A null insert returns from the function at once, with neither a toast nor a log.
            uri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
            ) ?: return
            val outStream = context.getContentResolver().openOutputStream(uri)
            if (outStream != null) {
                // The input stream is opened inside the output's use block, so both streams close
                // even if opening the input or the copy throws.
                outStream.use { out ->
                    file.inputStream().use { it.copyTo(out, DEFAULT_BUFFER_SIZE) }
                }
                // Set only after the copy completes; a null output stream leaves it false.
                isSuccess = true
            }
        } catch (e: Exception) {
            // Reported as a failure below
            Log.e("saveToGallery", "saveToGallery copy failed", e)
            // Removes the row inserted above; runCatching swallows any error from the delete
            // itself.
            uri?.let { runCatching { context.getContentResolver().delete(it, null, null) } }
        }
        withContext(Dispatchers.Main) {
            if (isSuccess) {
                Toast.makeText(context, R.string.save_to_gallery_success, Toast.LENGTH_LONG).show()
            } else {
                Log.e("saveToGallery", "saveToGallery failed")
            }
        }
    }
}
