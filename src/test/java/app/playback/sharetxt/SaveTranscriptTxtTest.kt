/*
 * Converts the fixture recording through NewConvertTextService called directly instead of bound,
 * then saves its transcript as a text file and checks the file's header, speaker line and
 * paragraphs. A callback registered for the recording's id reports received text, and the
 * conversion counts as done once text has arrived and the service no longer runs the task. A
 * ShareWithTxtViewModel is then filled in by hand, as the share screen would, and
 * LoadDataCoroutine loads the stored transcript into it. SaveTxtUtil is a shared instance, so the
 * view model is set as its listener before the save is started. The save reports the written path,
 * or a failure text, through the SaveListener set on the view model.
 */
package app.playback.sharetxt

import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.renlano.base.BaseApplication
import com.renlano.common.databean.ConvertStatus
import com.renlano.common.db.MediaDBUtils
import com.renlano.convertservice.bean.BeanConvertText
import com.renlano.convertservice.convert.IConvertCallback
import com.renlano.convertservice.convert.NewConvertTextBinder
import com.renlano.convertservice.convert.NewConvertTextService
import com.renlano.convertservice.convert.RecordingFixture
import org.junit.Assert.assertEquals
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
 * A converted recording's transcript saved as a text file in Documents: the share screen's model
 * loads the transcript and the save writes it with its title, time and speakers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = BaseApplication::class,
    shadows = [RecordingFixture.WavRetriever::class]
)
class SaveTranscriptTxtTest {

    /**
     * Idles the main looper every 50 ms until the condition holds or 30 seconds of wall time pass;
     * it returns without error on timeout, so a missed condition fails at the next assertion or
     * !!.
     */
    private fun idle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun savesTranscriptAsTextFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ConvertServer.start()
        val id = RecordingFixture.placeTwoToneRecording("interview.wav")
        // The binder is cast to NewConvertTextBinder to reach the service instance, so conversions
        // start without a bindService round trip.
        val service = (Robolectric.buildService(NewConvertTextService::class.java).create().get()
            .onBind(Intent()) as NewConvertTextBinder).newConvertTextService
        var converted = false
        service.registerCallback(id, object : IConvertCallback {
            override fun onConvertStatusChange(mediaId: Long, status: ConvertStatus, code: Int, extra: String) {}
            override fun onConvertProgressChanged(mediaId: Long, pos: Int, length: Int, type: Int) {}
            // Any received text marks the conversion as having produced output, whatever isFinal
            // says.
            override fun onConvertTextReceived(mediaId: Long, bean: BeanConvertText, isFinal: Boolean) {
                converted = true
            }
        })
        service.startOrResumeConvert(id)
        // Both are needed: text can arrive while the task is still running and writing the
        // transcript.
        idle { converted && !service.checkConvertTaskRunning(id) }

        val record = MediaDBUtils.queryRecordById(id)
        // The fields the share screen sets from its intent are set directly, and loaded is set to
        // true before the load runs.
        val viewModel = ShareWithTxtViewModel(RuntimeEnvironment.getApplication()).apply {
            recordId = id
            recordName = "interview"
            createTime = record.dateModied * 1000
            textUtils = ShareWithTxtUtils()
            loaded = true
        }
        LoadDataCoroutine(viewModel).load()
        // The idle runs the main-looper work that the load posted.
        shadowOf(Looper.getMainLooper()).idle()
        var saved: String? = null
        viewModel.callback = object : SaveListener {
            override fun onWriteStart(fileName: String, absPath: String) {}
            override fun onSaveSucceeded(fileName: String, absPath: String) { saved = absPath }
            // A failure also sets saved, so the wait ends; reading "failed …" as a path then
            // throws, and the test fails.
            override fun onSaveFailed(errorMsg: String) { saved = "failed $errorMsg" }
            override fun onReset() {}
        }
        // The listener goes on the shared SaveTxtUtil before the save, so the save's callbacks
        // reach this view model.
        SaveTxtUtil.getInstance().setListener(viewModel)
        SaveTxtUtil.getInstance().saveTxtToLocal(viewModel.saveDirPath, "interview", viewModel.formattedDate, viewModel)
        idle { saved != null }

        val text = File(saved!!).readText()
        assertTrue(text.startsWith("interview transcript"))
        // The speaker line separates its label from the names with two spaces; the default speaker
        // is named Speaker 1.
        assertTrue(text.contains("Speakers:  Speaker 1"))
        // Exactly two paragraphs must match the tone sentence; a repeated paragraph would give
        // three and fail.
        assertEquals(2, Regex("A \\w+ \\w+ (lower|higher) tone").findAll(text).count())
    }
}
