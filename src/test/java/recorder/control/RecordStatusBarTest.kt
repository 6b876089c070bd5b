package recorder.control

import android.Manifest
import android.content.Intent
import android.os.Looper
import app.recorder.api.RecorderFacade
import app.router.registry.ClassRegistry
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.renlano.base.BaseApplication
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.common.card.api.SeedlingApi
import com.renlano.recorderservice.RecorderService
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/**
 * The recording in the status bar: the recording service starts the live card's worker, and each
 * status change of the recording asks the system's card host to show the bar or hide it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RecordStatusBarTest {

    private val action = "pantanal.intent.business.app.system.RECORD"
    private var service: ServiceController<RecorderService>? = null

    @Before
    fun setUp() {
        ClassRegistry.register("RecorderViewModelAction", RecorderFacade::class.java)
        ClassRegistry.register("SeedlingAction", SeedlingApi::class.java)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        assertFalse(SeedlingTool.isStarted(action))
        val start = Intent(RuntimeEnvironment.getApplication(), RecorderService::class.java)
            .putExtra("service_auto_start_record", true)
        service = Robolectric.buildService(RecorderService::class.java, start).create().startCommand(0, 1)
        runRecordThread()
    }

    @After
    fun tearDown() {
        // Ending the service ends the recording, which hides the bar before the worker goes.
        service?.destroy()
        barShown(false)
        SeedlingApi.release()
    }

    private fun runRecordThread() {
        shadowOf(service!!.get().processController!!.handler!!.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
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
