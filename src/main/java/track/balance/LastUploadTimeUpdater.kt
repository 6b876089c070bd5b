/*
 * Acts as the callback that stores the time it is given as the app's last balance upload time,
 * both in the tracker's cached field and in preferences under "balance_last_upload_time".
 */
package track.balance

import app.track.TrackRegistry
import prefs.PrefsCache

internal class LastUploadTimeUpdater(private val uploadTask: BalanceUploadTask) : (Long, Int) -> Unit {

    override fun invoke(time: Long, status: Int) {
        val tracker = TrackRegistry.get(uploadTask.appId).balanceTracker
        tracker.lastUploadTime = time
        PrefsCache
            .get(tracker.appId)
            .putLong("balance_last_upload_time", tracker.lastUploadTime)
    }

}
