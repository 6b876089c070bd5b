package app.provider

import android.net.Uri
import app.info.AppInfo

/**
 * The contract for this content provider: its authority and base URIs.
 */
class ProviderContract {
    /**
     * Base URI of the records.
     */
    object Records {
        @JvmField
        val recordsUri: Uri =
            Uri.parse("$contentAuthority/records")
    }

    companion object {
        /**
         * Authority of this content provider.
         *
         * value:`content://${packageName}.provider`
         *
         */
        @JvmField
        val contentAuthority: String

        init {
            // Create the shared AppInfo instance on first use
            if (AppInfo.instance == null) {
                // Re-checked under the lock so that two threads which both saw null create only
                // one AppInfo. The outer check skips locking once an instance exists.
                synchronized(AppInfo::class) {
                    if (AppInfo.instance == null) {
                        AppInfo.instance = AppInfo()
                    }
                }
            }
            contentAuthority = "content://${AppInfo.instance!!.getPackageName()}.provider"
        }
    }
}
