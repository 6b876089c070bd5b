/*
 * Adds an ImageView extension that loads an image URL into the view with Coil's shared image
 * loader.
 */
package com.oplus.questionnaire.utils

import android.widget.ImageView

import coil.Coil
import coil.ImageLoader
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.ImageRequest

object ImageUtil {

    @JvmStatic
    fun ImageView.into(url: String) {
        val imageLoader: ImageLoader = Coil.imageLoader(context)
        // The request cross-fades over 100 ms and is cached in memory with the URL itself as key.
        val request = ImageRequest.Builder(context)
        request.data(url)
            .target(this)
            .crossfade(100)
            .memoryCacheKey(MemoryCache.Key(url))
            .memoryCachePolicy(CachePolicy.ENABLED)
        // Loading runs asynchronously; this call returns before the image is shown.
        imageLoader.enqueue(request.build())
    }
}
