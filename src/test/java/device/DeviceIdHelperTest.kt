package device

import android.app.Application
import app.util.ProcessUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The GUID is kept per process once an id service gave it; with no id service on the device
 * it reads empty and nothing is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceIdHelperTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun guidComesFromThisProcessIdFileElseEmpty() {
        val prefs = app.getSharedPreferences(ProcessUtil.getCurrentProcessName() + "_CloudKit_StdIds", 0)
        assertEquals("", DeviceIdHelper.getGuid(app))
        assertFalse(prefs.contains("GUID"))

        prefs.edit().putString("GUID", "guid-1").commit()
        assertEquals("guid-1", DeviceIdHelper.getGuid(app))
    }
}
