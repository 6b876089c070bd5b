// Stand-in for the open-id SDK's initializer, which binds the open-id provider app's service. The
// provider app is not on this host, so there is nothing to bind.
package openid

import android.content.Context

class OpenIdInitializer private constructor() {

    fun init(context: Context) {
    }

    object Holder {
        @JvmField
        val INSTANCE = OpenIdInitializer()
    }
}
