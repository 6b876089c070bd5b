package com.renlano.browsefile

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseFileTest {

    @Test
    fun listShowsRecordingFromMediaStore() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.POST_NOTIFICATIONS
        )
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, "Team meeting.mp3")
            put(MediaStore.Audio.Media.DATA, "/storage/emulated/0/Music/Recordings/Team meeting.mp3")
            put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/")
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.SIZE, 2048L)
            put(MediaStore.Audio.Media.DURATION, 5000L)
            put(MediaStore.Audio.Media.DATE_MODIFIED, 1_700_000_000L)
        })

        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(BrowseFile::class.java, intent).setup()
        val activity = controller.get()

        // The list loads on background threads; wait for the row to be laid out.
        var shown = false
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (texts(activity.window.decorView).any { it.contains("Team meeting") }) {
                shown = true
                break
            }
            Thread.sleep(50)
        }
        controller.pause().stop().destroy()
        assertTrue("the recording's name shows in the list", shown)
    }

    @Test
    fun emptyListSaysThereAreNoRecordings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val controller = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN)).setup()
        val activity = controller.get()
        var shown = false
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (texts(activity.window.decorView).contains(app.getString(R.string.no_record_file))) {
                shown = true
                break
            }
            Thread.sleep(50)
        }
        controller.pause().stop().destroy()
        assertTrue("the empty list says so", shown)
    }

    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView) listOf(view.text.toString()) else emptyList()
        if (view !is ViewGroup) return own
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}
