/*
 * Exercises SummaryBridge against a summary service bound inside the test and a notes app
 * registered in the shadow package manager. installSummaryAndNotesApps sets both up. A test then
 * starts a summary, polls the main looper until the callback reports its end, and opens the
 * resulting note. Callback events go into one shared list, and the teardown unregisters the
 * callback and stops the summary so each test starts unbound.
 */
package app.stitch

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import app.summarysupport.NotesSupport
import client.RecordSummaryServiceClient
import com.oplus.summary.SummaryBinderPoolService
import com.renlano.base.BaseApplication
import com.renlano.base.utils.AppUtil
import com.renlano.common.R
import com.renlano.common.db.MediaDBUtils
import com.renlano.convertservice.convert.RecordingFixture
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.RecordSummaryManager
import com.renlano.summary.data.Sentence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The summary as the screens ask for it: through the router's SummaryAction component
 * (SummaryApi), with its support and notes-app checks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SummaryBridgeTest {

    /**
     * Holds callback events in arrival order; a generated note adds "note <id>", which the first
     * test parses back out.
     */
    private val events = ArrayList<String>()

    /**
     * Only the start, end and note-id calls are recorded; the other callbacks do nothing.
     */
    private val callback = object : ISummaryCallback {
        override fun onSummaryStart() { events.add("start") }
        override fun onSummaryProgressing(index: Long?, summaryId: String?, summary: String?) {}
        override fun onSummaryProgressEnd(index: Int?, totalIndex: Int?) {}
        override fun onSummaryEnd() { events.add("end") }
        override fun onSummaryPrepare(prepared: Boolean) {}
        override fun onAvailableTimeResult(availableTime: Long?) {}
        override fun onSummaryGenNotedId(notedId: String?, summaryId: String?) { events.add("note $notedId") }
        override fun onRecordPreCheckResult(summaryId: String?, activeChecked: Int) {}
    }

    @After
    fun unbindSummaryApp() {
        SummaryBridge.unregisterCallback(callback)
        RecordSummaryManager.stopSummary(RuntimeEnvironment.getApplication())
    }

    /**
     * Polls for up to 10 s of wall time, draining the main looper every 50 ms so replies posted to
     * it can run. On timeout it returns quietly, and the assertions that follow fail instead.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun offersAndMakesSummaryFromTheList() {
        installSummaryAndNotesApps()
        SummaryBinderPoolService.remainingCount = 5
        val record = MediaDBUtils.queryRecordById(RecordingFixture.placeTwoToneRecording("weekly.wav", 30))
        // The callback is registered before startSummary so the start and end calls for this
        // record are not missed.
        SummaryBridge.registerCallback(record.id, callback)
        // Two timed sentences form the transcript; the assertion on the note text below needs the
        // word "budget" from them.
        val transcript = arrayListOf(
            Sentence().apply { sTime = 0; eTime = 2000; content = "The budget review moves to Monday." },
            Sentence().apply { sTime = 3000; eTime = 5000; content = "Tom sends the budget figures tonight." }
        )
        SummaryBridge.startSummary("list", record, transcript, null as List<Any>?)
        idleUntil { events.contains("end") }

        val noteId = events.first { it.startsWith("note ") }.removePrefix("note ")
        // Reads the note from the service's notes map by the id the callback reported.
        assertTrue(SummaryBinderPoolService.notes[noteId]!!.contains("budget"))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SummaryBridge.openNotesSummary(activity, "call-1", noteId, 113) { _, _ -> }
        // openNotesSummary starts an activity for result; its action and note_id extra are checked
        // on the shadow instead of a real launch.
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(NotesSupport.ACTION_OPEN_SUMMARY_NOTE, opened.intent.action)
        assertEquals(noteId, opened.intent.getStringExtra("note_id"))
    }

    @Test
    fun notesAppWithoutTheSummaryPageIsNotSupported() {
        val context = RuntimeEnvironment.getApplication()
        // Only the notes package is installed here, with no activity for the summary action, so
        // the check answers false until installSummaryAndNotesApps adds that activity and its
        // filter.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = AppUtil.getNotesPackageName() })

        assertEquals(false, stitch.StitchManager.execute<Boolean>("SummaryAction", "isNoteSupport", context))
        installSummaryAndNotesApps()
        assertEquals(true, stitch.StitchManager.execute<Boolean>("SummaryAction", "isNoteSupport", context))
    }

    @Test
    fun opensNoSummaryNoteWithoutTheNotesApp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: Boolean? = null

        // No notes package exists in this test, so the callback still gets done=true while a toast
        // is shown and no activity is started.
        SummaryBridge.openNotesSummary(activity, "call-1", "note-1", 7) { done, _ -> answer = done }

        assertEquals(true, answer)
        assertEquals(activity.getString(R.string.tip_summary_notes_uninstall), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    companion object {
        /** The summary app (its bound service) and the notes app with its summary page. */
        @JvmStatic
        fun installSummaryAndNotesApps() {
            val context = RuntimeEnvironment.getApplication()
            RecordingFixture.forgetFileProviderRoots()
            val packageManager = shadowOf(context.packageManager)
            // The assistant package must be installed for the summary side to be found.
            packageManager.installPackage(PackageInfo().apply { packageName = RecordSummaryManager.PACKAGE_NAME_ASSISTANT })
            val notesPage = ComponentName(AppUtil.getNotesPackageName(), "SummaryNoteActivity")
            // Adds an activity in the notes package that matches ACTION_OPEN_SUMMARY_NOTE;
            // isNoteSupport in the second test answers true only once it exists.
            packageManager.addActivityIfNotPresent(notesPage)
            packageManager.addIntentFilterForActivity(notesPage, IntentFilter(NotesSupport.ACTION_OPEN_SUMMARY_NOTE))
            // Creates the service and takes its binder. Then any bindService for the binder pool
            // action in the assistant package connects to that binder in the same process.
            val binder = Robolectric.buildService(SummaryBinderPoolService::class.java).create().get().onBind(null)
            shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                Intent(RecordSummaryServiceClient.ACTION_BINDER_POOL).setPackage(RecordSummaryManager.PACKAGE_NAME_ASSISTANT),
                ComponentName(RecordSummaryManager.PACKAGE_NAME_ASSISTANT, "SummaryBinderPoolService"),
                binder
            )
        }
    }
}
