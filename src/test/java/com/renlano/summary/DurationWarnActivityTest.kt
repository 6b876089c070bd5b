/*
 * Registers a SummaryBinderPoolService binder as the answer to bindService for the binder-pool
 * action in the assistant package. It places a recording and raises its duration to three hours,
 * then asks RecordSummaryManager to start a summary. Instead of summarizing, the manager's
 * precheck starts DurationWarnActivity. The test builds that activity from the recorded Intent and
 * presses a button on its latest AlertDialog. The positive path then waits for the note-id
 * callback. The negative path checks the precheck code and that the static warnInfo is cleared.
 */
package com.renlano.summary

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import client.RecordSummaryServiceClient
import com.oplus.summary.SummaryBinderPoolService
import com.renlano.base.BaseApplication
import com.renlano.common.db.MediaDBUtils
import com.renlano.convertservice.convert.RecordingFixture
import com.renlano.modulerouter.summary.ISummaryCallback
import com.renlano.summary.data.Sentence
import com.renlano.summary.ui.DurationWarnActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A recording over two hours: the manager asks first on the duration warning screen, and the
 * summary goes ahead once the user chooses to generate it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DurationWarnActivityTest {

    @Test
    fun generatesLongRecordingSummaryAfterWarning() {
        val context = RuntimeEnvironment.getApplication()
        RecordingFixture.forgetFileProviderRoots()
        // The shadow hands this binder to bindService only for an Intent equal to this one: the
        // same action and the same package.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(RecordSummaryServiceClient.ACTION_BINDER_POOL).setPackage(RecordSummaryManager.PACKAGE_NAME_ASSISTANT),
            ComponentName(RecordSummaryManager.PACKAGE_NAME_ASSISTANT, "SummaryBinderPoolService"),
            Robolectric.buildService(SummaryBinderPoolService::class.java).create().get().onBind(null)
        )
        val record = MediaDBUtils.queryRecordById(RecordingFixture.placeTwoToneRecording("workshop.wav", 30))
        // Set on the returned object, past the two-hour line: 3 × 3,600,000 = 10,800,000 ms.
        record.duration = 3 * 3600_000L
        // checks collects every precheck code reported. noted is the completion signal the loop
        // below waits on.
        val checks = ArrayList<Int>()
        var noted = false
        RecordSummaryManager.registerSummaryCallback(record.id, object : ISummaryCallback {
            override fun onSummaryStart() {}
            override fun onSummaryProgressing(index: Long?, summaryId: String?, summary: String?) {}
            override fun onSummaryProgressEnd(index: Int?, totalIndex: Int?) {}
            override fun onSummaryEnd() {}
            override fun onSummaryPrepare(prepared: Boolean) {}
            override fun onAvailableTimeResult(availableTime: Long?) {}
            override fun onSummaryGenNotedId(notedId: String?, summaryId: String?) { noted = true }
            override fun onRecordPreCheckResult(summaryId: String?, activeChecked: Int) { checks.add(activeChecked) }
        })
        val transcript = Sentence().apply {
            eTime = 4000
            content = "The workshop covers the new budget."
        }

        // Starts the DurationWarnActivity launch, which Robolectric records instead of showing.
        RecordSummaryManager.startSummaryWithPreCheck("browse", record, arrayListOf(transcript), null)
        val warning = shadowOf(context).nextStartedActivity
        assertEquals(DurationWarnActivity::class.java.name, warning.component!!.className)
        val activity = Robolectric.buildActivity(DurationWarnActivity::class.java, warning).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Polls for up to 10 s. Each round idles the main looper so callbacks posted there can
        // run, then sleeps so work elsewhere can progress. On timeout the assertTrue(noted) below
        // fails.
        val end = System.currentTimeMillis() + 10_000
        while (!noted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(activity.isFinishing)
        // A single 0 shows that the warning step did not add a second precheck report after the
        // user agreed.
        assertEquals(listOf(0), checks)
        assertTrue(noted)
        // Ends the summary session. This class has no @After, so the test stops it itself.
        RecordSummaryManager.stopSummary(context)
    }

    @Test
    fun cancelledWarningStartsNoSummary() {
        val context = RuntimeEnvironment.getApplication()
        // This test binds no service. A declined warning must not get as far as the summary app.
        val record = MediaDBUtils.queryRecordById(RecordingFixture.placeTwoToneRecording("seminar.wav", 30))
        record.duration = 3 * 3600_000L
        val checks = ArrayList<Int>()
        RecordSummaryManager.registerSummaryCallback(record.id, object : ISummaryCallback {
            override fun onSummaryStart() { checks.add(1) }
            override fun onSummaryProgressing(index: Long?, summaryId: String?, summary: String?) {}
            override fun onSummaryProgressEnd(index: Int?, totalIndex: Int?) {}
            override fun onSummaryEnd() {}
            override fun onSummaryPrepare(prepared: Boolean) {}
            override fun onAvailableTimeResult(availableTime: Long?) {}
            override fun onSummaryGenNotedId(notedId: String?, summaryId: String?) {}
            override fun onRecordPreCheckResult(summaryId: String?, activeChecked: Int) { checks.add(activeChecked) }
        })

        // The transcript is null here, unlike the positive path.
        RecordSummaryManager.startSummaryWithPreCheck("browse", record, null, null)
        val activity = Robolectric.buildActivity(DurationWarnActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the work the negative button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        // The decline reports -5. onSummaryStart would have added 1, so its absence from the list
        // shows no summary began.
        assertEquals(listOf(-5), checks)
        // The static warnInfo is cleared after the decline.
        assertEquals(null, DurationWarnActivity.warnInfo)
    }
}
