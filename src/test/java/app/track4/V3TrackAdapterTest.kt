package app.track4

import app.track.TrackRegistry
import device.stdid.DeviceStdId
import logging.Logger2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A network call's statistics sent through the tracking SDK 3.0 adapter: one event under the app's
 * tracking id, category 10000 and event 10012, with every param (a null one as ""), kept on the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class V3TrackAdapterTest {

    @Test
    fun theCallStatisticsAreTrackedUnderTheAppsTrackingId() {
        // The SDK works in the app's context (its config controls start with it): a plain application here.
        DeviceStdId.context = RuntimeEnvironment.getApplication()
        val before = TrackRegistry.get(20214L).events.size
        val adapter = V3TrackAdapter(Logger2)
        adapter.params["dns_time"] = "12"
        adapter.params["tls_version"] = null

        adapter.track()

        val events = TrackRegistry.get(20214L).events
        assertEquals(before + 1, events.size)
        val (category, eventId, event) = events.last()
        assertEquals("10000" to "10012", category to eventId)
        assertEquals("12", event.getString("dns_time"))
        assertEquals("", event.getString("tls_version"))
    }
}
