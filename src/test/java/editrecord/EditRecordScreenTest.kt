/*
 * Before each test, a WAV made from ClipRecordTaskTest.pcm at its RATE is written under the app's
 * files directory. It is inserted into MediaStore with a duration of 4000 ms and registered with
 * ShadowMediaPlayer so the player can prepare its Uri. Each test opens EditRecordActivity and
 * waits for the view model's isAmpReady. It then sets the range through previewBarListener or real
 * touches and taps play, keep or remove. A cut is checked by reading the new item's bytes past the
 * 44-byte header and comparing them with slices of the same PCM. The offsets imply 16 bytes per
 * ms: 16000 is 1000 ms and 40000 is 2500 ms.
 */
package editrecord

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import browsefile.listener.ClipRecordTaskTest
import com.renlano.browsefile.prepareMediaStore
import com.renlano.common.db.MediaDBUtils
import app.playback.PlaybackFragment
import com.renlano.common.databean.StartPlayModel
import com.renlano.editrecord.EditRecordActivity
import com.renlano.playback.PlaybackActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The edit screen on a 4 s WAV recording the test places in MediaStore.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = com.renlano.base.BaseApplication::class,
    shadows = [com.renlano.convertservice.convert.RecordingFixture.WavExtractor::class]
)
class EditRecordScreenTest {

    private var sourceId = 0L

    @Before
    fun placeRecording() {
        // The cut buttons' double-tap guard is static; each test's clock starts anew.
        EditRecordViewModel::class.java.getDeclaredField("lastClickElapsed").apply { isAccessible = true }.setLong(null, 0L)
        val app = RuntimeEnvironment.getApplication()
        prepareMediaStore()
        val wav = File(app.filesDir, "Music/Recordings/Talk.wav")
        wav.parentFile!!.mkdirs()
        // wavBytes prepends a header; bytesOf results are compared from offset 44 onward.
        wav.writeBytes(com.renlano.convertservice.convert.RecordingFixture.wavBytes(ClipRecordTaskTest.pcm, ClipRecordTaskTest.RATE))
        sourceId = ContentUris.parseId(app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put("_data", wav.path)
            put("_display_name", wav.name)
            put("title", "Talk")
            put("relative_path", "Music/Recordings/")
            put("mime_type", "audio/x-wav")
            put("_size", wav.length())
            // The 4000 ms here matches the ruler's totalTime asserted in the playback test.
            put("duration", 4000)
        })!!)
        // ShadowMediaPlayer rejects a data source with no registered info. MediaInfo(4000, 0)
        // gives a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, MediaDBUtils.genUri(sourceId)), ShadowMediaPlayer.MediaInfo(4000, 0)
        )
    }

    /**
     * Twenty rounds of idling and 20 ms sleeps, about 400 ms of real time.
     */
    private fun idle() {
        for (i in 0 until 20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Up to 250 rounds of 20 ms, about 5 s. Each round advances the looper clock and also sleeps,
     * so work on other threads can post back. Throws when time runs out.
     */
    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 250) {
            if (condition()) return
            // idleFor also runs posts delayed up to 20 ms, which a plain idle() would leave
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Set by open() or by the playback test; the save test reads its result later.
     */
    private lateinit var activity: EditRecordActivity

    /** Opens the editor as the playback page does, and waits until its wave is read. */
    private fun open(): EditRecordFragment {
        val app = RuntimeEnvironment.getApplication()
        // The same extras the playback page puts in; the first test checks that page's real
        // Intent.
        val intent = Intent(app, EditRecordActivity::class.java)
            .putExtra("playPath", File(app.filesDir, "Music/Recordings/Talk.wav").path)
            .putExtra("playName", "Talk.wav")
            .putExtra("mimeType", "audio/x-wav")
            .putExtra("recordId", sourceId)
        activity = Robolectric.buildActivity(EditRecordActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first() as EditRecordFragment
        waitFor { fragment.viewModel.isAmpReady.value == true }
        idle()
        return fragment
    }

    /**
     * Drags the preview bar's handles to 1000 and 2500 ms and taps keep or remove; returns the
     * new recording's id once the screen plays it.
     */
    private fun cut(fragment: EditRecordFragment, button: android.view.View, newDuration: Int): Long {
        // Handle 1 goes to 1000 ms and handle 2 to 2500 ms, a selection of 1500 ms.
        fragment.previewBarListener.onSegmentEnd(1, 1000L)
        fragment.previewBarListener.onSegmentEnd(2, 2500L)
        // The cut buttons ignore taps within 700 ms of the screen's start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The clip's MediaInfo is registered before the click, so the player can prepare the new
        // Uri as soon as it exists.
        val clipId = sourceId + 1
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(RuntimeEnvironment.getApplication(), MediaDBUtils.genUri(clipId)),
            ShadowMediaPlayer.MediaInfo(newDuration, 0)
        )
        button.performClick()
        // The screen switching its player to the clip's Uri marks the cut as done.
        waitFor { fragment.viewModel.player.getPlayUri() == MediaDBUtils.genUri(clipId) }
        return clipId
    }

    private fun bytesOf(id: Long): ByteArray =
        RuntimeEnvironment.getApplication().contentResolver.openInputStream(MediaDBUtils.genUri(id))!!.use { it.readBytes() }

    @Test
    fun playbacksCutButtonOpensTheEditorWithTheWave() {
        val app = RuntimeEnvironment.getApplication()
        val playback = Robolectric.buildActivity(PlaybackActivity::class.java,
            Intent(app, PlaybackActivity::class.java).putExtra(PlaybackFragment.KEY_PLAY_MODEL, StartPlayModel(sourceId))
        ).setup().get()
        // The tag is the one PlaybackActivity gives its page fragment.
        val page = playback.supportFragmentManager.findFragmentByTag("PlaybackContainerFragment") as PlaybackFragment
        // The name shows only once the record has loaded; the cut menu acts on it.
        waitFor { page.binding.playNameText.text.toString() == "Talk.wav" }
        page.binding.toolbar.menu.performIdentifierAction(com.renlano.playback.R.id.cut, 0)
        // The playback page starts the editor for a result, so the recorded Intent is taken from
        // nextStartedActivityForResult.
        val intent = shadowOf(playback).nextStartedActivityForResult.intent
        assertEquals(EditRecordActivity::class.java.name, intent.component!!.className)

        activity = Robolectric.buildActivity(EditRecordActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first() as EditRecordFragment
        waitFor { fragment.viewModel.isAmpReady.value == true }
        idle()
        assertEquals(4000L, fragment.binding!!.rulerView.totalTime)
        assertEquals("Talk", fragment.binding!!.recordName.text.toString())
        // The whole recording is chosen at first.
        assertEquals(0L, fragment.binding!!.rulerView.startRecord)
        assertEquals(4000L, fragment.binding!!.rulerView.endRecord)
    }

    @Test
    fun playsTheChosenRangeAndKeepsIt() {
        val fragment = open()
        val player = fragment.viewModel.player
        fragment.previewBarListener.onSegmentEnd(1, 1000L)
        fragment.previewBarListener.onSegmentEnd(2, 2500L)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.binding!!.actionButton.performClick()
        // Waiting for state 2 first ensures the later 3 comes from this run rather than the state
        // before play.
        waitFor { player.playState.value == 2 }
        // Playing stops at the range's end.
        waitFor { player.playState.value == 3 }
        // The range ends at 2500 ms; the window allows 100 ms before it and 200 ms after.
        assertTrue(player.getCurrentPosition() in 2400L..2700L)

        // Keep leaves 2500 − 1000 = 1500 ms.
        val clipId = cut(fragment, fragment.binding!!.extractLayout, 1500)
        val out = bytesOf(clipId)
        // Bytes 16000 to 40000 are the kept 1000 to 2500 ms.
        assertEquals(ClipRecordTaskTest.pcm.copyOfRange(16000, 40000).toList(), out.copyOfRange(44, out.size).toList())
        // Save becomes available once a cut has been made.
        assertTrue(fragment.saveMenuItem!!.isEnabled)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun playStopsAtTheEndHandleDraggedOnThePreviewBar() {
        val fragment = open()
        val player = fragment.viewModel.player
        // The wave as read from a recording's amplitudes (one line each 70 ms), so the handles stand apart.
        fragment.viewModel.amplitudeList.value = MutableList(58) { 20 }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val bar = fragment.binding!!.previewBar.dragBar
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        // A finger on the end handle (the 12 dp right of the selection's end) takes it back by 3/8 of the selection.
        val from = at[0] + bar.mEnd + 6 * bar.resources.displayMetrics.density
        // If the whole 4000 ms is selected, taking 3/8 off moves the end to about 4000 × 5/8 =
        // 2500 ms, inside the 2000–3000 check below.
        val to = from - (bar.mEnd - bar.mStart) * 3 / 8
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2,
                MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
            // Sent through the decor view, so the bar gets the touches through normal hit testing,
            // at the bar's mid-height.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, x, at[1] + bar.height / 2f, 0))
        }
        val end = fragment.viewModel.clipEndDuration.value!!
        assertTrue(end in 2000L..3000L)
        fragment.binding!!.actionButton.performClick()
        waitFor { player.playState.value == 2 }
        // Playing stops at the dragged end.
        waitFor { player.playState.value == 3 }
        // The dragged end, within 200 ms either way.
        assertTrue(player.getCurrentPosition() in end - 200..end + 200)
    }

    @Test
    fun savesTheCutUnderANewNameAndHandsItsIdBack() {
        val fragment = open()
        // Remove drops 1000 to 2500 ms, leaving 1000 + 1500 = 2500 ms.
        val clipId = cut(fragment, fragment.binding!!.removeLayout, 2500)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.binding!!.toolbar.menu.performIdentifierAction(com.renlano.editrecord.R.id.save, 0)
        idle()
        // The save dialog is held in a static on EditViewUtils, which is the only way the test
        // reaches it.
        val dialog = app.audio.EditViewUtils.saveDialog!!
        dialog.editText!!.setText("Talk short")
        dialog.dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(android.app.Activity.RESULT_OK, result.resultCode)
        // The saved clip's id comes back under "clipped_save_record_id", with -1 as the fallback
        // here.
        assertEquals(clipId, result.resultIntent.getLongExtra("clipped_save_record_id", -1L))
        val record = MediaDBUtils.queryRecordById(clipId)!!
        // The typed name gets the recording's .wav extension.
        assertEquals("Talk short.wav", record.displayName)
        // The first second and the last 1.5 s stay.
        val out = bytesOf(clipId)
        assertEquals((ClipRecordTaskTest.pcm.copyOfRange(0, 16000) + ClipRecordTaskTest.pcm.copyOfRange(40000, 64000)).toList(),
            out.copyOfRange(44, out.size).toList())
    }

    @Test
    fun cutButtonsAreOffWhileTheRangeIsUnderASecond() {
        val fragment = open()
        // The end handle is dragged to 1500 ms, then on to 2500 ms.
        fragment.previewBarListener.onSegmentUpdate(1, 1000L)
        // The range is now 1500 − 1000 = 500 ms.
        fragment.previewBarListener.onSegmentUpdate(2, 1500L)
        idle()
        assertFalse(fragment.binding!!.removeLayout.isEnabled)
        assertFalse(fragment.binding!!.extractIcon.isEnabled)
        // Widening the range to 1500 ms turns the cut buttons back on.
        fragment.previewBarListener.onSegmentUpdate(2, 2500L)
        idle()
        assertTrue(fragment.binding!!.removeLayout.isEnabled)
    }

    @Test
    fun aCutThatFailsLeavesTheRecordingAsItWas() {
        // A format the cutting code does not write.
        RuntimeEnvironment.getApplication().contentResolver.update(MediaDBUtils.genUri(sourceId),
            ContentValues().apply { put("mime_type", "audio/ogg") }, null, null)
        // The editor opens after the mime type is changed, so the cut works on an ogg record.
        val fragment = open()
        fragment.previewBarListener.onSegmentEnd(1, 1000L)
        fragment.previewBarListener.onSegmentEnd(2, 2500L)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.binding!!.extractLayout.performClick()
        // The toast text is matched as a literal string.
        waitFor { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Trimming failed" }
        // The player stays on the source recording.
        assertEquals(MediaDBUtils.genUri(sourceId), fragment.viewModel.player.getPlayUri())
        // The unfinished file is gone from MediaStore.
        assertEquals(null, MediaDBUtils.queryRecordById(sourceId + 1))
        // Save stays disabled because no cut succeeded.
        assertFalse(fragment.saveMenuItem!!.isEnabled)
    }
}
