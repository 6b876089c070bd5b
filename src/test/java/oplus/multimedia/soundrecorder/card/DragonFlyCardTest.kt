/*
 * Drives the cover-screen card as its host would, calling methods on the card provider's content
 * URI with the widget code in the extras. It then reads back the JSON the card last posted for
 * that code. Each press is followed by the base test's runRecordThread before the card is read.
 * setUp turns on the device feature, reloads the feature options and registers the modules the
 * card reaches through the router, so it has to run before any press.
 */
package oplus.multimedia.soundrecorder.card

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.router.registry.ClassRegistry
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.renlano.base.utils.FeatureOption
import com.renlano.common.card.api.WidgetCodeApi
import com.renlano.record.R
import com.renlano.record.RecorderServiceTest
import com.renlano.recorderservice.RecorderService
import oplus.multimedia.soundrecorder.card.api.AppCardApi
import oplus.multimedia.soundrecorder.card.dragonFly.RecorderAppCardActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import recorder.control.AmplitudeKeys
import java.io.File
import java.time.Duration

/**
 * The cover-screen card on a device that has one: the host subscribes the card and presses its
 * buttons through the card provider; after the save it opens the card's saved dialog.
 */
class DragonFlyCardTest : RecorderServiceTest() {

    private val widgetCode = "777770016&2&1"
    private val card = Uri.parse("content://com.renlano.dragonfly.AppCardWidgetProvider")

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // A device with the cover screen, as the app reads it at start.
        shadowOf(app.packageManager).setSystemFeature("oplus.software.fold_remap_display_disabled", true)
        // Loaded after the feature is set, so the options it reads include the cover screen.
        FeatureOption.loadOptions(app)
        // The card reaches its actions through the router by these keys; BrowseFile is registered
        // by class name rather than by class.
        ClassRegistry.register("CardAction", AppCardApi::class.java)
        ClassRegistry.register("WidgetCodeAction", WidgetCodeApi::class.java)
        ClassRegistry.register("BrowseFile", "app.browsefile.BrowseFileKt")
    }

    private fun press(method: String): Bundle? {
        val extras = Bundle().apply {
            // The same code goes under both keys, so whichever one the called method reads finds
            // it.
            putString("key_widget_code", widgetCode)
            putString("widgetCode", widgetCode)
        }
        val result = RuntimeEnvironment.getApplication().contentResolver.call(card, method, null, extras)
        runRecordThread()
        return result
    }

    /**
     * The AppCardEngineView entry of the posted custom data holds a pair whose second value is the
     * JSON text. This throws if nothing has been posted for the code yet.
     */
    private fun shown(): JSONObject =
        JSONObject(CardWidgetAction.postedCard(widgetCode)!!.customData["AppCardEngineView"]!!.second)

    @Test
    fun cardMarksPausesSavesAndShowsTheSavedDialog() {
        press("subscribed")
        // recordState reads 0 with no recording, 1 while recording and 2 once paused, as the
        // asserts below trace.
        assertEquals(0, shown().getInt("recordState"))
        assertEquals(0, press("check_start_service")!!.getInt("data"))

        // The service is started directly with launchFrom dragonFly; refresh_data then makes the
        // card post the running state.
        service = Robolectric.buildService(RecorderService::class.java, autoStart().putExtra("launchFrom", "dragonFly")).create().startCommand(0, 1)
        press("refresh_data")
        assertEquals(1, shown().getInt("recordState"))
        // Moving the clock on 2 s and sleeping lets the recording run for a while before the mark
        // is added.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        Thread.sleep(300)
        press("add_text_mark")
        assertEquals(1, service!!.get().getMarkDataList().size)
        press("switch_recorder_status")
        assertEquals(AmplitudeKeys.STATUS_PAUSED, AmplitudeKeys.getStatus())
        assertEquals(2, shown().getInt("recordState"))

        // The path is taken while the recording is open; after the save, the file at that path and
        // the name the card shows are checked against it.
        val path = service!!.get().fileBeingRecorded!!
        press("save_recorder_file")
        assertTrue(File(path).exists())
        val fileName = shown().getString("fileName")
        assertEquals(File(path).name, fileName)

        // Opened as the card's saved notice opens it, with the shown file name. The view button
        // must start a screen carrying that name for auto-find and finish this page.
        val page = Robolectric.buildActivity(
            RecorderAppCardActivity::class.java,
            Intent().putExtra("do_action", "action_show_save_file_success").putExtra("file_name", fileName)
        ).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(File(path).nameWithoutExtension, dialog.findViewById<TextView>(R.id.tvRecordTitle).text.toString())
        dialog.findViewById<View>(R.id.btnView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(fileName, opened.getStringExtra("should_auto_find_file_name"))
        assertTrue(page.get().isFinishing)
    }

    /** During a call the card may not start a recording: it answers -1 and tells why, for 1.5 s. */
    @Test
    fun noStartDuringACall() {
        val app = RuntimeEnvironment.getApplication()
        press("subscribed")
        // The in-call audio mode is what makes the start check answer -1 below.
        app.getSystemService(AudioManager::class.java).mode = AudioManager.MODE_IN_CALL
        assertEquals(-1, press("check_start_service")!!.getInt("data"))
        assertEquals(app.getString(com.renlano.common.R.string.in_call_not_record), shown().getString("stateText"))

        // Idling the main looper by 1.5 s runs the delayed reset of the state text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertNotEquals(app.getString(com.renlano.common.R.string.in_call_not_record), shown().getString("stateText"))
    }
}
