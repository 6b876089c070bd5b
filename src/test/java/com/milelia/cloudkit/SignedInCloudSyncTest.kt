package com.milelia.cloudkit

import android.app.AppOpsManager
import android.os.Binder
import android.os.Looper
import app.brivezo.BriveZoManager
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.heytap.usercenter.accountsdk.AccountAgent
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.StorageManager
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import server.cloud.CloudServer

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
    }

    protected fun waitUntil(seconds: Int, condition: () -> Boolean) {
        // The worker thread's delayed messages wait for the (paused) clock, so time moves on too.
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue("condition not reached", condition())
    }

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
}
