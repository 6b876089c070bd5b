package app.playback

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlano.base.utils.ClickUtils
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.browsefile.R
import com.renlano.common.db.MediaDBUtils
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The playback page on a recording placed in MediaStore by the test, opened from the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class PlaybackScreenTest {

    private lateinit var controller: ActivityController<BrowseFile>
    private var mediaId = 0L

    @Before
    fun placeRecording() {
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, 0L)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS
        )
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val file = java.io.File(app.filesDir, "Music/Recordings/Lecture.mp3")
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(2048))
        val uri = app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, "Lecture.mp3")
            put(MediaStore.Audio.Media.DATA, file.absolutePath)
            put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/")
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.SIZE, 2048L)
            put(MediaStore.Audio.Media.DURATION, 20000L)
            put(MediaStore.Audio.Media.DATE_MODIFIED, 1_700_000_000L)
        })!!
        mediaId = android.content.ContentUris.parseId(uri)
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, MediaDBUtils.genUri(mediaId)), ShadowMediaPlayer.MediaInfo(20000, 0)
        )
        controller = Robolectric.buildActivity(
            BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup()
        waitFor { rowOf(controller.get().window.decorView, "Lecture") != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    @Test
    fun openFromListPlaysPausesAndStepsThreeSeconds() {
        rowOf(controller.get().window.decorView, "Lecture")!!.performClick()
        idle()
        val page = controller.get().supportFragmentManager.findFragmentByTag("right") as PlaybackFragment
        val player = page.viewModel!!.player
        waitFor { page.binding.playNameText.text.toString() == "Lecture.mp3" }

        page.binding.controlsBinding.playButton.performClick()
        waitFor { player.playState.value == 2 }
        page.binding.controlsBinding.forwardButton.performClick()
        waitFor { player.getCurrentPosition() >= 3000L }
        page.binding.controlsBinding.playButton.performClick()
        waitFor { player.playState.value == 3 }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 100) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }

    private fun rowOf(view: View, text: String): View? {
        if (view is ViewGroup) {
            if (view.id == R.id.mListView) {
                return (0 until view.childCount).map { view.getChildAt(it) }
                    .firstOrNull { texts(it).any { t -> t.contains(text) } }
            }
            for (i in 0 until view.childCount) rowOf(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    private fun texts(view: View): List<String> {
        val own = if (view is TextView) listOf(view.text.toString()) else emptyList()
        if (view !is ViewGroup) return own
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}
