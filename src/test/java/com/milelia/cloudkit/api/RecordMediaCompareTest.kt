/*
 * Puts one recording into a fake media store and runs the compare through StitchManager with the
 * same arguments that the sync base class passes. It then checks that the app's record table holds
 * exactly that recording, with its name and duration.
 */
package com.milelia.cloudkit.api

import android.Manifest
import android.provider.MediaStore
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.browsefile.insertRecording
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
        // The audio read permission is granted before anything reads the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // Registered under the media store authority, so that insertRecording and the compare both
        // reach FakeMediaProvider.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        insertRecording("Lecture.mp3", "Music/Recordings/Standard Recordings/", ByteArray(4096), 30000L)

        StitchManager.execute<Any>("RecordMediaCompareAction", "do_media_comapare", false, -1)

        app.contentResolver.query(
            DatabaseConstant.RecordUri.RECORD_CONTENT_URI, arrayOf("display_name", "duration"), null, null, null
        )!!.use {
            // One row only: the compare added the recording once.
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Lecture.mp3", it.getString(0))
            assertEquals(30000L, it.getLong(1))
        }
    }
}
