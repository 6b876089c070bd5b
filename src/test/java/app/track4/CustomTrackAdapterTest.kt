package app.track4

import org.robolectric.RuntimeEnvironment
import app.track.TrackRegistry
import device.stdid.DeviceStdId
import logging.Logger2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tracking.TrackHelper

/**
 * A call's statistics when the app hands its own hook to the network SDK: the hook is called once
 * and nothing goes to the tracking SDK 3.0.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomTrackAdapterTest {

    @Test
    fun theAppsOwnHookSendsTheStatistics() {
        var calls = 0
        val hook = object : TrackHelper {
            override fun track() {
                calls++
            }
        }
        // The SDK works in the app's context (its config controls start with it): a plain application here.
        DeviceStdId.context = RuntimeEnvironment.getApplication()
        val before = TrackRegistry.get(20214L).events.size
        val adapter = CustomTrackAdapter(RuntimeEnvironment.getApplication(), hook, Logger2)
        adapter.params["dns_time"] = "12"

        adapter.track()

        assertEquals(1, calls)
        assertEquals(before, TrackRegistry.get(20214L).events.size)
    }
}
