/*
 * Checks the CloudSync facade twice: once with no component registered under "CloudSync", and once
 * with FakeCloudSyncComponent registered in ClassRegistry. The fake's ConfigKey annotations name
 * the actions the facade calls. Its counters are plain object state, so the test resets them
 * before use, and tearDown removes the registration so the next test starts with nothing
 * registered.
 */
package app.cloud2

import android.app.Application
import android.content.Context
import app.mimelia.ConfigKey
import app.router.registry.ClassRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A cloud sync component that keeps its switch in memory, registered in place of the real one. */
object FakeCloudSyncComponent {
    /**
     * Starts at 2, so a query made before any set can be told apart from the 0 the facade answers
     * when no component is present.
     */
    var switchType = 2
    var backups = 0

    @ConfigKey("action_region_support_cloud")
    fun isSupportCloudArea(): Boolean = true

    @ConfigKey("action_query_cloud_switch_state")
    fun queryCloudSwitchState(needRefresh: Boolean): Int = switchType

    @ConfigKey("action_set_sync_switch")
    fun setSyncSwitch(switchType: Int, isOn: Boolean): Boolean {
        // Keeps the type it is given and ignores isOn. The next query returns this type.
        this.switchType = switchType
        return true
    }

    @ConfigKey("TRIG_BACK_UP")
    fun trigBackupNow(context: Context) {
        backups++
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudSyncTest {

    @After
    fun tearDown() {
        ClassRegistry.componentClasses.remove("CloudSync")
    }

    @Test
    fun withoutTheCloudComponentEveryCallAnswersOff() {
        val context = RuntimeEnvironment.getApplication()

        // With nothing registered, both support checks are false, the switch state is 0 and
        // setting fails. triggerBackUp only has to return without throwing.
        assertFalse(cloudsync.CloudSyncApi.isSupported())
        assertFalse(brivezo.BriveZoApi.isSupported())
        assertFalse(CloudSync.isRegionSupportCloud())
        assertEquals(0, CloudSync.querySwitchState(false))
        assertFalse(CloudSync.setSyncSwitch(false))
        CloudSync.triggerBackUp(context)
    }

    @Test
    fun callsReachTheRegisteredCloudComponent() {
        ClassRegistry.register("CloudSync", FakeCloudSyncComponent::class.java)
        FakeCloudSyncComponent.switchType = 2
        FakeCloudSyncComponent.backups = 0

        assertTrue(cloudsync.CloudSyncApi.isSupported())
        assertTrue(CloudSync.isRegionSupportCloud())
        assertEquals(2, CloudSync.querySwitchState(false))
        assertTrue(CloudSync.setSyncSwitch(false))
        // The query answered 2 before the set and 0 after it, which shows that
        // setSyncSwitch(false) handed the component switch type 0.
        assertEquals(0, CloudSync.querySwitchState(true))
        CloudSync.triggerBackUp(RuntimeEnvironment.getApplication())
        // The one triggerBackUp call above reached the fake exactly once.
        assertEquals(1, FakeCloudSyncComponent.backups)
    }
}
