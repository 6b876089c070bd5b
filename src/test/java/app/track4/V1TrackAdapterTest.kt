package app.track4

import java.io.File
import logging.Logger2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A network call's statistics sent through the statistics SDK 1.0 adapter: one base event under the
 * app's id, event "10012" with every param, kept on the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class V1TrackAdapterTest {

    @Test
    fun theCallStatisticsAreKeptAsOneBaseEvent() {
        val app = RuntimeEnvironment.getApplication()
        val adapter = V1TrackAdapter(app, Logger2)
        adapter.params["host"] = "example.test"
        adapter.params["dns_time"] = "12"

        adapter.track()

        val lines = File(app.filesDir, "statistics/base_event.log").readLines()
        assertEquals(1, lines.size)
        val event = JSONObject(lines[0])
        assertEquals(20214, event.getInt("appId"))
        assertEquals("10012", event.getString("event"))
        assertEquals("example.test", event.getJSONObject("params").getString("host"))
        assertEquals("12", event.getJSONObject("params").getString("dns_time"))
    }
}
