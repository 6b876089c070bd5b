package com.milelia.cloudkit.push

import android.content.Intent
import com.heytap.msp.push.service.DataMessageCallbackService
import com.milelia.cloudkit.SignedInCloudSyncTest.Companion.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import recordlog2.RecordLogFacade
import java.io.File
import java.util.zip.ZipFile

/**
 * A log pull request pushed by the cloud (enable_log_upload, for the app's package) reaches the push
 * service: the log SDK the app's start set up packs the app's log files of the window for upload.
 */
@RunWith(RobolectricTestRunner::class)
class LogUploadPushTest {

    @Test
    fun aPushedLogPullPacksTheAppsLog() {
        val app = RuntimeEnvironment.getApplication()
        // The app's start sets up its loggers on a background thread.
        waitUntil(10) { RecordLogFacade.recorder.logger != null }
        val request = """{"traceId":"7","beginTime":"0","endTime":"${Long.MAX_VALUE}","force":"0","tracePkg":"${app.packageName}"}"""
        val intent = Intent(app, CloudPushService::class.java)
            .putExtra(DataMessageCallbackService.EXTRA_CONTENT, """{"action":"enable_log_upload","content":$request}""")
        Robolectric.buildService(CloudPushService::class.java, intent).create().startCommand(0, 1)

        // The SDK writes the app's version into the log and flushes it (20 s of waits) before packing.
        val logs = File(app.externalCacheDir ?: app.cacheDir, "NewSoundRecorder/Log")
        var zip: File? = null
        // The zip shows while it is written; it opens once its directory, written last, is in.
        waitUntil(40) {
            zip = logs.walk().firstOrNull { it.name == "recordlog_retrieve_7.zip" && runCatching { ZipFile(it).close() }.isSuccess }
            zip != null
        }
        val texts = ZipFile(zip!!).use { z -> z.entries().toList().map { z.getInputStream(it).reader().readText() } }
        assertTrue(texts.any { it.contains("RecorderAppVersionName") })
    }
}
