/*
 * Builds a StdId from the DUID and, when the OUID status allows, the OUID, then caches it for
 * later calls. buildStdId uses a double-checked lock on the instance, so one thread builds while
 * the others return the cached value. If IDs are unavailable, nothing is cached and null is
 * returned until a later call succeeds. clearStdId and release do nothing, so the cached value
 * stays for the object's lifetime.
 */
package device.stdid

import android.content.Context
import android.os.SystemClock
import app.device.CloudHelper
import app.mode.enums.BuildMode
import app.track.StdId
import app.utils.logger

class DefaultStdIdProvider(private val context: Context) : StdIdProvider {

    private val tag: String = ("DefaultApkBuildInfo")
    private var cachedStdId: StdId? = null

    override fun getCachedStdId(): StdId? {
        return cachedStdId
    }

    override fun buildStdId(): StdId? {

        var stdId = cachedStdId
        if (stdId != null) {
            return stdId
        }

        synchronized(this) {
            if (cachedStdId != null) {
                logger.debug(
                    tag,
                    "StdIDSDK buildStdId but stdId is not null"
                )
                return cachedStdId
            }
            val startTime = SystemClock.elapsedRealtime()
            CloudHelper.checkIdProviderPackages(context)
            if (CloudHelper.isIdAvailable()) {
                val guid = CloudHelper.getDuid(context)
                // When the OUID status is not true, the OUID is stored as an empty string rather
                // than null.
                val ouid = if (CloudHelper.isOuidStatusTrue(context)) {
                    CloudHelper.getOuid(context)
                } else {
                    logger.debug(
                        tag,
                        "getOUIDStatus is [" + CloudHelper.isOuidStatusTrue(context) + "]"
                    )
                    ""
                }
                stdId = StdId(guid, ouid)
                cachedStdId = stdId
                if (DeviceStdId.mode == BuildMode.TEST) {
                    logger.debug(
                        tag,
                        "stdId=[$stdId]"
                    )
                }
            } else {
                logger.warn(
                    tag,
                    "StdIDSDK isSupported[" + CloudHelper.isIdAvailable() + "]"
                )
            }
            // refreshIds runs after every build attempt inside the lock, whether or not IDs were
            // available.
            CloudHelper.refreshIds(context)
            val endTime = SystemClock.elapsedRealtime()
            logger.debug(
                tag,
                "StdIDSDK get time=[" + (endTime - startTime) + "]"
            )
        }

        return cachedStdId
    }

    override fun clearStdId() {

    }

    override fun release() {

    }

}
