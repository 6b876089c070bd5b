/*
 * Resolves a media content Uri to the file path in its DATA column, returning null when the query
 * finds no row, lacks the column or throws.
 */
package com.renlano.common.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import com.renlano.base.utils.DebugUtil

object MediaUtil {
    const val TAG = "MediaUtil"

    /**
     * 使用Android R的接口获取Uri位置
     */
    @JvmStatic
    fun getPathFromNewUri(context: Context, inputUri: Uri): String? {
        val args = Bundle()
        // From Android R on, pending items are included in the query as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            args.putInt(MediaStore.QUERY_ARG_MATCH_PENDING, MediaStore.MATCH_INCLUDE)
        }
        val columns = arrayOf(MediaStore.Audio.Media.DATA)
        var cursor: Cursor? = null
        var result: String? = null
        try {
            cursor = context.contentResolver?.query(inputUri, columns, args, null)
            if (cursor != null && cursor.count > 0) {
                // Only the first row is read.
                cursor.moveToFirst()
                val index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                if (index >= 0) {
                    result = cursor.getString(index)
                }
                DebugUtil.i(TAG, "getPathFromNewUri index: $index, result: $result")
            }
        } catch (e: Exception) {
            Log.e(TAG, "deleteFile error", e)
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor?.close()
        }
        Log.i(TAG, "getPathFromNewUri Uri $inputUri, result : $result")
        return result
    }
}
