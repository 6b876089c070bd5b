package recorder.control

import app.recorder.api.RecorderFacade
import app.router.registry.ClassRegistry
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.renlano.common.card.api.SeedlingApi
import com.renlano.record.RecorderServiceTest
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The recording in the status bar: the recording service starts the live card's worker, and each
 * status change of the recording asks the system's card host to show the bar or hide it.
 */
class RecordStatusBarTest : RecorderServiceTest() {

    private val action = "pantanal.intent.business.app.system.RECORD"

    @Before
    fun setUp() {
        ClassRegistry.register("SeedlingAction", SeedlingApi::class.java)
        assertFalse(SeedlingTool.isStarted(action))
        startService(autoStart())
    }

    @After
    override fun tearDown() {
        // Ending the service ends the recording, which hides the bar before the worker goes.
        super.tearDown()
        barShown(false)
        SeedlingApi.release()
    }

    /** Waits for the live card's worker to hand the bar's state to the host. */
    private fun barShown(expected: Boolean): Boolean {
        var waited = 0
        while (SeedlingTool.isStarted(action) != expected && waited++ < 50) Thread.sleep(50)
        return SeedlingTool.isStarted(action)
    }

    @Test
    fun startingARecordingShowsTheStatusBar() {
        assertTrue(barShown(true))
    }

    @Test
    fun stoppingTheRecordingHidesIt() {
        assertTrue(barShown(true))
        RecorderFacade.stop()
        runRecordThread()
        assertFalse(barShown(false))
    }
}
