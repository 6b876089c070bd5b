// Stand-in for the statistics SDK's RemoteConfigManager: an app id's cloud settings for statistics (where
// events are uploaded, the versions of its config products, the product updates a gateway announced). The
// upload host is the setting track.upload.host (unset: no host, nothing is uploaded).
package com.oplus.nearx.track.internal.remoteconfig

class RemoteConfigManager(@JvmField val f: Long) {

    /** A config product of the app: its id and version. */
    interface ProductConfig {
        fun getProductVersion(): Pair<String, Int>
    }

    /** The app's two config products; none until the app sets them. */
    @JvmField
    var b: ProductConfig? = null

    @JvmField
    var c: ProductConfig? = null

    /** Product updates announced by a gateway, by config type: the newest version announced. */
    val announcedVersions = HashMap<String, Int>()

    @Synchronized
    fun n(configType: String, version: Int) {
        if (version > (announcedVersions[configType] ?: -1)) announcedVersions[configType] = version
    }

    fun getBizGlobalDomain(): String = System.getProperty("track.upload.host", "")

    fun isUploadEnabled(): Boolean = getBizGlobalDomain().isNotBlank()

    /** The balance report switch of the cloud settings (off until they turn it on). */
    @Volatile
    var balanceEnabled = false

    fun isEnabled(): Boolean = balanceEnabled
}
