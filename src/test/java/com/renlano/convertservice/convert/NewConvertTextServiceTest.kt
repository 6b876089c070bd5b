/*
 * Covers two paths through the bound conversion service against the local speech server. One is a
 * full conversion whose transcript is checked in the callback, the database and the convert file.
 * The other is a server that reports no time left. Three further tests write and read convert
 * files through NewConvertResultUtil. WavRetriever is installed as a shadow, so durations come
 * from each WAV's header.
 */
package com.renlano.convertservice.convert

import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.renlano.base.BaseApplication
import com.renlano.common.databean.ConvertStatus
import com.renlano.common.databean.ConvertVad
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.convertservice.bean.BeanConvertText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import server.convert.ConvertServer
import java.io.File

/**
 * Converts a recording through the bound conversion service against the local speech server:
 * upload in parts, addTask, polling, then the transcript in the database and in the convert file.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [RecordingFixture.WavRetriever::class])
class NewConvertTextServiceTest {

    @Test
    fun convertsRecordingToTranscriptWithSpeakers() {
        // External storage is marked mounted before the service or the result util touches files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ConvertServer.start()
        // A 4 s WAV with tones at 0.3-1.3 s and 2.0-3.2 s; the returned media id keys the
        // callback, the database record and the file name.
        val id = RecordingFixture.placeTwoToneRecording("meeting.wav")
        // onBind with an empty intent yields the binder, whose service object is called directly,
        // with no ServiceConnection.
        val service = (Robolectric.buildService(NewConvertTextService::class.java).create().get()
            .onBind(Intent()) as NewConvertTextBinder).newConvertTextService
        var result: BeanConvertText? = null
        var failure: Int? = null
        service.registerCallback(id, object : IConvertCallback {
            override fun onConvertStatusChange(mediaId: Long, status: ConvertStatus, code: Int, extra: String) {
                // A code of -1 counts as no error. Any other code is kept and ends the wait loop.
                if (code != -1) failure = code
            }
            override fun onConvertProgressChanged(mediaId: Long, pos: Int, length: Int, type: Int) {}
            override fun onConvertTextReceived(mediaId: Long, bean: BeanConvertText, isFinal: Boolean) {
                // Overwritten on each delivery, so the assertions see the last bean received
                // before the loop stops.
                result = bean
            }
        })

        assertTrue(service.startOrResumeConvert(id))
        // A 30 s deadline. Each 100 ms the main looper is idled so callbacks posted to it run, and
        // the loop stops on a result, a failure or the deadline.
        val end = System.currentTimeMillis() + 30_000
        while (result == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }

        // Checked first, so a failed conversion shows its code instead of a null result.
        assertEquals(null, failure)
        val segments = result!!.sublist!!
        // One segment per tone, with speakers 1 and 2. The first must begin within 0.1 s of 0.3 s,
        // that is between 0.2 and 0.4.
        assertEquals(2, segments.size)
        assertEquals(listOf(1, 2), segments.map { it.roleId })
        assertEquals(0.3f, segments[0].beginTime.toFloat(), 0.1f)
        val record = ConvertDbUtil.selectByRecordId(id)
        assertEquals(1, record.completeStatus)
        // The convert file is named convert_<id>_<display name>.txt under filesDir/convert and
        // holds one line per segment.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "convert/convert_${id}_meeting.wav.txt")
        assertEquals(2, file.readLines().size)
    }

    @Test
    fun stopsWhenConversionTimeIsUsedUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val server = ConvertServer.start()
        // With no seconds left the server should refuse the task. The finally block restores the
        // limit, so a failure here does not leave later tests with no time.
        server.remainingSeconds = 0
        val id = RecordingFixture.placeTwoToneRecording("late.wav")
        val service = (Robolectric.buildService(NewConvertTextService::class.java).create().get()
            .onBind(Intent()) as NewConvertTextBinder).newConvertTextService
        val statuses = ArrayList<Int>()
        service.registerCallback(id, object : IConvertCallback {
            override fun onConvertStatusChange(mediaId: Long, status: ConvertStatus, code: Int, extra: String) {
                statuses.add(status.uploadStatus)
            }
            override fun onConvertProgressChanged(mediaId: Long, pos: Int, length: Int, type: Int) {}
            override fun onConvertTextReceived(mediaId: Long, bean: BeanConvertText, isFinal: Boolean) {}
        })

        try {
            service.startOrResumeConvert(id)
            val end = System.currentTimeMillis() + 10_000
            // Polls every 50 ms, for up to 10 s, until the task is no longer running; the main
            // looper is not idled here.
            while (service.checkConvertTaskRunning(id) && System.currentTimeMillis() < end) Thread.sleep(50)
        } finally {
            server.remainingSeconds = Long.MAX_VALUE
        }

        // The last upload status reported must be 6004, and no convert record may remain for the
        // id.
        assertEquals(6004, statuses.last())
        assertEquals(null, ConvertDbUtil.selectByRecordId(id))
    }

    @Test
    fun speakerOfSegmentWithoutRawTextIsReadBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        // The second argument is the speaker read back as mRoleId; the times are strings "0.50"
        // and "1.50".
        val segment = BeanConvertText.SubItem(1, 2, "Hello there", "0.50", "1.50")
        NewConvertResultUtil.reWriteConvertFile(app, "plain.txt", BeanConvertText("1", "0", "", "", mutableListOf(segment), null))

        // single() fails unless the file reads back as exactly one item.
        val read = NewConvertResultUtil.readConvertFile(app, "plain.txt").single()
        assertEquals("Hello there", read.mText)
        assertEquals(2, read.mRoleId)
    }

    @Test
    fun rewriteStoppedBySegmentWithoutTimeIsReported() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        // The second segment's begin time is an empty string.
        val segments = mutableListOf(BeanConvertText.SubItem(1, 1, "Hello", "0.50", "1.50"), BeanConvertText.SubItem(2, 1, "there", "", "2.50"))

        // Parsing the empty time throws NumberFormatException, which propagates out of
        // reWriteConvertFile.
        assertThrows(NumberFormatException::class.java) {
            NewConvertResultUtil.reWriteConvertFile(app, "cut.txt", BeanConvertText("1", "0", "", "", segments, null))
        }
    }

    @Test
    fun slashInAppendedTextIsNotTakenForAFieldEnd() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        // A 0-1000 span whose text contains a slash.
        NewConvertResultUtil.appendConvertVad(app, "vad.txt", ConvertVad(0, 1000, "Open 24/7"))

        // The slash is read back as a space, so the text stays in one field and still yields a
        // single item.
        assertEquals("Open 24 7", NewConvertResultUtil.readConvertFile(app, "vad.txt").single().mText)
    }
}
