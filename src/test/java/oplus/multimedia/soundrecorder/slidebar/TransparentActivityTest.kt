/*
 * Opens the list and the trampoline activity under Robolectric and reads each one's next started
 * activity from its shadow. setUp grants the recording, storage and notification permissions and
 * marks the first-start notice as agreed. With that done, neither the notice nor a permission
 * request comes before the launch being checked.
 */
package oplus.multimedia.soundrecorder.slidebar

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.renlano.browsefile.BrowseFile
import com.renlano.common.permission.PermissionUtils
import com.renlano.record.RecorderActivity
import browse.BrowseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The launch trampoline and the list's record button both open the record screen through
 * CloudHelper.startRecordActivity.
 */
@RunWith(RobolectricTestRunner::class)
class TransparentActivityTest {

    /**
     * A getter, so each use asks Robolectric for the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.POST_NOTIFICATIONS
        )
        // The user has already agreed to the first-start notice and its permission update.
        PermissionUtils.setNextActionForRequestPermission(app)
        PermissionUtils.setStatementUpdateStatus(app)
    }

    @Test
    fun listRecordButtonOpensTheRecordScreen() {
        // ACTION_MAIN starts the list as the launcher does. Idling the main looper lets the
        // fragment attach before it is looked up.
        val list = Robolectric.buildActivity(BrowseFile::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = list.supportFragmentManager.fragments.filterIsInstance<BrowseFragment>().first()

        assertTrue(fragment.mBrowseViewModel.startRecord(fragment, false, false, false))

        // The record screen is started for a result, so it shows up here with request code 200 and
        // launchFrom set to launcher.
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(RecorderActivity::class.java.name, started.intent.component!!.className)
        assertEquals("launcher", started.intent.getStringExtra("launchFrom"))
        assertEquals(200, started.requestCode)
    }

    /** The mini recorder's "continue" reaches the trampoline through its action, which opens the list. */
    @Test
    fun miniAppContinueOpensTheList() {
        val intent = Intent("com.renlano.MINI_APP_CONTINUE_LAUNCHER").setPackage(app.packageName)
        // Resolving the action first checks that the manifest routes it to the trampoline, not
        // only that the activity works when built directly.
        val resolved = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(TransparentActivity::class.java.name, resolved.name)
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, intent).setup().get()

        assertEquals(BrowseFile::class.java.name, shadowOf(trampoline).nextStartedActivity.component!!.className)
        assertTrue(trampoline.isFinishing)
    }

    @Test
    fun cardLaunchGoesThroughTheTrampolineToTheRecordScreen() {
        // No package or component is set; the action alone tells the trampoline what to start.
        val intent = Intent("com.renlano.dragonfly.startRecordActivity")
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, intent).setup().get()

        val started = shadowOf(trampoline).nextStartedActivityForResult
        assertEquals(RecorderActivity::class.java.name, started.intent.component!!.className)
        assertTrue(trampoline.isFinishing)
    }
}
