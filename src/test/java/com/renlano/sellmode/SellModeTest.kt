/*
 * Turns on the sell-mode system feature through the shadow package manager, seeds one row through
 * the record content URI and sends the restore broadcast. A receiver must then start
 * SellModeService. Robolectric only records that start, so the test creates the service itself
 * from the captured Intent. It then polls the media scanner's saved paths before checking that the
 * table is empty. The second test sends the same broadcast without the feature.
 */
package com.renlano.sellmode

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import com.renlano.base.BaseApplication
import com.renlano.common.constant.DatabaseConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaScannerConnection

/**
 * The demo app's restore request on a device in sell mode: the service clears the app's tables
 * and has the Recordings folder scanned for the demo recordings it copied in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SellModeTest {

    /**
     * Shared by both tests. The action must match the receiver's filter, or neither test reaches
     * its check.
     */
    private val restore = Intent("com.oplus.daydreamvideo.REQUEST_RESTORE_DATA")

    @Test
    fun restoreRequestClearsTablesAndScansRecordings() {
        val app = RuntimeEnvironment.getApplication()
        // Without this flag the receiver starts nothing, as noChangeNoService-style second test
        // shows.
        shadowOf(app.packageManager).setSystemFeature("oplus.software.pms_sellmode", true)
        val uri = DatabaseConstant.RecordUri.RECORD_CONTENT_URI
        // The insert has to succeed, so that the later count of zero shows rows were deleted
        // rather than never written.
        assertNotNull(app.contentResolver.insert(uri, ContentValues().apply { put("_data", "/sdcard/Music/Recordings/old.mp3") }))

        app.sendBroadcast(restore)
        // Idling runs the broadcast's receiver, which is delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Reading nextStartedService consumes the recorded start, and it yields null if nothing
        // was started.
        val started = shadowOf(app).nextStartedService
        assertEquals(SellModeService::class.java.name, started.component!!.className)
        // ServiceController.create() calls only onCreate; onStartCommand is never run here.
        Robolectric.buildService(SellModeService::class.java, started).create()

        var waited = 0
        // Up to 50 polls of 100 ms, about 5 s in all. The suffix match ignores whatever root the
        // scanned path carries.
        while (ShadowMediaScannerConnection.getSavedPaths().none { it.endsWith("Music/Recordings") } && waited < 50) {
            Thread.sleep(100)
            waited++
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().any { it.endsWith("Music/Recordings") })
        // Zero rows means the row inserted above was removed by the service.
        app.contentResolver.query(uri, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    /** Without sell mode the request starts nothing. */
    @Test
    fun noSellModeNoService() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(restore)
        shadowOf(Looper.getMainLooper()).idle()
        // Null means the receiver started no service at all.
        assertNull(shadowOf(app).nextStartedService)
    }
}
