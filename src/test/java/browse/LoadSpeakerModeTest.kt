/*
 * Stores a speaker mode in prefs before the list starts. It then checks that the list's options
 * menu and PlayerViewModel's speakerModeController show that mode, and that a headset plug
 * broadcast moves the mode on. Each test tears its activity down through the controller.
 */
package browse

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import browse.anim.PlayerViewModel
import com.renlano.base.utils.PrefUtil
import com.renlano.browsefile.R
import com.renlano.browsefile.launchList
import com.renlano.browsefile.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The list shows the play-out choice stored earlier (LoadSpeakerModeCoroutine on the list's resume).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class LoadSpeakerModeTest {

    @Test
    fun listOpensWithStoredEarpieceChoice() {
        // Written before launchList so the value is already in prefs when the list loads it.
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "speaker_state", 2)
        val controller = launchList("Team meeting.mp3")
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("left") as BrowseFragment
        // With mode 2 stored, the speaker item is unchecked and the controller's live data holds
        // the same 2.
        assertFalse(fragment.optionsMenu!!.findItem(R.id.item_speaker).isChecked)
        assertEquals(2, ViewModelProvider(activity)[PlayerViewModel::class.java].speakerModeController.modeLiveData.value)
        controller.pause().stop().destroy()
    }

    @Test
    fun pluggedHeadsetChangesTheShownMode() {
        PrefUtil.putInt(RuntimeEnvironment.getApplication(), "speaker_state", 2)
        val controller = launchList()
        val speaker = ViewModelProvider(controller.get())[PlayerViewModel::class.java].speakerModeController
        // Waits for the stored mode to load before the broadcast, so the change to 3 comes from
        // the headset and not from the initial load.
        waitFor { speaker.modeLiveData.value == 2 }
        // A state extra of 1 reports a headset plugged in.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        // The earpiece choice with a headset on, and the switch disabled while it is.
        waitFor { speaker.modeLiveData.value == 3 }
        assertEquals(false, speaker.speakerEnabledLiveData.value)
        // Destroying the activity ends its lifecycle before the next test runs.
        controller.pause().stop().destroy()
    }
}
