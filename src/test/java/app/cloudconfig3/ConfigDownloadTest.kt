package app.cloudconfig3

import android.os.Looper
import app.env.CloudConfig2
import observable.Scheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.cloudconfig.ConfigServer
import java.security.KeyPairGenerator

/**
 * The engine asks the config server (a stand-in on 127.0.0.1, whose key the app verifies with) whether
 * the recorder config has a new version and downloads it: its isSupportWpsExport 0 turns Word export
 * off. The engine is one per process, so each case has its own class.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RecorderConfigCheck {
    protected val server = ConfigServer()

    @After
    fun tearDown() = server.stop()

    protected fun checkTheRecorderConfig() {
        server.publish("recorder_convert_config", 3, """{"isSupportWpsExport":0}""")
        val io = QueueExecutor()
        Scheduler.ioExecutor = io

        CloudConfigBootstrap.initCloudConfig()
        io.drain()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("recorder_convert_config"), server.requests.flatMap { r -> r.item_list.map { it.config_code } })
        assertEquals(listOf("recorder_convert_config"), server.downloads.toList())
    }

}

class ConfigDownloadTest : RecorderConfigCheck() {
    @Test
    fun theServersSignedConfigIsUsed() {
        checkTheRecorderConfig()

        assertFalse(CloudConfigBootstrap.supportWpsExport)
    }
}

/** A file signed with another key than the one the app verifies with is refused (-101): the setting keeps its value. */
class RefusedConfigDownloadTest : RecorderConfigCheck() {
    @Test
    fun aFileSignedWithAnotherKeyIsRefused() {
        val another = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair().public
        System.setProperty(ConfigServer.KEY_PROPERTY, another.encoded.joinToString("") { "%02x".format(it) })
        checkTheRecorderConfig()

        val entry = CloudConfig2.instances().values.first().get()!!.getConfigEntity("recorder_convert_config")
        assertEquals(-101, entry.errorCode)
        assertTrue(CloudConfigBootstrap.supportWpsExport)
    }
}
