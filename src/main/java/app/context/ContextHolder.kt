package app.context

import android.content.Context
import androidx.appcompat.app.g_2

/**
 * Keeps a context with an optional delegate and callback, both initially null.
 */
class ContextHolder(val context: Context) {
    var delegate: g_2? = null
    var callback: Callback? = null

    interface Callback
}
