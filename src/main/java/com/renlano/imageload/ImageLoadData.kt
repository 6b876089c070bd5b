/*
 * Holds an image source of any type and its requested pixel size; ImageLoaderUtils uses its
 * toString as the memory cache key.
 */
package com.renlano.imageload

data class ImageLoadData(
    var src: Any,
    var width: Int,
    var height: Int
)
