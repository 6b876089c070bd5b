/*
 * Pairs a fixed Context with a nullable AlertDialog and a member-less Callback that callers assign
 * later.
 */
package app.context

import android.content.Context
import androidx.appcompat.app.AlertDialog

class ContextHolder(@JvmField val context: Context) {
    @JvmField
    var delegate: AlertDialog? = null
    @JvmField
    var callback: Callback? = null

    interface Callback
}
