package app.cloudconfig3

import android.os.Looper
import app.env.CloudConfig2
import observable.Scheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.cloudconfig.ConfigServer

/**
 * The engine asks the config server (a stand-in on 127.0.0.1) whether the recorder config has a
 * new version and downloads it; a file not signed with the app's key is refused (-101), so the
 * setting keeps its value.
 */
@RunWith(RobolectricTestRunner::class)
class ConfigDownloadTest {
    private val server = ConfigServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun unsignedDownloadIsRefused() {
        server.publish("recorder_convert_config", 3, """{"isSupportWpsExport":0}""")
        val io = QueueExecutor()
        Scheduler.ioExecutor = io

        CloudConfigBootstrap.initCloudConfig()
        io.drain()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("recorder_convert_config"), server.requests.flatMap { r -> r.item_list.map { it.config_code } })
        assertEquals(listOf("recorder_convert_config"), server.downloads.toList())
        val entry = CloudConfig2.instances().values.first().get()!!.getConfigEntity("recorder_convert_config")
        assertEquals(-101, entry.errorCode)
        assertTrue(CloudConfigBootstrap.supportWpsExport)
    }
}
