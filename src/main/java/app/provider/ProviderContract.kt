package app.provider

import android.net.Uri
import storage.RecorderFlavor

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
            // Create the shared RecorderFlavor instance on first use
            if (RecorderFlavor.instance == null) {
                // Re-checked under the lock so that two threads which both saw null create only
                // one RecorderFlavor. The outer check skips locking once an instance exists.
                synchronized(RecorderFlavor::class) {
                    if (RecorderFlavor.instance == null) {
                        RecorderFlavor.instance = RecorderFlavor()
                    }
                }
            }
            contentAuthority = "content://${RecorderFlavor.instance!!.getPackageName()}.provider"
        }
    }
}
