package track.upload

import app.track.TrackRegistry
import com.renlano.common.buryingpoint.BuryingPoint
import device.stdid.DeviceStdId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.httpdns.HttpDnsServer
import server.track.TrackUploadServer

/**
 * The statistics upload: the stored events go through the tracking SDK's upload client, which starts
 * HTTP-DNS, to the upload server, and leave the store once it took them.
 */
@RunWith(RobolectricTestRunner::class)
class TrackUploadTest {
    private val dnsServer = HttpDnsServer()
    private val uploadServer = TrackUploadServer("")

    @After
    fun tearDown() {
        uploadServer.stop()
        dnsServer.stop()
    }

    @Test
    fun theStoredEventsAreUploadedAndLeaveTheStore() {
        BuryingPoint.addPlaySetting()
        DeviceStdId.executor.submit {}.get()

        val uploaded = TrackRegistry.get(0L).flush().get()

        assertEquals(uploaded, uploadServer.events.size)
        assertTrue(uploadServer.events.any { (appId, event) -> appId == 0L && event.getString("event_id") == "event_play_setting" })
        assertEquals(0, TrackRegistry.get(0L).flush().get())
        // HTTP-DNS, started by the upload client, asked its server.
        val deadline = System.currentTimeMillis() + 5000
        while (dnsServer.requests.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(dnsServer.requests.isNotEmpty())
    }
}
