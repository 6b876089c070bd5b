package app.share

import android.net.Uri

/**
 * Share lifecycle listener. ShareUtils reports onShareStart, onShareUri and onShareCancel;
 * onShareUri may receive null when no file was produced. The export helper reports
 * onShowWaitingDialog, then onShareSuccess or onShareFailed. Each listener overrides the events it
 * follows.
 */
interface ShareCallback {
    fun onShareStart() {}
    fun onShareCancel() {}
    fun onShareUri(uri: Uri?) {}
    fun onShowWaitingDialog() {}
    fun onShareSuccess(uri: Uri?) {}
    fun onShareFailed() {}
}
