package bundle

import android.os.Bundle

/**
 * Reads a reply of the tracking SDK's content providers; a missing key gives the default.
 */
object BundleHelper {
    @JvmStatic
    fun getInt(bundle: Bundle, key: String, defaultValue: Int): Int = bundle.getInt(key, defaultValue)

    @JvmStatic
    fun getStringArrayList(bundle: Bundle, key: String): ArrayList<String>? = bundle.getStringArrayList(key)
}
