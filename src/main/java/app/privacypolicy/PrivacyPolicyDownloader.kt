/*
 * Bridge method exposed to WebView JavaScript that opens a given URL from the held activity as an
 * ACTION_VIEW intent with the browsable category.
 */
package app.privacypolicy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import text.StringBuilderUtils

internal class PrivacyPolicyDownloader(val activity: Activity) {

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    fun downloadPrivacyPolicyFile(downloadUrl: String?) {
        // A null URL is ignored; a failure such as no activity able to handle the intent is caught
        // and logged instead of propagating to the JavaScript caller.
        downloadUrl?.let { url ->
            runCatching {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse(url)
                }
                activity.startActivity(intent)
            }.onFailure { e ->
                StringBuilderUtils.logError(e, "downloadPrivacyPolicyFile error ", "GetFileDownloadUrl")
            }
        }
    }
}
