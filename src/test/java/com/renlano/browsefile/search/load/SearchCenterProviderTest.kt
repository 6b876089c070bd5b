package com.renlano.browsefile.search.load

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The system search index reads the recordings through this provider; only the index host's
 * package may ask.
 */
@RunWith(RobolectricTestRunner::class)
class SearchCenterProviderTest {
    private val authority = "com.oplus.soundrecorder.searchcenter.provider"

    @Test
    fun indexHostGetsResourceVersions() {
        val provider = Robolectric.setupContentProvider(SearchCenterProvider::class.java, authority)
        shadowOf(provider).setCallingPackage("com.oplus.dmp")
        val versions = provider.call(authority, "getResourceVersionList", null, null)!!
            .getIntegerArrayList("resourceVersionList")!!
        assertTrue(versions.isNotEmpty())
    }

    @Test
    fun otherCallersAreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val provider = Robolectric.setupContentProvider(SearchCenterProvider::class.java, authority)
        shadowOf(provider).setCallingPackage("com.example.other")
        val refused = runCatching { provider.call(authority, "getResourceVersionList", null, null) }
        assertEquals("package name not match", refused.exceptionOrNull()?.message)
    }
}
