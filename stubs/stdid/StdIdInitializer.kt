// Stand-in for the standard-id SDK's initializer, which binds the system id service. The service
// is not on this host, so there is nothing to bind.
package stdid

import android.content.Context

class StdIdInitializer private constructor() {

    fun init(context: Context?) {
    }

    object Holder {
        @JvmField
        val INSTANCE = StdIdInitializer()
    }
}
