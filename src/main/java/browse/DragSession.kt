/*
 * Holds one drag's context and the task id that keys RecordItem's maps.
 */
package browse

import android.content.Context

class DragSession(
    val context: Context?,
    val itemId: Int
) {
    var pending: Boolean = false
    var active: Boolean = false
    var position: Int? = null
}
