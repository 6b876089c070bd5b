/*
 * Reads the pixel size of drawable resources and image files, and turns drawable resources into
 * Bitmaps, through Android's drawable and BitmapFactory APIs. The resource helpers resolve the id
 * with ContextCompat.getDrawable, then either report the intrinsic size or return a Bitmap; vector
 * drawables are painted onto a new ARGB_8888 canvas. The two file overloads decode only the image
 * bounds, so no pixel memory is allocated, and they wrap BitmapFactory's out values in an
 * ImageParseResult. The object holds no state, so its methods can be called in any order.
 */
package com.renlano.imageload.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.Pair

import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.renlano.base.utils.DebugUtil

import java.io.File
import java.io.IOException

object BitmapUtil {
    private const val TAG = "BitmapUtil"

    /**
     * 获取对应 bitmap 的宽和高
     */
    @JvmStatic
    fun getBitmapDimen(context: Context, resId: Int): Pair<Int, Int> {
        // A missing drawable gives the pair (-1, -1) instead of throwing. Drawables with no
        // natural size also report -1 for their intrinsic width and height.
        val drawable = ContextCompat.getDrawable(context, resId) ?: return Pair(-1, -1)
        val height = drawable.intrinsicHeight
        val width = drawable.intrinsicWidth
        DebugUtil.i(TAG, "with: $width, height: $height")
        return Pair(width, height)
    }

    /**
     * Only BitmapDrawable and the two vector drawable types are accepted. A null drawable or any
     * other type throws IllegalArgumentException.
     */
    @JvmStatic
    fun getBitmapFromDrawable(context: Context, resId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)
            ?: throw IllegalArgumentException("drawable is null")
        val bitmap = when (drawable) {
            is BitmapDrawable -> drawable.bitmap
            is VectorDrawable,
            is VectorDrawableCompat -> {
                val newBitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(newBitmap)
                // Drawable bounds start out empty, so they must be set before draw() or nothing is
                // painted into the bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                newBitmap
            }
            else -> {
                throw IllegalArgumentException("unsupported drawable type")
            }
        }
        return bitmap
    }

    /**
     * 只获取图片的宽、高
     */
    @JvmStatic
    fun getBitmapWithAndHeight(bitMapFilePath: String): ImageParseResult {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight. Both stay -1 when the file can't be decoded.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(bitMapFilePath, options)
        val height = options.outHeight
        val width = options.outWidth
        DebugUtil.i(TAG, "getBitmapWithAndHeight with: $width, height: $height")
        return ImageParseResult(width, height)
    }

    /**
     * 只获取图片的宽、高
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getBitmapWithAndHeight(pictureFile: File): ImageParseResult {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Opening the stream throws FileNotFoundException, which is an IOException, when the file
        // is missing. That happens before the exists() check and the log line run.
        val pictureStream = pictureFile.inputStream()
        val fileExist = pictureFile.exists()
        val streamSize = pictureStream.available()
        DebugUtil.i(
            TAG,
            "getBitmapWithAndHeight file $pictureFile fileExist $fileExist, stream size $streamSize"
        )
        val imageParseResult = ImageParseResult()
        // use closes the stream even when decodeStream throws, and the error is passed on to the
        // caller.
        pictureStream.use {
            BitmapFactory.decodeStream(pictureStream, null, options)
            imageParseResult.height = options.outHeight
            imageParseResult.width = options.outWidth
            DebugUtil.e(
                TAG,
                "getBitmapWithAndHeight with: ${imageParseResult.width}, height: ${imageParseResult.height}"
            )
        }

        return imageParseResult
    }
}
