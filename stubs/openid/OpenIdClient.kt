// Stand-in for the open-id SDK's client (the ids that the open-id provider app hands out). The
// provider app is not on this host, so it hands out no id.
package openid

import android.content.Context

class OpenIdClient private constructor() {
    @Volatile
    var ready = false

    /** The id of [type] (DUID, GUID, OUID, OUID_STATUS, APID, AUID); "" when none is given. */
    fun getValue(context: Context, type: String): String = ""

    companion object {
        private val INSTANCE = OpenIdClient()

        @JvmStatic
        fun getInstance(): OpenIdClient = INSTANCE
    }
}
