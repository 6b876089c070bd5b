/*
 * Uploads a 1,300,000-byte file through CloudIOManager.transferFile on top of the base class's
 * signed-in setup, checks that the server received parts 1 to 3 and that they rebuild the same
 * bytes, then downloads the file by the cloud id the upload left and compares the copy it cached.
 * The transfer helper turns the listener callback into a blocking return value, so the upload and
 * the download run one after the other.
 */
package com.heytap.cloudkit.libsync.io

import android.net.Uri
import android.os.Environment
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.heytap.cloudkit.libsync.service.CloudIOFile
import com.milelia.cloudkit.SignedInCloudSyncTest
import com.renlano.base.utils.MD5Utils
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/** A recording's file goes up through the SDK's transfer entry and comes back from the server stand-in. */
class CloudFileTransferTest : SignedInCloudSyncTest() {

    /**
     * Progress callbacks are ignored. If onFinish has not reported within 30 s of app and real
     * time, the assertion inside waitUntil fails, so the result is never null when it is returned.
     */
    private fun transfer(file: CloudIOFile): CloudKitError {
        var result: CloudKitError? = null
        CloudIOManager.transferFile(file, CloudDataType.PRIVATE, object : CloudIOFileListener {
            override fun onProgress(file: CloudIOFile, type: CloudDataType, progress: Double) {}
            override fun onFinish(file: CloudIOFile, type: CloudDataType, error: CloudKitError) {
                result = error
            }
        })
        waitUntil(30) { result != null }
        return result!!
    }

    @Test
    fun largeRecordingGoesUpInSlicesAndComesBackByteForByte() {
        // A phone with its shared storage mounted and room on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // StatFs for the external directory reports 1,000,000 blocks with 500,000 free and
        // available, so the storage looks roomy.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000)
        turnSyncOn()
        // As the app does before its first sync (SyncTriggerManager): requests allowed.
        CloudSyncManager.getInstance().setEnableCtaRequest(true)
        val app = RuntimeEnvironment.getApplication()
        // Above the server's 1 MiB small-file threshold: three slices of its 512 KiB rule.
        val bytes = ByteArray(1_300_000) { (it * 31 % 251).toByte() }
        val source = File(app.filesDir, "Standard-1.mp3").apply { writeBytes(bytes) }
        // One MD5 of the source goes into both the upload and the download descriptor.
        val md5 = MD5Utils.getMD5(source)

        val upload = CloudIOFile.createUploadFile("recordData", "recordData", Uri.fromFile(source).toString(), md5)
        val sent = transfer(upload)
        assertTrue("$sent", sent.isSuccess)
        // Sorted, so the check holds in whatever order the parts arrived.
        assertEquals(listOf(1, 2, 3), SignedInCloudSyncTest.server.files.receivedParts.sorted())
        // upload.cloudId is read only after the transfer, as the key under which the server stored
        // the bytes.
        assertArrayEquals(bytes, SignedInCloudSyncTest.server.files.stored.getValue(upload.cloudId).bytes)

        val target = File(app.filesDir, "restored/Standard-1.mp3")
        val download = CloudIOFile.createDownloadFile("record-1", "recordData", "recordData", md5, upload.cloudId, target.path)
        val received = transfer(download)
        assertTrue("$received", received.isSuccess)
        // The bytes are read from the descriptor's cacheUri, not from target.
        assertArrayEquals(bytes, File(Uri.parse(download.cacheUri).path!!).readBytes())
    }
}
