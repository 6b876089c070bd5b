/*
 * Acts as a callback that compares the time it is given with the tracker's last upload time. When
 * the gap exceeds the remote upload interval, it runs a BalanceUploadTask directly on the calling
 * thread.
 */
package track.balance

import app.upload.BalanceUploader
import app.utils.logger
import kotlin.math.abs

internal class UploadIntervalChecker(private val tracker: BalanceTracker) : (Long, Int) -> Unit {
    override fun invoke(time: Long, status: Int) {
        // abs makes a last upload time that lies in the future also count as elapsed time. With no
        // stored time the value is 0, so the interval is the full time value.
        val interval = abs(time - BalanceTracker.getLastUploadTime(tracker))
        val isTimeToUpload = interval > tracker.remoteConfigManager.getBalanceUploadInterval()
        logger.info(
            "TrackBalanceContext",
            "appId=[${tracker.appId}] checkBalanceUpload lastUploadTime=${BalanceTracker.getLastUploadTime(
                tracker
            )}, interval =$interval, isTimeToUpload=$isTimeToUpload"
        )

        if (isTimeToUpload) {
            BalanceUploadTask(
                tracker.appId,
                tracker.balanceEventDao,
                tracker.remoteConfigManager,
                BalanceUploader(tracker.appId)
            ).run()
        }
    }
}
