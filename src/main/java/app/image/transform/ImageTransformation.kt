package app.image.transform

import android.graphics.Bitmap
import size.ConfigFile

/** Transforms already loaded images. */
interface ImageTransformation {
    /**
     * Transforms [inputBitmap] according to [config] and returns the result.
     */
    fun transform(inputBitmap: Bitmap, config: ConfigFile): Any

    /** Returns the key that identifies this transformation. */
    fun key(): String
}
