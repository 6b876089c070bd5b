/*
 * Drives two broadcast receivers end to end. Each test sends a broadcast and idles the main looper
 * so the receiver runs. It then checks that the JobScheduler holds a pending job for the expected
 * service, calls that service's work method with the intent, and checks the recorder database. A
 * fake media provider is registered before each test, so media queries made by the fixture and by
 * the services resolve against it.
 */
package com.renlano.common.sync

import android.app.job.JobScheduler
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import com.renlano.base.BaseApplication
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.browsefile.insertRecording
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.sync.encryptbox.EncryptBoxConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Broadcasts from other apps that change the list: a finished call recording, and recordings
 * that the private safe took away. Each receiver queues its work for a job service; the test
 * then hands the queued work to the service as the job scheduler would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SyncReceiversTest {

    /**
     * A getter, so each access asks Robolectric for the application of the test now running
     * instead of holding one from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registers FakeMediaProvider under the MediaStore authority. Without it, insertRecording
        // and the services' media queries would find no provider.
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    @Test
    fun finishedCallRecordingIsTakenIntoTheRecorderDatabase() {
        // The final check looks the recording up under the app's files folder joined with this
        // relative path and name.
        val uri = insertRecording("Ann 0612.mp3", "Music/Recordings/Call Recordings/")

        // The recorder of calls names its new files in the stream list.
        val finished = Intent(SyncCallRecordService.CALL_RECORD_COMPLETED)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(uri))
        // The same intent is reused as the work at the service step, so the service sees the
        // stream list the receiver got.
        app.sendBroadcast(finished)
        // Robolectric delivers broadcasts on the main looper. Idling it runs the receiver, so the
        // job is scheduled before assertQueued looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        assertQueued(SyncCallRecordService.JOB_ID, SyncCallRecordService::class.java.name)

        // create() runs the service's onCreate before the work. runWork is needed because
        // onHandleWork can't be called directly here.
        runWork(Robolectric.buildService(SyncCallRecordService::class.java).create().get(), finished)
        // getKeyIdByPath gives an empty result when no row has that path, so a non-empty id means
        // the service inserted the recording.
        assertTrue(RecorderDBUtil.getKeyIdByPath(File(app.filesDir, "Music/Recordings/Call Recordings/Ann 0612.mp3").absolutePath).isNotEmpty())
    }

    @Test
    fun recordingDeletedInThePrivateSafeLeavesTheRecorderDatabase() {
        val path = File(app.filesDir, "Music/Recordings/Secret.mp3").absolutePath
        // Seeds a record that is already in the private state. The JSON below names the same
        // display name, relative path and md5.
        RecorderDBUtil.insertRecordData(app, ContentValues().apply {
            put("_data", path)
            put("display_name", "Secret.mp3")
            put("relative_path", "Music/Recordings/")
            put("md5", "5d41402abc4b2a76")
            put("private_status", 1)
        })
        // A delete sync carrying one file entry.
        val json = """{"mSyncType":${EncryptBoxConstant.TYPE_DELETE},"mFileInfoList":[""" +
            """{"mDisplayName":"Secret.mp3","mRelativePath":"Music/Recordings/","mMd5":"5d41402abc4b2a76"}]}"""

        app.sendBroadcast(Intent(EncryptBoxConstant.ENCRYPTBOX_ACTION_OPLUS)
            .putExtra(EncryptBoxConstant.ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY, json))
        shadowOf(Looper.getMainLooper()).idle()
        assertQueued(10111, CommonIntentService::class.java.name)

        // This service's onHandleWork is called directly, with the local action and the same JSON
        // extra, in place of the scheduler.
        Robolectric.buildService(CommonIntentService::class.java).create().get()
            .onHandleWork(Intent(CommonIntentService.LOCAL_ENCRYPTBOX_ACTION)
                .putExtra(EncryptBoxConstant.ENCRYPTBOX_ACTION_INTENT_EXTRA_KEY, json))
        // Zero rows named Secret.mp3 means the delete reached the recorder database. use closes
        // the cursor, and !! fails the test if the query returns null.
        app.contentResolver.query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, null,
            "display_name = ?", arrayOf("Secret.mp3"), null)!!.use { assertEquals(0, it.count) }
    }

    /**
     * getPendingJob returns null when no job has that id; the !! turns that into a test failure
     * before the service class names are compared.
     */
    private fun assertQueued(jobId: Int, service: String) {
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        assertEquals(service, scheduler.getPendingJob(jobId)!!.service.className)
    }

    /** The job scheduler's call into the service's queued work (protected in JobIntentService). */
    private fun runWork(service: Any, work: Intent) {
        // getDeclaredMethod finds the declaration on JobIntentService, and invoke dispatches to
        // the service's override. Any exception from the work arrives wrapped in an
        // InvocationTargetException.
        androidx.core.app.JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, work)
    }
}
