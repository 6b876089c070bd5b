/*
 * Loads images with Coil through one shared loader configuration that this object installs when
 * first accessed. That configuration uses software RGB_565 bitmaps, a memory cache capped at 5
 * percent of app memory, a disk cache, and no network cache. ImageView extensions enqueue requests
 * that load straight into the view, and suspend functions return a Drawable or a Bitmap instead.
 * Every request keys the memory cache with data.toString(), so clearMemoryCacheByKey can evict one
 * entry by rebuilding that key from an equal ImageLoadData.
 */
package com.renlano.imageload

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.dispose
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.RoundedCornersTransformation
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.DensityUtil
import kotlin.coroutines.cancellation.CancellationException

/**
 * 使用Coil加载图片
 */
object ImageLoaderUtils {
    private const val TAG = "ImageLoaderUtils"
    /**
     * maxSizePercent takes a fraction of available app memory, so 0.05 means 5 percent.
     */
    private const val MEM_CACHE_PERCENTAGE = 0.05

    // 配置Coil
    private val imageLoaderFactory = ImageLoaderFactory {
        DebugUtil.i(TAG,"newImageLoader confige")
        ImageLoader.Builder(BaseApplication.getAppContext())
            .crossfade(false)//不使用交叉渐变
            .allowHardware(false)
            .allowRgb565(true)//使用除Bitmap.Config.ARGB_8888以外的软件位图
            .memoryCachePolicy(CachePolicy.ENABLED)//启用内存缓存,defaultCachePolicy
            .diskCachePolicy(CachePolicy.ENABLED)//启用磁盘缓存
            .networkCachePolicy(CachePolicy.DISABLED)//禁用网络缓存
            .bitmapConfig(Bitmap.Config.RGB_565)
            .memoryCache(
                MemoryCache.Builder(BaseApplication.getAppContext())
                    .maxSizePercent(MEM_CACHE_PERCENTAGE)//内存缓存大小
                    .build()
            )
            .build()
    }

    init {
        // Runs once, the first time any member of this object is used, including the @JvmStatic
        // extension functions.
        Coil.setImageLoader(imageLoaderFactory)
    }

    @JvmStatic
    fun ImageView.into(data: ImageLoadData) {
        // Cancelling first stops an older, slower request on a reused view from overwriting the
        // image requested now.
        dispose() // 取消正在进行的加载。
        val src = data.src

        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(src)
            .target(this)
            .memoryCacheKey(data.toString())
            .apply {
                // A missing dimension skips the explicit size, so width 0 and height 300 leaves
                // sizing to Coil's default for the view.
                if (data.width > 0 && data.height > 0) {
                    size(data.width, data.height)
                }
            }
            .build()
        imageLoader.enqueue(request)
    }

    @JvmStatic
    fun android.widget.ImageView.intoBigImage(data: ImageLoadData) {
        dispose() // 取消正在进行的加载。
        val src = data.src
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(src)
            .target(this)
            .memoryCacheKey(data.toString())
            .size(Size.ORIGINAL)
            .build()
        imageLoader.enqueue(request)
    }

    @JvmStatic
    fun ImageView.intoRoundImage(data: ImageLoadData, radius: Float) {
        dispose() // 取消正在进行的加载。
        val src = data.src

        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(src)
            .target(this)
            .memoryCacheKey(data.toString())
            .apply {
                // Only a positive width and a positive height are applied; the transformation
                // below is added in every case.
                if (data.width > 0 && data.height > 0) { //这里有些图片没  有提供宽高
                    DebugUtil.i(TAG, "into round image width ${data.width} , height ${data.height} ")
                    size(data.width, data.height)
                }
                // The radius is truncated to whole dp before conversion, so 4.7f becomes 4dp
                // converted to pixels.
                transformations(
                    RoundedCornersTransformation(
                        with(DensityUtil) { BaseApplication.getAppContext().dp2px(radius.toInt()) }
                    )
                )
            }
            .build()
        imageLoader.enqueue(request)
    }

    fun clearMemoryCache() {
        DebugUtil.e(TAG, "clearMemoryCache")
        // When the loader has no memory cache, the safe call does nothing.
        Coil.imageLoader(BaseApplication.getAppContext()).memoryCache?.clear()
    }

    fun clearMemoryCacheByKey(data: ImageLoadData) {
        DebugUtil.e(TAG, "clearMemoryCacheByKey data:$data")
        val imageLoader = Coil.imageLoader(BaseApplication.getAppContext())
        // The key matches only if data has the same src, width and height as the request that
        // cached the image.
        val valueKey = MemoryCache.Key(data.toString())
        imageLoader.memoryCache?.remove(valueKey) // 清除指定key的缓存
    }

    /**
     * Corners are fixed at 2dp; a failed load returns null, and a cancellation is passed on.
     */
    suspend fun executeIcon(data: ImageLoadData): Drawable? {
        try {
            val request = ImageRequest.Builder(BaseApplication.getAppContext())
                .data(data.src)
                .memoryCacheKey(data.toString())
                .size(data.width, data.height)
                .transformations(
                    RoundedCornersTransformation(
                        with(DensityUtil) { BaseApplication.getAppContext().dp2px(2) })
                )
                .build()

            val result = Coil.imageLoader(BaseApplication.getAppContext()).execute(request)
            // execute reports load failures through its result instead of throwing, so a failed
            // load can return a null drawable here.
            return result.drawable
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine stops; swallowing it would let a
            // cancelled caller go on with null.
            if (e is CancellationException) throw e
            DebugUtil.e(TAG, "executeIcon failed: $e")
        }
        return null
    }

    suspend fun getScaleBitmap(data: ImageLoadData): Bitmap? {
        try {
            DebugUtil.i(TAG, "src: $data")
            val request = ImageRequest.Builder(BaseApplication.getAppContext())
                .data(data.src)
                .memoryCacheKey(data.toString())
                .allowHardware(false)
                .size(data.width, data.height)
                .build()
            val drawable = Coil.imageLoader(BaseApplication.getAppContext())
                .execute(request).drawable
            DebugUtil.i(TAG, "drawable: $drawable")
            // A null drawable from a failed load gives null instead of a Bitmap.
            return drawable?.toBitmap()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            DebugUtil.e(TAG, "getScaleBitmap failed: $e")
        }
        return null
    }
}
