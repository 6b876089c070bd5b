/*
 * Constructing an entry registers a CloudConfigCallback for it with CloudSdk. instance is a
 * volatile holder that this class never assigns.
 */
package cloudconfig.callback

import android.content.Context
import crashreport.CloudSdk

/**
 * cloudconfig 注册
 */
class CloudConfigEntry(context: Context) {

    val version = "2.4.2.5"

    init {
        CloudSdk(context, 20246).register(CloudConfigCallback(this))
    }

    companion object {
        @Volatile
        var instance: CloudConfigEntry? = null
    }
}
