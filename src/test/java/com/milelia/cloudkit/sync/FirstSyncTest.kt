package com.milelia.cloudkit.sync

import com.milelia.cloudkit.SignedInCloudSyncTest
import com.milelia.cloudkit.SyncTriggerManager
import com.renlano.browsefile.insertRecording
import com.renlano.browsefile.prepareMediaStore
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import stitch.StitchManager
import java.time.Duration

/**
 * The first sync after sync is turned on (its own JVM, so nothing is bound yet) starts the SDK's sync service and
 * asks it at once, while the main thread, which delivers the binding, is busy: the call waits for the binding.
 */
class FirstSyncTest : SignedInCloudSyncTest() {

    @Test
    fun theFirstSyncWaitsForTheSyncServiceBinding() {
        prepareMediaStore()
        turnSyncOn()
        bindSyncService()
        insertRecording("Lecture.mp3", "Music/Recordings/Standard Recordings/")
        StitchManager.execute<Any>("RecordMediaCompareAction", "do_media_comapare", false, -1)
        SyncTriggerManager.getInstance(RuntimeEnvironment.getApplication()).trigRecoveryNow(true)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        Thread.sleep(1000)

        waitUntil(20) { server.records.all().any { it.get("fields").asString.contains("Standard Recordings/Lecture.mp3") } }
    }
}
