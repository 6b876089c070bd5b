package app.privacypolicy

import android.net.Uri
import android.provider.MediaStore

/**
 * Constants shared by the privacy policy pages.
 */
object SoundRecorderCommon {
    /**
     * Where the saved record of personal information handling is looked up (the Downloads
     * collection, where the policy pages save their files).
     */
    @JvmField
    val PRIVACY_HANDLING_URI_CN: Uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI
}
