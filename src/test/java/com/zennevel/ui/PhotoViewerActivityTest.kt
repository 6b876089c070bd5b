package com.zennevel.ui

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import photoviewer.PhotoViewerLauncher

@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class PhotoViewerActivityTest {

    /** Recreated by the system after the process died, the viewer has no pictures and closes itself. */
    @Test
    fun viewerWithoutPendingPicturesFinishesAtOnce() {
        PhotoViewerLauncher.pendingConfig = null
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java).setup().get()
        assertTrue(viewer.isFinishing)
    }
}
