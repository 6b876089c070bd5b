/*
 * Runs backup and restore against the class's CloudServer. Each test starts with sync on, the
 * SDK's sync service bound and a fake media store. It then either adds a local recording and waits
 * for its record and file on the server, or places a record and file on the server with
 * putCloudRecording and waits for them on the phone. Other tests call the SDK's metadata sync
 * directly on worker threads to check re-initialisation after the server forgets its init, a
 * separate key for each encrypted request, and the clearing of stored sys versions. Every wait
 * goes through waitUntil, which moves the paused clock as well as real time.
 */
package com.milelia.cloudkit.sync

import android.Manifest
import android.provider.MediaStore
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.heytap.cloudkit.libcommon.db.CloudDataBase
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.milelia.cloudkit.SyncTriggerManager
import com.renlano.browsefile.FakeMediaProvider
import com.renlano.common.constant.DatabaseConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Back up and restore: a sync started as the app starts one (SyncTriggerManager) goes through the SDK's sync service
 * (CloudSyncService) to the cloud server stand-in.
 */
class RecordSyncTest : SignedInCloudSyncTest() {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each test starts from here: audio read permission, the fake media store under its real
     * authority, sync on and the sync service bound.
     */
    @Before
    fun phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
        turnSyncOn()
        bindSyncService()
    }

    @Test
    fun aSyncBacksUpANewRecording() {
        val bytes = ByteArray(4096) { it.toByte() }
        syncANewRecording(bytes, 30000L)

        // A lambda, so each call reads the server's records afresh; the match is on the path
        // inside fields, which is a JSON string.
        val lecture = { server.records.all().find { it.get("fields").asString.contains("Standard Recordings/Lecture.mp3") } }
        waitUntil(60) { lecture() != null }
        val record = lecture()!!
        // The first file entry of the record holds the server's id for the uploaded bytes, and the
        // stored file is looked up under that id.
        val cloudId = record.getAsJsonArray("fileInfos")[0].asJsonObject.get("ocloudId").asString
        assertTrue(server.files.stored.getValue(cloudId).bytes.contentEquals(bytes))
    }

    @Test
    fun aSyncRestoresARecordingThePhoneLacks() {
        val bytes = putCloudRecording("Meeting.mp3")
        // Starts a recovery at once; the recording exists only on the server.
        SyncTriggerManager.getInstance(app).trigRecoveryNow(true)

        waitUntil(60) { names().contains("Meeting.mp3") }
        // The downloaded file is taken from the SDK's cache to the recording's own path.
        val path = app.contentResolver.query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, arrayOf("_data"), "display_name = ?", arrayOf("Meeting.mp3"), null)!!
            .use { it.moveToFirst(); it.getString(0) }
        // The row alone does not prove the file is there: this waits until the path holds exactly
        // the bytes that putCloudRecording stored.
        waitUntil(60) { File(path).isFile && File(path).readBytes().contentEquals(bytes) }
    }

    @Test
    fun aRequestAfterTheServerForgotItsInitIsInitialisedAgain() {
        putCloudRecording("Meeting.mp3")
        // As the sync service asks, off the main thread.
        val serverCount = {
            Executors.newSingleThreadExecutor().submit(Callable {
                CloudMetaDataSyncImpl.getInstance().getServerCount("recordData", "recordData", "manual", CloudDataType.PRIVATE, 0)
            }).get()
        }
        // The count taken while the server still knows the init, kept as the reference for the
        // later count.
        val before = serverCount().metadataServerCount

        // The server answers 428; the SDK inits again and sends the request once more.
        server.forgetInits()
        val count = serverCount()

        assertTrue(count.error.isSuccess)
        // The resent request returns the same count as before.
        assertEquals(before, count.metadataServerCount)
        assertTrue(count.metadataServerCount > 0)
    }

    @Test
    fun eachEncryptedRequestGoesUnderItsOwnKey() {
        putCloudRecording("Meeting.mp3")
        // Cleared after putCloudRecording, so only the keys from the two count requests below are
        // collected.
        server.requestKeys.clear()
        repeat(2) {
            val count = Executors.newSingleThreadExecutor().submit(Callable {
                CloudMetaDataSyncImpl.getInstance().getServerCount("recordData", "recordData", "manual", CloudDataType.PRIVATE, 0)
            }).get()
            assertTrue(count.error.isSuccess)
        }

        assertTrue(server.requestKeys.size >= 2)
        // The list and the set having the same size means that no key was recorded twice.
        assertEquals(server.requestKeys.size, server.requestKeys.toSet().size)
    }

    @Test
    fun clearingAModulesOrADataTypesSysVersionsDeletesThem() {
        putCloudRecording("Meeting.mp3")
        // Off the main thread, as the sync service reads and clears them.
        val worker = Executors.newSingleThreadExecutor()
        // Runs the action on the one worker and waits for its result, so reads and clears stay off
        // the main thread and happen in the order they are called.
        val offMain = { action: () -> Any? -> worker.submit(Callable { action() }).get() }
        // Null means that no sys version is stored for module recordData and data type recordData.
        val sysVersion = { offMain { CloudDataBase.getInstanceForType(CloudDataType.PRIVATE).getCyneNixDao().getValue("sys_version_recordData_recordData") } }
        SyncTriggerManager.getInstance(app).trigRecoveryNow(true)
        // The recovery leaves a sys version stored; this waits for it before clearing.
        waitUntil(60) { sysVersion() != null }

        offMain { CloudMetaDataSyncImpl.getInstance().clearSysVersionByModule("recordData", CloudDataType.PRIVATE) }
        assertNull(sysVersion())

        // Synced again, so the clear by data type has a value to remove.
        SyncTriggerManager.getInstance(app).trigRecoveryNow(true)
        waitUntil(60) { sysVersion() != null }
        offMain { CloudMetaDataSyncImpl.getInstance().clearSysVersionByDataType(CloudDataType.PRIVATE) }
        assertNull(sysVersion())
        worker.shutdown()
    }

    /** A recording another phone backed up: its file and its record, as the back-up sends them. */
    private fun putCloudRecording(name: String): ByteArray {
        // The server keeps the bytes and returns their id together with a file entry whose md5 and
        // checkPayload go into the record.
        val (cloudId, file) = server.files.put(ByteArray(4096) { (it * 7).toByte() })
        val fields = JsonObject().apply {
            addProperty("duration", 30000L)
            addProperty("fileMD5", file.md5)
            addProperty("fileSize", 4096L)
            addProperty("mimeType", "audio/mpeg")
            addProperty("recordTime", 1_700_000_000_000L)
            addProperty("recordUpdateTime", 1_700_000_000_000L)
            addProperty("recordType", "0")
            // The name appears here and in itemId; the restore test expects it back as the row's
            // display_name.
            addProperty("relativePath", "Recordings/Standard Recordings/$name")
            addProperty("itemId", "uuid-$name")
        }
        server.records.put("recordData", "private", "recordData", JsonObject().apply {
            addProperty("sysRecordId", "global-$name")
            addProperty("sysUniqueId", "unique-$name")
            addProperty("sysDataType", 2)
            addProperty("sysRecordType", "item_info")
            addProperty("fields", fields.toString())
            add("fileInfos", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("ocloudId", cloudId)
                    addProperty("fileCheckPayload", file.checkPayload)
                })
            })
        })
        return file.bytes
    }

    private fun names(): List<String> =
        app.contentResolver.query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, arrayOf("display_name"), null, null, null)!!.use {
            // Reads display_name from each row until moveToNext returns false, at which point the
            // sequence ends on null.
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }
}
