package app.track4

import com.heytap.nearx.track.TrackContext
import logging.Logger2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A network call's statistics sent through the tracking SDK 2.0 adapter: the event is committed
 * under the app's tracking id with every param, and stays on the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class V2TrackAdapterTest {

    @Test
    fun theCallStatisticsAreCommittedUnderTheAppsTrackingId() {
        val before = TrackContext.get(20214).events.size
        val adapter = V2TrackAdapter(Logger2)
        adapter.params["host"] = "example.test"
        adapter.params["dns_time"] = "12"

        adapter.track()

        val events = TrackContext.get(20214).events
        assertEquals(before + 1, events.size)
        val event = events.last()
        assertEquals("10012", event["id"])
        assertEquals(mapOf("host" to "example.test", "dns_time" to "12"), event["params"])
    }
}
