/*
 * Copies the image at a Uri into a JPEG file and returns the saved size. uri2File asks
 * ImageLoaderUtils for a scaled bitmap and writes it with the private toFile extension at quality
 * 75. It then recycles the bitmap and calls clearMemoryCacheByKey with the same ImageLoadData
 * request. It returns null when no usable bitmap comes back or the write fails.
 */
package com.renlano.imageload.utils

import android.graphics.Bitmap
import android.net.Uri

import com.renlano.base.utils.DebugUtil
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object ImageUtils {
    private const val TAG = "ImageUtils"

    @JvmStatic
    private fun Bitmap.toFile(file: File): Boolean {
        var os: OutputStream? = null
        try {
            os = FileOutputStream(file)
            // compress returns false when it fails. An exception is logged and falls through to
            // return false. On every path, finally flushes and closes the stream if it was opened.
            return this.compress(Bitmap.CompressFormat.JPEG, 75, os)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "Bitmap.toFile e=$e")
        } finally {
            try {
                os?.flush()
                os?.close()
            } catch (e: IOException) {
                DebugUtil.e(TAG, "Bitmap.toFile close e=$e")
            }
        }
        return false
    }

    @JvmStatic
    suspend fun uri2File(uri: Uri, file: File): ImageParseResult? {
        // 720 and 1080 are passed as the target size of the load request. The same request object
        // is reused later as the cache key.
        val imageLoadData = ImageLoadData(uri, 720, 1080)
        val bitmap = ImageLoaderUtils.getScaleBitmap(imageLoadData)
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        if (bitmap.width <= 0 && bitmap.height <= 0) {
            bitmap.recycle()
            return null
        }
        val saved = bitmap.toFile(file)
        // The size is read before recycle(). The bitmap is recycled whether or not the save
        // succeeded.
        val result = if (saved) ImageParseResult(bitmap.width, bitmap.height) else null
        bitmap.recycle()
        ImageLoaderUtils.clearMemoryCacheByKey(imageLoadData)
        return result
    }
}
