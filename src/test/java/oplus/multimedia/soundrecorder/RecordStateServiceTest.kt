/*
 * Builds the record state service under Robolectric and wraps the binder from onBind in the
 * generated AIDL proxy. It then calls queryStatus before and after the component permission is
 * granted to the test application.
 */
package oplus.multimedia.soundrecorder

import android.content.Intent
import com.renlano.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RecordStateServiceTest {

    /**
     * Another app binds the record state service: without the component permission it is refused;
     * with it, it reads the state (0: no recording).
     */
    @Test
    fun remoteStatusNeedsThePermission() {
        val service = Robolectric.buildService(RecordStateService::class.java).create().get()
        // The binder lives in the test's own process, so the calls below run in-process. The
        // permission granted on the application is what the service's check then sees.
        val binder = ISoundRecordInterface.Stub.asInterface(service.onBind(Intent()))

        assertThrows(SecurityException::class.java) { binder.queryStatus() }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("oplus.permission.OPLUS_COMPONENT_SAFE")
        assertEquals(0, binder.queryStatus().currentRecordState)
    }
}
