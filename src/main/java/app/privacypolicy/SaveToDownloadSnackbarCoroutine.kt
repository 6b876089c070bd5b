/*
 * Shows a download-success snackbar on the given layout, with an action that previews the saved
 * file by its path and URI.
 */
package app.privacypolicy

import android.net.Uri
import androidx.appcompat.widget.LinearLayoutCompat
import com.garberex.appcompat.snackbar.COUISnackBar
import com.renlano.base.ext.isInMultiWindowMode
import com.renlano.base.ext.isLandscape
import com.renlano.privacypolicy.R

internal fun saveToDownloadSnackbarCoroutine(
    fragment: PrivacyPolicyInfoFragment,
    contentView: LinearLayoutCompat,
    filePath: String,
    uri: Uri
) {
    // Multi-window or landscape uses the smaller dp24 bottom offset, and any other case uses dp50.
    val bottomOffset =
        if (fragment.isInMultiWindowMode() || isLandscape()) {
            contentView.resources.getDimensionPixelOffset(
                com.renlano.common.R.dimen.dp24
            )
        } else {
            contentView.resources.getDimensionPixelOffset(
                R.dimen.dp50
            )
        }
    // 5000 is passed as the duration argument.
    val mSnackBar = COUISnackBar.make(
        contentView,
        fragment.getString(R.string.privacy_policy_download_success),
        5000, bottomOffset
    )
    mSnackBar.show()
    mSnackBar.setOnAction(
        fragment.getString(R.string.privacy_policy_download_success_to_preview)
    ) { fragment.previewDownloadFile(filePath, uri) }
}
