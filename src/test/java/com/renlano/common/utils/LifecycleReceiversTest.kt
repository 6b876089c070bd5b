/*
 * Each test builds an owner that is already CREATED and constructs a helper with a callback. It
 * then sends the broadcast, idles the main looper so the receiver runs, and checks what the
 * callback received. Last, it moves the owner to DESTROYED, so the helper's receiver does not stay
 * registered into the next test.
 */
package com.renlano.common.utils

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.renlano.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The helpers that hold a broadcast receiver for an owner's life, built for an owner that is
 * already created: they register at once, pass the broadcast on and unregister when it ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LifecycleReceiversTest {

    private class Owner : LifecycleOwner {
        /**
         * The registry is set to CREATED at construction, so a helper built right after sees a
         * created owner.
         */
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }
        override val lifecycle: Lifecycle get() = registry
    }

    @Test
    fun homeKeyReachesHelperOfCreatedOwner() {
        val owner = Owner()
        var reason: String? = null
        HomeWatchUtils(owner) { reason = it }

        // Sent with a receiver permission as the second argument, and with the home-key value
        // under the extra "reason".
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            .putExtra("reason", HomeWatchUtils.SYSTEM_HOME_KEY), "oppo.permission.OPPO_COMPONENT_SAFE")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeWatchUtils.SYSTEM_HOME_KEY, reason)
        // Ending the owner's life lets the helper unregister its receiver.
        owner.registry.currentState = Lifecycle.State.DESTROYED
    }

    @Test
    fun timeChangeReachesHelperOfCreatedOwner() {
        val owner = Owner()
        var action: String? = null
        TimeSetUtils(owner) { action = it }

        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_TIME_CHANGED, action)
        owner.registry.currentState = Lifecycle.State.DESTROYED
    }
}
