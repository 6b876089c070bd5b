package com.renlano.common.card

import android.os.Bundle
import app.router.registry.ClassRegistry
import app.seedling.codec.CodecRegistry
import app.seedling.codec.SeedlingCardCodec
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.renlano.common.card.api.SeedlingApi
import com.renlano.common.db.RecorderDBUtil
import com.renlano.record.RecorderServiceTest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import recorder.control.AmplitudeKeys
import seedling.card.SeedlingCardEvent
import java.io.File
import java.time.Duration

/**
 * The live status card while a recording runs: the system's card host creates the card and asks
 * for its data, which the app posts; the card's buttons, pressed in the system UI, reach the app's
 * event provider and mark, pause and save the recording.
 */
class LiveStatusCardTest : RecorderServiceTest() {

    private val events by lazy {
        Robolectric.buildContentProvider(RecordCardEventProvider::class.java)
            .create("com.coloros.soundrecorder.seedling.event").get()
    }

    @Before
    fun setUp() {
        ClassRegistry.register("SeedlingAction", SeedlingApi::class.java)
        startService(autoStart())
    }

    @After
    override fun tearDown() {
        super.tearDown()
        SeedlingApi.release()
    }

    /** A press on the card's button as the system UI sends it. */
    private fun press(method: String, caller: String = "com.android.systemui") {
        // Presses closer than half a second (wall clock) count as one.
        Thread.sleep(550)
        shadowOf(events).setCallingPackage(caller)
        events.call("com.coloros.soundrecorder.seedling.event", method, null, null)
        runRecordThread()
    }

    @Test
    fun cardShowsTheRecordingAndItsButtonsMarkPauseAndSave() {
        val host = Robolectric.buildContentProvider(RecordSeedlingCardWidgetProvider::class.java)
            .create("com.coloros.soundrecorder.seedling.card").get()
        val card = SeedlingCard("CARD_SERVICE_ID", SeedlingHostEnum.StatusBar)
        // The host's event for this card, in the live-card SDK's codec.
        val event = CodecRegistry.getCodec(SeedlingCardCodec::class.java).encode(SeedlingCardEvent(card, 0, JSONObject()))
        val extras = Bundle().apply { putByteArray("event", event as ByteArray) }
        host.call("onCardCreate", null, extras)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        Thread.sleep(300)
        host.call("onUpdateData", null, extras)
        var waited = 0
        while (SeedlingTool.cardData(card) == null && waited++ < 50) Thread.sleep(50)
        assertEquals("00:03", SeedlingTool.cardData(card)!!.getString("timeText"))

        press("addLabel")
        assertEquals(1, service!!.get().getMarkDataList().size)
        press("pauseOrResume")
        assertEquals(AmplitudeKeys.STATUS_PAUSED, AmplitudeKeys.getStatus())
        val path = service!!.get().fileBeingRecorded!!
        press("saveAudio")
        assertTrue(File(path).exists())
        assertTrue(RecorderDBUtil.getKeyIdByPath(path).isNotEmpty())
    }

    /** Only the system UI may press the card's buttons: another caller is refused. */
    @Test(expected = RuntimeException::class)
    fun pressFromAnotherAppIsRefused() {
        try {
            press("pauseOrResume", caller = "com.example.other")
        } finally {
            assertEquals(AmplitudeKeys.STATUS_RECORDING, AmplitudeKeys.getStatus())
        }
    }
}
