package device

import device.stdid.DeviceStdId

/**
 * Where the tracking SDK may send: whether network use is allowed (on until the app turns it off),
 * and whether this process is the one that uploads (the main process, which keeps the event store).
 */
object ProcessEnv {
    @Volatile
    @JvmStatic
    var isCtaOpen: Boolean = true

    @JvmStatic
    val isUploadProcess: Boolean get() = DeviceStdId.isEnabled
}
