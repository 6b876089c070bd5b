package com.renlano.record

import android.Manifest
import android.content.Intent
import android.os.Looper
import app.recorder.api.RecorderFacade
import app.router.registry.ClassRegistry
import com.renlano.base.BaseApplication
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.recorderservice.RecorderService
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Tests that record through the recorder service: what the app's router start registers for it, the
 * system's media provider and the recording permissions are in place; the [service] a test starts
 * ends after it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
abstract class RecorderServiceTest {

    protected var service: ServiceController<RecorderService>? = null

    @Before
    fun prepareRecorder() {
        ClassRegistry.register("RecorderViewModelAction", RecorderFacade::class.java)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    @After
    open fun tearDown() {
        service?.destroy()
    }

    /** An intent that starts the recorder service recording at once. */
    protected fun autoStart(): Intent = Intent(RuntimeEnvironment.getApplication(), RecorderService::class.java)
        .putExtra("service_auto_start_record", true)

    /** Starts the recorder service with [intent], as the system does, and runs it until it records. */
    protected fun startService(intent: Intent) {
        service = Robolectric.buildService(RecorderService::class.java, intent).create().startCommand(0, 1)
        runRecordThread()
    }

    /** Runs the service's worker thread (once it is started), then the main thread. */
    protected fun runRecordThread() {
        service?.let { shadowOf(it.get().processController!!.handler!!.looper).idle() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Moves the clock on and lets the wave sampler (a timer thread) read the recorder once. */
    protected fun recordFor(seconds: Long) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        Thread.sleep(300)
    }
}
