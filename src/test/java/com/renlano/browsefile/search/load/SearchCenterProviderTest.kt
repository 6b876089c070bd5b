/*
 * SearchCenterProvider is set up fresh under one authority in three of the four tests, and the
 * caller's package is set on its shadow before each call. The version list and the transcript read
 * run as the index host's package, while a different package's call must fail with the provider's
 * own message. A transcript is made known by a convert row that points at a file in filesDir, then
 * read back through openFile with that file's absolute path as the uri path. The last test sends a
 * status broadcast and checks the stored enable flag, then stores it as available again.
 */
package com.renlano.browsefile.search.load

import android.Manifest
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.common.db.RecorderDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The system search index reads the recordings through this provider; only the index host's
 * package may ask.
 */
@RunWith(RobolectricTestRunner::class)
class SearchCenterProviderTest {
    private val authority = "com.oplus.soundrecorder.searchcenter.provider"

    @Test
    fun indexHostGetsResourceVersions() {
        val provider = Robolectric.setupContentProvider(SearchCenterProvider::class.java, authority)
        shadowOf(provider).setCallingPackage("com.oplus.dmp")
        val versions = provider.call(authority, "getResourceVersionList", null, null)!!
            .getIntegerArrayList("resourceVersionList")!!
        assertTrue(versions.isNotEmpty())
    }

    @Test
    fun indexHostReadsATranscriptWhosePathHasASpace() {
        val app = RuntimeEnvironment.getApplication()
        val file = java.io.File(app.filesDir, "convert/Standard 1.txt")
        file.parentFile!!.mkdirs()
        // The file holds the line "0/1000/tone", yet the test expects only "tone" back, so the
        // provider answers the text part of such a line.
        file.writeText("0/1000/tone\n")
        RecorderDatabaseHelper(app).writableDatabase.insert("convert", null, ContentValues().apply {
            put("record_id", 1L)
            put("convert_textfile_path", file.absolutePath)
        })
        val provider = Robolectric.setupContentProvider(SearchCenterProvider::class.java, authority)
        shadowOf(provider).setCallingPackage("com.oplus.dmp")
        // Uri.Builder.path encodes the space in "Standard 1.txt", so the provider has to decode
        // the uri path to find the file.
        val uri = Uri.Builder().scheme("content").authority(authority).path(file.absolutePath).build()
        // Robolectric's pipe is a file, so a read can meet its end before the provider's writer
        // has written: the same stream is read on until the text is there, or 5 s have passed.
        val text = StringBuilder()
        ParcelFileDescriptor.AutoCloseInputStream(provider.openFile(uri, "r")).use { input ->
            val deadline = System.currentTimeMillis() + 5000
            // Reading stops once at least four characters have come or the deadline passes, and
            // the exact check below then fails on any extra text.
            while (text.length < "tone".length && System.currentTimeMillis() < deadline) {
                val bytes = input.readBytes()
                if (bytes.isEmpty()) Thread.sleep(10) else text.append(String(bytes, Charsets.UTF_8))
            }
        }
        assertEquals("tone", text.toString())
    }

    @Test
    fun otherCallersAreRefused() {
        // With READ_MEDIA_AUDIO granted, the refusal cannot come from a missing permission, only
        // from the calling package.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val provider = Robolectric.setupContentProvider(SearchCenterProvider::class.java, authority)
        shadowOf(provider).setCallingPackage("com.example.other")
        // runCatching keeps the thrown exception so its message can be compared; a call that
        // returns gives a null message and fails the check.
        val refused = runCatching { provider.call(authority, "getResourceVersionList", null, null) }
        assertEquals("package name not match", refused.exceptionOrNull()?.message)
    }

    @Test
    fun indexHostReportingAFaultTurnsCenterSearchOff() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(android.content.Intent("com.oplus.dmp.action.STATUS").putExtra("status", "fatal"))
        // Idling the main looper delivers the broadcast before the flag is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Read before the reset below, which would overwrite it.
        val on = CenterDbUtils.getDmpEnableStatus()
        // The process keeps the status: later tests start with the index available again.
        CenterDbUtils.saveDmpEnableStatus(CenterDbUtils.DMP_ENABLE_STATUS_AVAILABLE)
        org.junit.Assert.assertFalse(on)
    }
}
