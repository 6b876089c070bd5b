/*
 * Tests the recordings restore plugin as the backup app drives it: onCreate with a host and a
 * restore root, then onPrepare, onRestore and onDestroy, in that order. Each test writes a
 * Recorder folder of backup XML and files into a temporary root. BackupHost serves file
 * descriptors for any path asked, keeps every descriptor it opens until the test closes them, and
 * records the paths and the last progress bundle. The tests then check the restored record row and
 * the copied amp file. They also check that a picture path climbing out of its folder was never
 * asked for or copied.
 */
package com.milelia.move

import android.Manifest
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.heytap.backup.sdk.common.host.BREngineConfig
import com.heytap.backup.sdk.component.BRPluginHandler
import com.heytap.backup.sdk.component.plugin.RestorePlugin
import com.heytap.backup.sdk.host.listener.ProgressHelper
import com.renlano.common.constant.DatabaseConstant
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileDescriptor

/**
 * The device's backup app restores recordings: it loads the app's restore plugin by name and runs
 * its steps over a backup folder, handing out the backup's files as the backup app does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class RecorderRestorePluginTest {

    /**
     * A fresh temporary root for each test, deleted afterwards, so no backup files carry over
     * between tests.
     */
    @get:Rule
    val backup = TemporaryFolder()

    /** The backup app's side: the backup's files by path, and the progress the plugin reports. */
    private class BackupHost : BRPluginHandler {
        // Kept open so the raw descriptors handed to the plugin stay valid; the tests close them
        // only after the plugin is done.
        val opened = ArrayList<ParcelFileDescriptor>()
        // Every requested path in order, including those that are missing; the second test checks
        // this list.
        val asked = ArrayList<String>()
        // Only the latest bundle is kept, so the completed count checked is the plugin's last
        // report.
        var progress: Bundle? = null
        override fun updateProgress(progress: Bundle) {
            this.progress = progress
        }

        override fun getFileDescriptor(path: String, mode: Int): FileDescriptor? {
            asked.add(path)
            val file = File(path)
            // A missing file opened without MODE_CREATE yields null, as for a backup that lacks
            // the file; with MODE_CREATE the file is made for writing.
            if (!file.exists() && mode and ParcelFileDescriptor.MODE_CREATE == 0) return null
            // The ParcelFileDescriptor owns the descriptor, so it is stored before its
            // FileDescriptor is returned.
            return ParcelFileDescriptor.open(file, mode).also { opened.add(it) }.fileDescriptor
        }
    }

    @Test
    fun aBackedUpRecordingComesBackIntoTheRecordTable() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val folder = backup.newFolder("Recorder")
        // One record is written, so the prepared max count, the result and the completed count are
        // all expected to be 1.
        File(folder, "recorder_backup.xml").writeText(
            "<recorder><recorderrecord _id=\"7\" _data=\"/storage/emulated/0/Music/Recordings/Standard Recordings/Interview.mp3\" " +
                "display_name=\"Interview.mp3\" relative_path=\"Music/Recordings/Standard Recordings/\" mime_type=\"audio/mpeg\" " +
                "size=\"2048\" duration=\"61000\" uuid=\"0b6e3c1e-1c53-4a5e-9d53-7d1f0c1c2a11\" amp_file_path=\"/data/user/0/com.coloros.soundrecorder/files/Interview.amp\"/></recorder>"
        )
        File(folder, "amp").mkdirs()
        // The amp data sits under amp/ in the backup, three bytes long; the last check expects
        // those three bytes in the app's files folder.
        File(folder, "amp/Interview.amp").writeBytes(byteArrayOf(1, 2, 3))
        val host = BackupHost()
        // The plugin looks for its Recorder folder under this root.
        val config = BREngineConfig().apply { restoreRootPath = backup.root.absolutePath }

        val plugin = Class.forName("com.milelia.move.RecorderRestorePlugin").getDeclaredConstructor().newInstance() as RestorePlugin
        plugin.onCreate(app, host, config)
        assertEquals(1, plugin.onPrepare(Bundle()).getInt(ProgressHelper.MAX_COUNT))
        plugin.onRestore(Bundle())
        val result = plugin.onDestroy(Bundle())
        // Closed after onDestroy, when the plugin can no longer read from them.
        host.opened.forEach { it.close() }

        assertEquals(1, result.getInt(ProgressHelper.BR_RESULT))
        assertEquals(1, host.progress!!.getInt(ProgressHelper.COMPLETED_COUNT))
        app.contentResolver.query(
            DatabaseConstant.RecordUri.RECORD_CONTENT_URI, arrayOf("display_name", "uuid", "duration", "dirty"),
            "relative_path = ?", arrayOf("Music/Recordings/Standard Recordings/"), null
        )!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Interview.mp3", it.getString(0))
            assertEquals("0b6e3c1e-1c53-4a5e-9d53-7d1f0c1c2a11", it.getString(1))
            assertEquals(61000L, it.getLong(2))
            // The restored row is expected to be marked dirty (1).
            assertEquals(1, it.getInt(3))
        }
        assertEquals(3L, File(app.filesDir, "Interview.amp").length())
    }

    @Test
    fun aPictureMarkPathThatLeavesItsFolderIsNotCopied() {
        val app = RuntimeEnvironment.getApplication()
        val folder = backup.newFolder("Recorder")
        File(folder, "picture_mark.xml").writeText(
            "<recorder><recorderrecord key_id=\"3\" time_in_mills=\"1000\" picture_file_path=\"../../escape.png\"/></recorder>"
        )
        // A real file is placed at the backup root, so a copy, had one been attempted, would have
        // something to read.
        File(backup.root, "escape.png").writeBytes(byteArrayOf(9))
        val host = BackupHost()
        val plugin = RecorderRestorePlugin()
        plugin.onCreate(app, host, BREngineConfig().apply { restoreRootPath = backup.root.absolutePath })
        plugin.onPrepare(Bundle())
        plugin.onRestore(Bundle())
        host.opened.forEach { it.close() }

        // The file must not appear beside the app's files folder.
        assertEquals(false, File(app.filesDir.parentFile, "escape.png").exists())
        // Checks that the host was never even asked for the file, not just that no copy landed.
        assertEquals(false, host.asked.any { it.endsWith("escape.png") })
    }
}
