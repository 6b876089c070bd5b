package util

/**
 * Reads a system property by its key; an empty string when it is unset or cannot be read.
 */
object ResourceLookup {
    @JvmStatic
    fun resolve(key: String): String = runCatching {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, "") as String?
    }.getOrNull() ?: ""
}
