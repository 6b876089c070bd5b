/*
 * Opens the mini screen and taps the record button. It then starts the service from the intent the
 * tap produced and keeps the recorded path. Tapping close and choosing the dialog's neutral button
 * must leave the service stopped by itself, the screen finishing and no database row for that
 * path.
 */
package com.renlano.miniapp

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.miniapp.view.button.AppCardButton
import com.renlano.record.RecorderServiceTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Closing the mini recorder screen while recording asks first; stopping ends the recorder service
 * without saving the recording and closes the screen.
 */
class MiniRecorderCloseTest : RecorderServiceTest() {

    @Test
    fun closeStopsWithoutSaving() {
        val app = RuntimeEnvironment.getApplication()
        // The first-start notice counts as already agreed, so the screen does not stop to ask.
        PermissionUtils.setNextActionForRequestPermission(app)
        val screen = Robolectric.buildActivity(MiniRecorderActivity::class.java).setup().get()
        // Moves the clock past the repeat-tap window, so the record tap is not dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        screen.findViewById<AppCardButton>(R.id.btnSwitchState).performClick()
        startService(shadowOf(app).nextStartedService)
        val path = service!!.get().fileBeingRecorded!!
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))

        screen.findViewById<android.view.View>(R.id.imageRecorderClose).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // In this dialog the neutral button is the stop choice.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Runs the work the stop posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        assertTrue(screen.isFinishing)
        // An empty key id means the recording never reached the recorder database.
        assertTrue(RecorderDBUtil.getKeyIdByPath(path).isEmpty())
    }
}
