/*
 * Two separate checks. First, PhotoViewerActivity is built with PhotoViewerLauncher.pendingConfig
 * cleared. Second, a bare PhotoView gets hand-built MotionEvents. The view is laid out at 1000 ×
 * 1000 with a 100 × 50 bitmap. Two fingers go down at x 400 and 600 on the line y 500 and move
 * apart symmetrically. The bitmap's centre is then mapped through imageMatrix.
 */
package com.zennevel.ui

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import com.zennevel.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import photoviewer.PhotoViewerLauncher

@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class PhotoViewerActivityTest {

    /** Recreated by the system after the process died, the viewer has no pictures and closes itself. */
    @Test
    fun viewerWithoutPendingPicturesFinishesAtOnce() {
        // pendingConfig is static, so it is cleared in case another test left a config behind.
        PhotoViewerLauncher.pendingConfig = null
        val viewer = Robolectric.buildActivity(PhotoViewerActivity::class.java).setup().get()
        assertTrue(viewer.isFinishing)
    }

    /** Two fingers spread about the middle of a fitted picture zoom it there: its middle stays put. */
    @Test
    fun pinchZoomsTheFittedPictureInPlace() {
        val view = PhotoView(RuntimeEnvironment.getApplication())
        // A 100 × 50 bitmap in a 1000 × 1000 view. Any centred fit puts its middle (50, 25) at
        // (500, 500).
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888))
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        view.measure(exactly, exactly)
        view.layout(0, 0, 1000, 1000)
        // Builds one event with a pointer per x value. Pointer ids equal their index, and every
        // finger sits at y 500.
        fun touch(action: Int, vararg xs: Float) {
            val props = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 500f; pressure = 1f; size = 1f } }
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 400f)
        // The second finger's index, 1, is shifted into the action bits, as a multi-touch
        // POINTER_DOWN requires.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400f, 600f)
        // The moves place the fingers at (350, 650), (300, 700) and (250, 750). The span grows
        // 200, 300, 400, 500 while the focal point stays at x 500.
        for (x in listOf(350f, 300f, 250f)) touch(MotionEvent.ACTION_MOVE, x, 1000f - x)

        assertTrue(view.isScaled())
        val middle = floatArrayOf(50f, 25f)
        view.imageMatrix.mapPoints(middle)
        // A tolerance of 1 px on each axis.
        assertEquals(500f, middle[0], 1f)
        assertEquals(500f, middle[1], 1f)
    }
}
