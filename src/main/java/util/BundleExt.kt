package util

import android.os.Bundle

/** The string list under [key], or null when the bundle has none. */
fun Bundle.getStringArrayListOrNull(key: String): ArrayList<String>? = getStringArrayList(key)
