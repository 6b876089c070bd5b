/*
 * Loads an icon bitmap in the background and caches it, giving callers a bitmap made from a
 * resource fallback until the load completes. The load runs on one main-thread scope shared by
 * every instance. start either returns the cached bitmap, or returns the fallback and launches a
 * load if none is running. When a load yields a drawable, it is cached as a bitmap and onSuccess
 * is notified. release cancels any pending load and can also drop the cached bitmap.
 */
package com.renlano.common.databean.markdata

import android.graphics.Bitmap
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.imageload.ILoadImageResultListener
import com.renlano.imageload.ImageLoadData
import com.renlano.imageload.ImageLoaderUtils
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

abstract class DraviRiaTarget {

    var onSuccess: ILoadImageResultListener? = null
    private var draviRiaIcon: Bitmap? = null

    companion object {

        private const val TAG = "DraviRiaTarget"

        /**
         * Shared by all instances, so per-instance cancellation goes through job rather than
         * through the scope.
         */
        private val mainScope = MainScope() + CoroutineName("DraviRia")
    }

    private var job: Job? = null

    abstract fun getWaveImageLoadData(): ImageLoadData

    /**
     * With justClearResource false, only the pending load is cancelled and the cached bitmap is
     * kept.
     */
    open fun release(justClearResource: Boolean = true) {
        if (justClearResource) {
            clearMemoryCacheByKey()
            draviRiaIcon?.recycle()
            draviRiaIcon = null
        }

        job?.cancel()
        job = null

        DebugUtil.i(TAG, "release complete")
    }

    fun start(defaultIconResId: Int): Bitmap? {
        val currentDraviRia = draviRiaIcon
        // A recycled cached bitmap is treated as missing, so a new load is started.
        if (currentDraviRia != null && !currentDraviRia.isRecycled) {
            return draviRiaIcon
        }

        val currentJob = job
        // A load is already running, so the fallback is returned without launching a second load.
        if (currentJob != null && currentJob.isActive) {
            return ContextCompat.getDrawable(BaseApplication.getAppContext(), defaultIconResId)
                ?.toBitmap()
        }

        job = mainScope.launch {
            val drawable = ImageLoaderUtils
                    .executeIcon(getWaveImageLoadData())
            // On a null drawable nothing is cached, and the next start call launches a new load.
            if (drawable != null) {
                draviRiaIcon = drawable.toBitmap()
                onSuccess?.onLoadImageSuccess()
            }
        }

        return ContextCompat.getDrawable(BaseApplication.getAppContext(), defaultIconResId)
            ?.toBitmap()
    }

    fun isDraviRiaIcon(icon: Bitmap): Boolean {
        return icon == draviRiaIcon
    }

    open fun clearMemoryCacheByKey() {
        ImageLoaderUtils.clearMemoryCacheByKey(getWaveImageLoadData())
    }
}
