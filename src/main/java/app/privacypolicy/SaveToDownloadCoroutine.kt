/*
 * Saves the collected policy text as a plain-text file in the shared Downloads collection, then
 * shows a confirmation snackbar. Any entry with the same display name and MIME type is deleted
 * first. A new row is then inserted, the buffer is streamed into it, and its file path is looked
 * up for the preview action. Any exception is logged and swallowed, so no snackbar appears when
 * the save fails.
 */
package app.privacypolicy

import android.content.ContentValues
import android.provider.MediaStore
import androidx.appcompat.widget.LinearLayoutCompat
import com.renlano.base.utils.DebugUtil
import com.renlano.privacypolicy.R
import java.io.ByteArrayInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveToDownloadCoroutine(
    fragment: PrivacyPolicyInfoFragment,
    contentView: LinearLayoutCompat,
    downloadContent: StringBuffer
) {
    try {
        val mimeType = "text/plain"
        val name = fragment.getLocalizedString(R.string.privacy_policy_title_v1)
        // 1.删除已存在的同名文件
        val selections = "_display_name LIKE ? AND mime_type = ?"
        val selectionArgs = arrayOf(
            name,
            mimeType
        )
        contentView.context.contentResolver.delete(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI,
            selections, selectionArgs
        )
        // 2.下载文件
        val values = ContentValues()
        values.put("_display_name", name)
        values.put("mime_type", mimeType)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        // A null insert result ends the function quietly, with no snackbar and no log entry.
        val uri = contentView.context.contentResolver.insert(
            MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
        ) ?: return
        // If no stream can be opened, nothing is written, but the path lookup and the snackbar
        // still run.
        contentView.context.contentResolver.openOutputStream(uri)?.let { output ->
            ByteArrayInputStream(downloadContent.toString().toByteArray()).use { input ->
                output.use { input.copyTo(it) } // 将输入流的内容复制到输出流
            }
        }
        // 3.查询文件的存储地址
        val filePath = fragment.queryFilePath(uri)
        DebugUtil.i(
            "PrivacyPolicyInfoFragment", filePath
        )
        // The snackbar touches views, so it is shown on the main dispatcher.
        withContext(Dispatchers.Main) {
            saveToDownloadSnackbarCoroutine(fragment, contentView, filePath, uri)
        }
    } catch (e: Exception) {
        DebugUtil.e("PrivacyPolicyInfoFragment", "", e, false)
    }
}
