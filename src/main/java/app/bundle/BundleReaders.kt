package app.bundle

import android.os.Bundle

/** The long array under [key] of a provider's reply; null when it has none. */
fun Bundle.readLongArray(key: String): LongArray? = getLongArray(key)

/** The text under [key] of a provider's reply; null when it has none. */
fun Bundle.readString(key: String): String? = getString(key)
