package longclick

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.TextView

/**
 * Long press on a text of the about page: the text goes to the clipboard.
 */
class RecordLongClickListener(
    private val activity: Activity,
    private val rect: Rect,
    private val view: View,
    private val type: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val text = (view as? TextView)?.text ?: return false
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", text))
        return true
    }
}
