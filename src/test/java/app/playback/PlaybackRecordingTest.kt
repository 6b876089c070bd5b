package app.playback

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import app.stitch.SummaryBridgeTest
import com.renlano.base.utils.ClickUtils
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.prepareMediaStore
import com.renlano.browsefile.rowOf
import com.renlano.browsefile.visibleTexts
import com.renlano.browsefile.waitFor
import com.renlano.common.db.MediaDBUtils
import com.renlano.convertservice.convert.RecordingFixture
import com.renlano.common.databean.StartPlayModel
import com.renlano.lanvatix.wave.view.WaveItemView
import com.renlano.playback.PlaybackActivity
import oplus.multimedia.soundrecorder.playback.mute.MuteCacheManager
import oplus.multimedia.soundrecorder.playback.mute.MuteDataState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * The playback page opened from the list on a 10-second WAV recording (two tones, then silence)
 * whose audio the host decodes: the wave, the marks, the audio tab's buttons, the notification's
 * buttons and skip silence.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = com.renlano.base.BaseApplication::class,
    shadows = [PlaybackPlayerTest.SpeedShadowMediaPlayer::class],
    qualifiers = "h1000dp"
)
class PlaybackRecordingTest {

    private lateinit var controller: ActivityController<BrowseFile>
    private var mediaId = 0L

    @Before
    fun placeRecording() {
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, 0L)
        val app = RuntimeEnvironment.getApplication()
        prepareMediaStore()
        // Tones at 0.3-1.3 s and 2.0-3.2 s, silence from 3.2 s to the end.
        mediaId = RecordingFixture.placeTwoToneRecording("Tones.wav", seconds = 10)
        val source = DataSource.toDataSource(app, MediaDBUtils.genUri(mediaId))
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(10000, 0))
        val wav = File(MediaDBUtils.queryRecordById(mediaId)!!.data).readBytes()
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/raw", 16000, 1), wav.copyOfRange(44, wav.size))
        RecordingFixture.addRawAudioDecoder()
        // The summary and notes apps are installed.
        SummaryBridgeTest.installSummaryAndNotesApps()
        controller = Robolectric.buildActivity(
            BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup()
        waitFor { rowOf(controller.get().window.decorView, "Tones") != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    @Test
    fun waveItemsDrawTheDecodedAmplitudes() {
        val wave = audioTab(openFromList(controller.get(), "Tones")).viewBinding!!.waveRecyclerView
        // An item bound before the corrected list arrives draws the first list, filled in place.
        waitFor {
            wave.amplitudes.orEmpty().isNotEmpty() && wave.childCount > 1 &&
                (0 until wave.childCount).all { (wave.getChildAt(it) as WaveItemView).amplitudes.orEmpty().isNotEmpty() }
        }
    }

    @Test
    fun markAddedWhilePlayingShowsInTheList() {
        val page = openFromList(controller.get(), "Tones")
        val tab = audioTab(page)
        val vm = page.viewModel!!
        page.binding.controlsBinding.playButton.performClick()
        waitFor { vm.player.playState.value == 2 && vm.markEditStateLive.value == 0 }
        waitFor { visibleTexts(tab.requireView()).contains("No marks") }

        tab.bottomBinding!!.layoutMark.performClick()
        val list = tab.viewBinding!!.markListView
        waitFor { list.visibility == View.VISIBLE && list.height > 0 && list.childCount == 1 }
        assertEquals(View.GONE, tab.viewBinding!!.emptyLayout.visibility)
    }

    @Test
    fun audioTabPictureMarkMarkListAndConvertButtonsWork() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.coloros.gallery3d" })
        val image = File(app.cacheDir, "picked.png")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val page = openFromList(controller.get(), "Tones")
        val tab = audioTab(page)
        val vm = page.viewModel!!
        // The page reads the stored marks when it opens (the edit state can be 0 before that); a mark
        // added before they arrive would be replaced by them.
        waitFor { vm.markEditStateLive.value == 0 && vm.amplitudeJob?.isCompleted == true }

        // The mark list button folds the list away and brings it back.
        tab.bottomBinding!!.layoutMarkList.performClick()
        waitFor { tab.viewBinding!!.emptyLayout.visibility == View.GONE }
        tab.bottomBinding!!.layoutMarkList.performClick()
        waitFor { tab.viewBinding!!.emptyLayout.visibility == View.VISIBLE }

        // Picture mark: the page offers camera or album; the picture picked becomes a mark.
        tab.bottomBinding!!.layoutMarkPhoto.performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 1, 1L)
        val pick = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitFor { vm.markManager.marks.value.orEmpty().singleOrNull()?.pictureFilePath?.isNotEmpty() == true }

        // Convert to text turns to the text tab, which binds the app's conversion service.
        val service = Robolectric.buildService(com.renlano.convertservice.convert.NewConvertTextService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.renlano.convertservice.convert.NewConvertTextService::class.java), service.onBind(Intent())
        )
        tab.bottomBinding!!.layoutTransferText.performClick()
        waitFor { page.binding.viewPager.currentItem == 1 }
    }

    @Test
    fun notificationButtonsOfARecordingFromAnotherAppPauseAndMark() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, PlaybackActivity::class.java)
            .putExtra(PlaybackFragment.KEY_PLAY_MODEL, StartPlayModel(mediaId, isFromOtherApp = true))
        val activity = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentByTag("PlaybackContainerFragment") as PlaybackFragment
        val vm = page.viewModel!!
        // The page reads the stored marks when it opens (the edit state can be 0 before that); a mark
        // added before they arrive would be replaced by them.
        waitFor { vm.markEditStateLive.value == 0 && vm.amplitudeJob?.isCompleted == true }
        page.binding.controlsBinding.playButton.performClick()
        waitFor { vm.player.playState.value == 2 }
        val manager = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        waitFor { manager.allNotifications.isNotEmpty() }
        // The buttons as the system shows them: the notification's own views.
        fun press(id: Int) {
            val views = manager.allNotifications.last().bigContentView.apply(app, FrameLayout(app))
            views.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        press(com.renlano.notification.R.id.mark_btn_area)
        waitFor { vm.markManager.marks.value.orEmpty().size == 1 }
        press(com.renlano.notification.R.id.play_btn_area)
        waitFor { vm.player.playState.value == 3 }
    }

    @Test
    fun skipSilenceTurnsOnWithTheSilenceFoundInTheAudio() {
        val page = openFromList(controller.get(), "Tones")
        val vm = page.viewModel!!
        // The page reads the audio when it opens; the silence after the second tone is found, the
        // short gaps before and between the tones are not.
        waitFor { MuteDataState.getPageMuteState(vm.hashCode()) == MuteDataState.MUTE_LOAD_STATE_COMPLETED }
        val record = MediaDBUtils.queryRecordById(mediaId)!!
        val silence = MuteCacheManager.load(mediaId, record.dateModied)!!.single()
        assertTrue(silence.toString(), silence.startTime in 3200L..3300L && silence.endTime in 10000L..10010L)

        page.binding.buttonPanel.settingsButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        clickRow(page.bottomSheetFragment!!.dialog!!.window!!.decorView, "Skip silence")
        assertEquals(true, vm.isSkipMuteLive.value)
    }

    @Test
    fun audioTabSummaryEntryShowsAndAsksForTheSummary() {
        val summary = audioTab(openFromList(controller.get(), "Tones")).bottomBinding!!.layoutSummary
        waitFor { summary.isShown && summary.width > 0 }
        assertTrue(visibleTexts(summary).contains("Summary"))
        summary.performClick()
        // The summary's own checks answer: ten seconds are too short to summarise.
        waitFor { ShadowToast.getTextOfLatestToast() == "The recording is too short to summarize" }
    }
}
