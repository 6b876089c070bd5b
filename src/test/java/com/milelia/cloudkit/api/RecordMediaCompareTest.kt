package com.milelia.cloudkit.api

import android.Manifest
import android.content.ContentValues
import android.provider.MediaStore
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.common.constant.DatabaseConstant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stitch.StitchManager
import java.io.File

/**
 * The media database compare, called as the cloud sync calls it: through the router key
 * RecordMediaCompareAction. A recording the media database has and the app's table lacks is taken in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class RecordMediaCompareTest {

    @Test
    fun theCompareTakesInARecordingOnlyTheMediaDatabaseHas() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        val file = File(app.filesDir, "Music/Recordings/Standard Recordings/Lecture.mp3")
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(4096))
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, "Lecture.mp3")
            put(MediaStore.Audio.Media.DATA, file.absolutePath)
            put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/Standard Recordings/")
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.SIZE, 4096L)
            put(MediaStore.Audio.Media.DURATION, 30000L)
            put(MediaStore.Audio.Media.DATE_MODIFIED, 1_700_000_000L)
        })

        StitchManager.execute<Any>("RecordMediaCompareAction", "do_media_comapare", false, -1)

        app.contentResolver.query(
            DatabaseConstant.RecordUri.RECORD_CONTENT_URI, arrayOf("display_name", "duration"), null, null, null
        )!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Lecture.mp3", it.getString(0))
            assertEquals(30000L, it.getLong(1))
        }
    }
}
