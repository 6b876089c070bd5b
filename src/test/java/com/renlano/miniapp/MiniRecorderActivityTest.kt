package com.renlano.miniapp

import android.os.Looper
import android.widget.TextView
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.miniapp.view.button.AppCardButton
import com.renlano.miniapp.view.wave.WaveRecyclerView
import com.renlano.record.RecorderServiceTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import recorder.control.AmplitudeKeys
import java.io.File
import java.time.Duration

/**
 * The mini recorder screen: its record button starts the recorder service, the mark button adds
 * a text mark, the wave shows at most the last 50 amplitudes, and the save button saves (the
 * screen says "Saving" until the save is over).
 */
class MiniRecorderActivityTest : RecorderServiceTest() {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The user has already agreed to the first-start notice.
        PermissionUtils.setNextActionForRequestPermission(app)
    }

    @Test
    fun startMarkAndSaveFromTheMiniScreen() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(MiniRecorderActivity::class.java).setup().get()
        // Taps within 300 ms of the start count as repeats.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        screen.findViewById<AppCardButton>(R.id.btnSwitchState).performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals("service_from_mini_app", started.getStringExtra("launchFrom"))
        startService(started)
        assertEquals(AmplitudeKeys.STATUS_RECORDING, AmplitudeKeys.getStatus())
        val path = service!!.get().fileBeingRecorded!!

        recordFor(1)
        screen.findViewById<AppCardButton>(R.id.btnAddTextMark).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, service!!.get().getMarkDataList().size)

        screen.updateWaveform()
        val wave = screen.findViewById<WaveRecyclerView>(R.id.waveRecyclerView)
        assertTrue(wave.lastAmps.isNotEmpty() && wave.lastAmps.size <= 50)

        recordFor(1)
        screen.findViewById<AppCardButton>(R.id.btnSaveFile).performClick()
        runRecordThread()
        assertTrue(File(path).exists())
        assertTrue(RecorderDBUtil.getKeyIdByPath(path).isNotEmpty())
        val state = screen.findViewById<TextView>(R.id.tvStateText)
        assertEquals(screen.getString(com.renlano.common.R.string.is_saving), state.text.toString())
        // The service stopped itself after the save, and the system ends it: the saving text goes.
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        service!!.destroy().also { service = null }
        assertEquals("", state.text.toString())
    }

    /** The mini screen's record button pauses a running recording and continues a paused one. */
    @Test
    fun pauseAndContinueFromTheMiniScreen() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(MiniRecorderActivity::class.java).setup().get()
        val button = screen.findViewById<AppCardButton>(R.id.btnSwitchState)
        // The last tap time is process-wide: taps of earlier tests must lie well behind.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60))
        button.performClick()
        startService(shadowOf(app).nextStartedService)
        recordFor(1)

        button.performClick()
        runRecordThread()
        assertEquals(AmplitudeKeys.STATUS_PAUSED, AmplitudeKeys.getStatus())
        assertEquals(screen.getString(com.renlano.common.R.string.record_pause_tips), button.contentDescription)

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        button.performClick()
        runRecordThread()
        assertEquals(AmplitudeKeys.STATUS_RECORDING, AmplitudeKeys.getStatus())
        // The running service is asked to continue; no second start.
        assertEquals(null, shadowOf(app).nextStartedService)
    }
}
