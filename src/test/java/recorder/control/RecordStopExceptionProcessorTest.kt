/*
 * Registers a listener with RecordStopExceptionProcessor, dispatches three event ids and checks
 * which of them the listener receives.
 */
package recorder.control

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordStopExceptionProcessorTest {

    /**
     * Storage full, shutdown and a changed file end the recording; any other event is dropped.
     */
    @Test
    fun onlyTheStopEventsReachTheRecording() {
        val received = ArrayList<Long>()
        val listener = object : RecordStopExceptionProcessor.StopEventListener {
            override fun onStopEvent(eventId: Long) {
                received.add(eventId)
            }
        }
        RecordStopExceptionProcessor.registerStopEventListener(listener)
        try {
            RecordStopExceptionProcessor.dispatchStopEvent(3L)
            RecordStopExceptionProcessor.dispatchStopEvent(5L)
            RecordStopExceptionProcessor.dispatchStopEvent(6L)
        } finally {
            // Registration is made on the class itself, so it outlives the test; unregistering in
            // finally keeps the listener from staying attached when a dispatch throws.
            RecordStopExceptionProcessor.unRegisterStopEventListener(listener)
        }
        // Of 3, 5 and 6, only 3 and 6 arrive, in dispatch order; 5 is dropped.
        assertEquals(listOf(3L, 6L), received)
    }
}
