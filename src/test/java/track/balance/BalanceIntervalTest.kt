package track.balance

import app.mode.enums.UploadType
import app.track.TrackRegistry
import device.stdid.DeviceStdId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.track.TrackUploadServer

/**
 * The tracking SDK's balance report (how many events were uploaded, per minute): it is sent when the
 * cloud settings' interval has passed since the last report the server took, and not again within it.
 */
@RunWith(RobolectricTestRunner::class)
class BalanceIntervalTest {
    private val uploadServer = TrackUploadServer("")

    @After
    fun tearDown() = uploadServer.stop()

    @Test
    fun theCountsAreReportedOnceAnIntervalHasPassed() {
        val tracker = TrackRegistry.get(0L).balanceTracker
        val interval = tracker.remoteConfigManager.getBalanceUploadInterval()
        val now = System.currentTimeMillis()
        // Off the main thread, as the tracker runs it: its store refuses the main thread.
        fun uploadedOneAndCheck(time: Long) = DeviceStdId.executor.submit {
            tracker.balanceEventDao.saveUploadCount(time / 60000 * 60000, 1, UploadType.TIMING.value())
            UploadIntervalChecker(tracker).invoke(time, 0)
        }.get()

        uploadedOneAndCheck(now)
        uploadedOneAndCheck(now + interval / 2)
        assertEquals(1, uploadServer.balanceReports.size)

        uploadedOneAndCheck(now + 2 * interval)
        assertEquals(2, uploadServer.balanceReports.size)
    }
}
