package com.milelia.cloudkit

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Environment
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import app.brivezo.BriveZoInfo
import app.brivezo.BriveZoManager
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.cloudkit.libsync.service.CloudSyncService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.StorageManager
import com.renlano.base.utils.AddonAdapterCompatUtil
import com.renlano.browsefile.insertRecording
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import server.cloud.CloudServer
import stitch.StitchManager

/**
 * The cloud server stand-in runs for the class (started before the application, so its cloud config
 * takes the server's settings); [turnSyncOn] signs in and turns sync on as the list sees it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SignedInCloudSyncTest {

    companion object {
        lateinit var server: CloudServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = CloudServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }

        /** Waits up to [seconds] of app time (and as much real time) for [condition]. */
        fun waitUntil(seconds: Int, condition: () -> Boolean) {
            // The worker thread's delayed messages wait for the (paused) clock, so time moves on too.
            repeat(seconds * 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (condition()) return
                Thread.sleep(50)
            }
            assertTrue("condition not reached", condition())
        }
    }

    /**
     * Every cloud status the list is given, in order. A worker thread posts them (LiveData.postValue);
     * here each post is delivered at once on the posting thread, so a status that the next one follows
     * before the main thread runs (a sync that fails at once) is still seen.
     */
    protected fun cloudStatusesGiven(): List<BriveZoInfo?> {
        val given = CopyOnWriteArrayList<BriveZoInfo?>()
        val delivering = ThreadLocal<Boolean>()
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = DefaultTaskExecutor().executeOnDiskIO(runnable)
            override fun postToMainThread(runnable: Runnable) {
                delivering.set(true)
                try { runnable.run() } finally { delivering.set(false) }
            }
            override fun isMainThread() = Looper.getMainLooper().isCurrentThread || delivering.get() == true
        })
        BriveZoManager.getCloudSyncStatus()!!.observeForever { given.add(it) }
        return given
    }

    @After
    fun deliverPostsOnTheMainThreadAgain() = ArchTaskExecutor.getInstance().setDelegate(null)

    protected fun signIn() {
        AccountAgent.signIn("2086100", "token-1")
    }

    /** Signed in, all-files access (as the system grants it to the app's uid) and the statement agreed. */
    protected fun signInWithFileAccess() {
        val app = RuntimeEnvironment.getApplication()
        signIn()
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Binder.getCallingUid(), app.packageName, AppOpsManager.MODE_ALLOWED
        )
        StorageManager.setIntPref(app, "first_apply_statement_dialog", 2)
    }

    /** Signed in with file access, sync on over all networks, the list's cloud state read. */
    protected fun turnSyncOn() {
        signInWithFileAccess()
        assertTrue(CloudSyncManager.getInstance().setSyncSwitch(SwitchState.OPEN_ALL).isSuccess)
        // As the list does when it opens.
        BriveZoManager.initCloudState()
        waitUntil(5) { TipStatusManager.isCloudOn() }
    }

    /** A new recording, Standard Recordings/Lecture.mp3, in the media store: the list takes it in, then the app starts a sync. */
    protected fun syncANewRecording(bytes: ByteArray = ByteArray(2048), durationMs: Long = 5000L) {
        insertRecording("Lecture.mp3", "Music/Recordings/Standard Recordings/", bytes, durationMs)
        StitchManager.execute<Any>("RecordMediaCompareAction", "do_media_comapare", false, -1)
        SyncTriggerManager.getInstance(RuntimeEnvironment.getApplication()).trigRecoveryNow(true)
    }

    /**
     * The SDK's sync service answers the app's bind (the intent allows network requests, as SyncTriggerManager
     * asks), and the phone's storage has room (a sync needs 300 MB free).
     */
    protected fun bindSyncService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent().setComponent(ComponentName(app, CloudSyncService::class.java))
            .putExtra(CloudSyncService.BUNDLE_KEY_ENABLE_NET_REQUEST, true)
        val service = Robolectric.buildService(CloudSyncService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(AddonAdapterCompatUtil.getInternalSdDirectory(app), 1_000_000, 500_000, 500_000)
    }
}
