package app.logan

import android.content.ContentResolver
import android.net.Uri
import util.DimenUtil

/**
 * The data collection service's event history, which events whose cloud rule says so are also
 * written to (a content provider of another app; its authority is hidden).
 */
class History(val resolver: ContentResolver) {
    val uri: Uri = Uri.parse("content://" + DimenUtil.t("") + "/history")
}
