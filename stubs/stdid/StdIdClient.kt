// Stand-in for the standard-id SDK's client (the ids that the system id service com.oplus.stdid hands
// out). The service is not on this host, so it hands out no id.
package stdid

import android.content.Context

class StdIdClient private constructor() {

    /** The id of [type] (DUID, GUID, APID, AUID); "" when none is given. */
    fun getValue(context: Context?, type: String): String = ""

    companion object {
        private val INSTANCE = StdIdClient()

        @JvmStatic
        fun getInstance(): StdIdClient = INSTANCE
    }
}
