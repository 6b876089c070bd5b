package com.renlano.miniapp

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.recorder.api.RecorderFacade
import app.router.registry.ClassRegistry
import com.renlano.base.BaseApplication
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.miniapp.view.button.AppCardButton
import com.renlano.recorderservice.RecorderService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Closing the mini recorder screen while recording asks first; stopping ends the recorder service
 * without saving the recording and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MiniRecorderCloseTest {

    private var service: ServiceController<RecorderService>? = null

    @After
    fun tearDown() {
        service?.destroy()
    }

    @Test
    fun closeStopsWithoutSaving() {
        val app = RuntimeEnvironment.getApplication()
        ClassRegistry.register("RecorderViewModelAction", RecorderFacade::class.java)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        PermissionUtils.setNextActionForRequestPermission(app)
        val screen = Robolectric.buildActivity(MiniRecorderActivity::class.java).setup().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        screen.findViewById<AppCardButton>(R.id.btnSwitchState).performClick()
        service = Robolectric.buildService(RecorderService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        shadowOf(service!!.get().processController!!.handler!!.looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
        val path = service!!.get().fileBeingRecorded!!
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))

        screen.findViewById<android.view.View>(R.id.imageRecorderClose).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        assertTrue(screen.isFinishing)
        assertTrue(RecorderDBUtil.getKeyIdByPath(path).isEmpty())
    }
}
