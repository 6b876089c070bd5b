package com.renlano.base.utils

import com.renlano.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The device ids as the application reads them at start (BaseApplication's start-up thread): with
 * no id provider app on the device, the provider ids stay empty and only the backup id is made.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class OpenIdUtilsTest {

    @Test
    fun withoutAnIdProviderOnlyTheBackupIdIsMade() {
        val deadline = System.currentTimeMillis() + 10_000
        while (OpenIdUtils.INSTANCE.uuid.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }

        assertTrue(OpenIdUtils.INSTANCE.uuid.matches(Regex("[0-9a-f-]{36}")))
        assertEquals("", OpenIdUtils.INSTANCE.duid)
        assertEquals("", OpenIdUtils.INSTANCE.guid)
        assertEquals("", OpenIdUtils.INSTANCE.ouid)
    }
}
