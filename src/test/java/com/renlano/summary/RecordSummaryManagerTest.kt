/*
 * Before each test, a SummaryBinderPoolService is created and its binder registered as the
 * bindService answer for the binder-pool action in the assistant package. After each test, the
 * shared callback is unregistered and the summary stopped. The callback turns reports into short
 * strings in events, so a test can assert their order as a list, and waitFor polls for a prefix.
 * The daily quota is SummaryBinderPoolService.remainingCount, set by each test. With 5, the
 * summary runs and the count drops by one. With 0, the manager reports "prepared false" and shows
 * the max-count toast.
 */
package com.renlano.summary

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import client.RecordSummaryServiceClient
import com.oplus.summary.SummaryBinderPoolService
import com.renlano.base.BaseApplication
import com.renlano.common.R
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.convertservice.convert.RecordingFixture
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.data.Sentence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A summary of a recording through the summary app's bound service (its stand-in): the manager's
 * checks, the transcript handed over as a file, the state reports and the note that holds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RecordSummaryManagerTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private val events = ArrayList<String>()

    private val callback = object : ISummaryCallback {
        override fun onSummaryStart() { events.add("start") }
        override fun onSummaryProgressing(index: Long?, summaryId: String?, summary: String?) {}
        override fun onSummaryProgressEnd(index: Int?, totalIndex: Int?) { events.add("failed") }
        override fun onSummaryEnd() { events.add("end") }
        override fun onSummaryPrepare(prepared: Boolean) { events.add("prepared $prepared") }
        override fun onAvailableTimeResult(availableTime: Long?) {}
        override fun onSummaryGenNotedId(notedId: String?, summaryId: String?) { events.add("note $notedId") }
        override fun onRecordPreCheckResult(summaryId: String?, activeChecked: Int) { events.add("check $activeChecked") }
    }

    @Before
    fun registerSummaryApp() {
        val context = RuntimeEnvironment.getApplication()
        RecordingFixture.forgetFileProviderRoots()
        // onBind(null) gives the service's binder directly, without a real bind.
        val binder = Robolectric.buildService(SummaryBinderPoolService::class.java).create().get().onBind(null)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(RecordSummaryServiceClient.ACTION_BINDER_POOL).setPackage(RecordSummaryManager.PACKAGE_NAME_ASSISTANT),
            ComponentName(RecordSummaryManager.PACKAGE_NAME_ASSISTANT, "SummaryBinderPoolService"),
            binder
        )
    }

    @After
    fun unbindSummaryApp() {
        RecordSummaryManager.unregisterSummaryCallback(callback)
        RecordSummaryManager.stopSummary(RuntimeEnvironment.getApplication())
    }

    /**
     * Returns quietly after 10 s even if the event never came; the next assertion then reports the
     * failure.
     */
    private fun waitFor(event: String) {
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it.startsWith(event) } && System.currentTimeMillis() < end) {
            // Idling lets callbacks posted to the main looper run between sleeps.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Each sentence spans 2000 ms from its start, so starts at 0, 3000, 6000 and 9000 leave 1 s
     * gaps.
     */
    private fun sentence(start: Long, text: String) = Sentence().apply {
        sTime = start
        eTime = start + 2000
        content = text
    }

    @Test
    fun summarizesTranscriptIntoNote() {
        // Five left; the test expects four after one summary.
        SummaryBinderPoolService.remainingCount = 5
        val record = MediaDBUtils.queryRecordById(RecordingFixture.placeTwoToneRecording("standup.wav", 30))
        RecordSummaryManager.registerSummaryCallback(record.id, callback)
        val transcript = listOf(
            sentence(0, "Good morning everyone."),
            sentence(3000, "The release moves to Friday because the release tests failed."),
            sentence(6000, "Anna fixes the release tests today."),
            sentence(9000, "Lunch is at noon.")
        )

        RecordSummaryManager.startSummaryWithPreCheck("playback", record, ArrayList(transcript), null)
        waitFor("end")

        // Only the first three events are fixed in order. The note and end reports come after
        // them.
        assertEquals(listOf("check 0", "prepared true", "start"), events.take(3))
        // The note id is the text after "note ". A null id would read as "null".
        val noteId = events.first { it.startsWith("note ") }.removePrefix("note ")
        // The notes map, keyed by note id, holds the text the summary app wrote for this note.
        assertTrue(SummaryBinderPoolService.notes[noteId]!!.contains("The release moves to Friday"))
        assertEquals(4L, SummaryBinderPoolService.remainingCount)
        val end = System.currentTimeMillis() + 5_000
        // The note row may not exist yet when "end" arrives, so this polls for up to 5 s.
        while (NoteDbUtils.queryNoteByNoteId(noteId) == null && System.currentTimeMillis() < end) Thread.sleep(50)
        // The note's mediaId is the record id as a string.
        assertEquals(record.id.toString(), NoteDbUtils.queryNoteByNoteId(noteId)!!.mediaId)
    }

    @Test
    fun refusesWhenNoSummariesLeftToday() {
        // No summaries left today.
        SummaryBinderPoolService.remainingCount = 0
        val record = MediaDBUtils.queryRecordById(RecordingFixture.placeTwoToneRecording("late.wav", 30))
        RecordSummaryManager.registerSummaryCallback(record.id, callback)

        RecordSummaryManager.startSummaryWithPreCheck("playback", record, arrayListOf(sentence(0, "Anything at all.")), null)
        waitFor("prepared")
        // A further idle lets the toast posted after the prepare report show.
        shadowOf(Looper.getMainLooper()).idle()

        // The exact list shows that a refusal never reaches onSummaryStart.
        assertEquals(listOf("check 0", "prepared false"), events)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.summary_error_reach_max_count), ShadowToast.getTextOfLatestToast())
    }
}
