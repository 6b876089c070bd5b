/*
 * Creates the record state provider under its authority and calls its record-state method twice.
 * The first call comes as the assistant's package and must give record_state -1 in the result
 * bundle; the second comes from another package and must throw.
 */
package oplus.multimedia.soundrecorder

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecorderStateProviderTest {

    /**
     * The voice assistant reads the record state (-1: no recording); any other caller is refused.
     */
    @Test
    fun onlyTheAssistantReadsTheRecordState() {
        val provider = Robolectric.buildContentProvider(RecorderStateProvider::class.java)
            .create("com.coloros.soundrecorder.RecorderStateProvider").get()

        // The shadow sets what getCallingPackage reports for the calls that follow.
        shadowOf(provider).setCallingPackage(RecorderStateProvider.SPEECH_ASSIST_PKG_NAME)
        val state = provider.call(RecorderStateProvider.METHOD_RECORD_STATE, null, null)
        assertEquals(-1, state!!.getInt("record_state"))

        shadowOf(provider).setCallingPackage("com.example.other")
        assertThrows(RuntimeException::class.java) {
            provider.call(RecorderStateProvider.METHOD_RECORD_STATE, null, null)
        }
    }
}
