/*
 * Holds an image's width and height, where -1 means unknown, and sorts the shape into
 * landscape-long or portrait-long by its width/height ratio.
 */
package com.renlano.imageload.utils

data class ImageParseResult(
    var width: Int = -1,
    var height: Int = -1
) {
    /**
     * The defaults (-1, -1) give a ratio of 1.0, which counts as neither long shape. For example,
     * 4000×1000 gives 4.0, which is landscape-long, and 1000×3000 gives 0.333, which is at most
     * 1/3 and so portrait-long.
     */
    val withHeightRatio: Float
        get() = width / height.toFloat()

    fun isLandScapLongPicture(): Boolean {
        return withHeightRatio >= LONG_PICTURE_LANDSCAPE_RATIO_LIMIT
    }

    fun isLongPicture(): Boolean {
        return isLandScapLongPicture() || isPortraitLongPicture()
    }

    fun isPortraitLongPicture(): Boolean {
        return withHeightRatio <= LONG_PICTURE_PORTRAIT_RATIO_LIMIT
    }

    companion object {
        const val LONG_PICTURE_LANDSCAPE_RATIO_LIMIT = 4f
        const val LONG_PICTURE_PORTRAIT_RATIO_LIMIT = 1f / 3
    }
}
