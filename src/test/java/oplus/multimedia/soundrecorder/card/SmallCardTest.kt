package oplus.multimedia.soundrecorder.card

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.router.registry.ClassRegistry
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.renlano.base.StorageManager
import com.renlano.common.card.api.WidgetCodeApi
import com.renlano.common.db.RecorderDBUtil
import com.renlano.record.RecorderServiceTest
import oplus.multimedia.soundrecorder.card.api.AppCardApi
import oplus.multimedia.soundrecorder.slidebar.TransparentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import recorder.control.AmplitudeKeys
import java.io.File
import java.time.Duration

/**
 * The small launcher card as its host drives it: the host adds the card and presses its buttons
 * through the card provider; the card shows the recording's state and time.
 */
class SmallCardTest : RecorderServiceTest() {

    private val widgetCode = "222220090&7&1"
    private val card = Uri.parse("content://com.renlano.common.provider.recorder.smallcard")

    @Before
    fun setUp() {
        ClassRegistry.register("CardAction", AppCardApi::class.java)
        ClassRegistry.register("WidgetCodeAction", WidgetCodeApi::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        com.renlano.convertservice.convert.RecordingFixture.mountStorage()
    }

    private fun press(method: String): Bundle? {
        val result = RuntimeEnvironment.getApplication().contentResolver
            .call(card, method, null, Bundle().apply { putString("key_widget_code", widgetCode) })
        runRecordThread()
        return result
    }

    private fun shown(): JSONObject =
        JSONObject(CardWidgetAction.postedCard(widgetCode)!!.customData["wvRecord"]!!.second)

    @Test
    fun cardShowsPausesMarksAndSavesTheRecording() {
        press("onCardCreate")
        assertEquals(0, shown().getInt("recordState"))

        // The card's record button: the host asks, then opens the app's page for the card.
        // What agreeing to the first-start notice and to the permission update stores.
        StorageManager.setIntPref(RuntimeEnvironment.getApplication(), "first_apply_statement_dialog", 2)
        StorageManager.setIntPref(RuntimeEnvironment.getApplication(), "first_apply_permission_user_update", 1)
        assertTrue(press("check_recorder_permission")!!.getBoolean("data"))
        assertTrue(press("check_can_start_service")!!.getBoolean("data"))
        Robolectric.buildActivity(
            TransparentActivity::class.java,
            Intent("oplus.intent.action.provider.start_transparent_from_smallcard")
                .putExtra("small_card_method", "method_start_service")
        ).setup()
        val start = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("smallCard", start.getStringExtra("launchFrom"))
        startService(start)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        Thread.sleep(300)
        press("add_text_mark")
        assertEquals(1, service!!.get().getMarkDataList().size)
        assertEquals(1, shown().getInt("recordState"))

        press("switch_recorder_status")
        assertEquals(AmplitudeKeys.STATUS_PAUSED, AmplitudeKeys.getStatus())
        assertEquals(2, shown().getInt("recordState"))
        assertTrue(shown().getString("timeText").isNotEmpty())

        val path = service!!.get().fileBeingRecorded!!
        press("save_recorder_file")
        assertTrue(File(path).exists())
        assertTrue(RecorderDBUtil.getKeyIdByPath(path).isNotEmpty())
    }

    /** Once the recording is saved, the card leaves "Saving" and stays off it. */
    @Test
    fun cardLeavesSavingOnceSaved() {
        press("onCardCreate")
        startService(autoStart())
        recordFor(1)
        press("save_recorder_file")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(shown().getBoolean("showLoadingDialog"))
    }

    /** The card may not start a second recording while one runs: it says so and answers false. */
    @Test
    fun cardCannotStartWhileRecording() {
        press("onCardCreate")
        assertTrue(press("check_can_start_service")!!.getBoolean("data"))
        startService(autoStart())
        assertFalse(press("check_can_start_service")!!.getBoolean("data"))
        assertEquals(
            RuntimeEnvironment.getApplication().getString(com.renlano.common.R.string.record_conflict),
            ShadowToast.getTextOfLatestToast()
        )
    }

    /** The card's permission check needs the user notice agreed and the record permission. */
    @Test
    fun permissionCheckNeedsNoticeAndRecordPermission() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(press("check_recorder_permission")!!.getBoolean("data"))
        // What agreeing to the notice on the first start stores.
        StorageManager.setIntPref(app, "first_apply_statement_dialog", 2)
        assertTrue(press("check_recorder_permission")!!.getBoolean("data"))
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        assertFalse(press("check_recorder_permission")!!.getBoolean("data"))
    }
}
