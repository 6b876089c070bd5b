package app.share

import android.net.Uri

/**
 * Share lifecycle listener; onShareUri may receive null when no file was produced.
 */
interface ShareCallback {
    fun onShareStart()
    fun onShareCancel()
    fun onShareUri(uri: Uri?)
}
