package com.renlano.browsefile

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import com.renlano.convertservice.convert.RecordingFixture
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The list follows the Recordings folder while it is shown. Robolectric's FileObserver watches the
 * folder with the JVM's WatchService (inotify on Linux), so the files written and deleted here
 * reach the app's observer as they would on a device.
 */
@RunWith(RobolectricTestRunner::class)
class ListFollowsFolderTest {

    @Test
    fun fileAddedAndDeletedByAnotherAppShowsWhileListIsShown() {
        RecordingFixture.mountStorage()
        val controller = launchList()
        val screen = controller.get().window.decorView
        val noRecordings = RuntimeEnvironment.getApplication().getString(R.string.no_record_file)
        waitFor { visibleTexts(screen).contains(noRecordings) }

        // Another app writes a recording into the folder; the media provider keeps its row.
        val file = File(Environment.getExternalStorageDirectory(), "Music/Recordings/Standard Recordings/Memo.mp3")
        RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DATA, file.path)
            put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/Standard Recordings/")
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.DURATION, 5000L)
        })
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(2048))
        waitFor { visibleTexts(screen).any { it.contains("Memo") } }

        // It deletes the file; the media provider drops the row.
        file.delete()
        RuntimeEnvironment.getApplication().contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null)
        waitFor { visibleTexts(screen).contains(noRecordings) }
        controller.pause().stop().destroy()
    }
}
