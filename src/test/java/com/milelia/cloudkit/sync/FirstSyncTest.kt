package com.milelia.cloudkit.sync

import com.milelia.cloudkit.SignedInCloudSyncTest
import com.renlano.browsefile.prepareMediaStore
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock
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
        syncANewRecording()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        Thread.sleep(1000)

        waitUntil(20) { server.records.all().any { it.get("fields").asString.contains("Standard Recordings/Lecture.mp3") } }
    }
}
