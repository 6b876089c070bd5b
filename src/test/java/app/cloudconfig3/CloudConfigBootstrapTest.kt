package app.cloudconfig3

import android.os.Looper
import app.env.CloudConfig2
import java.io.File
import observable.Scheduler
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The recorder's cloud config: started as the playback text tab starts it, the engine loads the
 * recorder config it already keeps on the device, and its isSupportWpsExport 0 turns Word export
 * off. With no config server set, nothing is requested.
 */
@RunWith(RobolectricTestRunner::class)
class CloudConfigBootstrapTest {

    @Test
    fun keptRecorderConfigTurnsWordExportOff() {
        val io = QueueExecutor()
        Scheduler.ioExecutor = io

        CloudConfigBootstrap.initCloudConfig()
        val config = CloudConfig2.instances().values.first().get()!!
        File(config.configManager.getConfigPath("recorder_convert_config", 1, 2))
            .writeText("""{"isSupportWpsExport":0}""")
        assertTrue(CloudConfigBootstrap.supportWpsExport)

        io.drain()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(CloudConfigBootstrap.supportWpsExport)
    }
}
