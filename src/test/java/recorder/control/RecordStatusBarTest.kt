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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/**
 * Starting a recording shows it in the status bar: the recording service starts the live card's
 * worker, and the recording's status change asks the system's card host to show the bar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RecordStatusBarTest {

    private var service: ServiceController<RecorderService>? = null

    @After
    fun tearDown() {
        service?.destroy()
        SeedlingApi.release()
    }

    @Test
    fun startingARecordingShowsTheStatusBar() {
        ClassRegistry.register("RecorderViewModelAction", RecorderFacade::class.java)
        ClassRegistry.register("SeedlingAction", SeedlingApi::class.java)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val action = "pantanal.intent.business.app.system.RECORD"
        assertFalse(SeedlingTool.isStarted(action))
        val start = Intent(RuntimeEnvironment.getApplication(), RecorderService::class.java)
            .putExtra("service_auto_start_record", true)
        service = Robolectric.buildService(RecorderService::class.java, start).create().startCommand(0, 1)
        shadowOf(service!!.get().processController!!.handler!!.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
        var waited = 0
        while (!SeedlingTool.isStarted(action) && waited++ < 50) Thread.sleep(50)
        assertTrue(SeedlingTool.isStarted(action))
    }
}
