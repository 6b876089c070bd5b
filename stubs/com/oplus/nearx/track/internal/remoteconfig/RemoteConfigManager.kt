// Stand-in for the statistics SDK's RemoteConfigManager: an app id's cloud settings for statistics (where
// events are uploaded; its config products, held by the project's controls in app/mode, which a gateway's
// announced versions update). The upload host is the setting track.upload.host (unset: no host, nothing is uploaded).
package com.oplus.nearx.track.internal.remoteconfig

import app.mode.AppConfigControl
import app.mode.GlobalDomainControl
import app.mode.enums.BuildMode
import device.stdid.DeviceStdId

class RemoteConfigManager(@JvmField val f: Long) {

    /** The app's two config products (its settings compass_<appId>, its domains), in the SDK's test mode or not. */
    @JvmField
    internal var b: AppConfigControl? = AppConfigControl(f, DeviceStdId.mode == BuildMode.TEST)

    @JvmField
    internal var c: GlobalDomainControl? = GlobalDomainControl(f, DeviceStdId.mode == BuildMode.TEST)

    /** A gateway announced this version of a config product: the app's control of that product fetches a newer one. */
    fun n(configType: String, version: Int) {
        b?.updateVersion(configType, version)
        c?.updateVersion(configType, version)
    }

    fun getBizGlobalDomain(): String = System.getProperty("track.upload.host", "")

    fun isUploadEnabled(): Boolean = getBizGlobalDomain().isNotBlank()

    /** The balance report switch of the cloud settings (a setting; off, as the cloud's default). */
    fun isEnabled(): Boolean = System.getProperty("track.balance.enabled", "false").toBoolean()

    // Read members of the upload side (trackup): their values are settings, with the SDK's defaults.
    /** Tech events go to the same upload host. */
    fun getTechGlobalDomain(): String = getBizGlobalDomain()

    /** Events of a timed or hashed table are sent once this many are stored, else after the interval (ms). */
    fun getTimingCount(): Int = System.getProperty("track.upload.timing.count", "100").toInt()

    fun getTimingInterval(): Long = System.getProperty("track.upload.timing.interval", "60000").toLong()

    fun getHashCount(): Int = System.getProperty("track.upload.hash.count", "100").toInt()

    fun getHashInterval(): Long = System.getProperty("track.upload.hash.interval", "60000").toLong()

    /** The least time (ms) between two reports of the counts. */
    fun getBalanceUploadInterval(): Long = System.getProperty("track.balance.interval", "3600000").toLong()

    /** The head fields the reports leave out (bits, as an event rule's head switch). */
    fun getHeadSwitch(): Long = System.getProperty("track.head.switch", "0").toLong()
}
