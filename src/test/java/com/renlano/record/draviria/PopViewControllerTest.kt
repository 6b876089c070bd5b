/*
 * Runs the record page's picture bubble end to end under Robolectric. A page is opened, and the
 * recorder service it starts is built and run. The page is then stopped while camera images are
 * inserted into the media provider, each with a taken time set relative to the moment of leaving,
 * and the page is restarted. The bubble found among the content frame's children is tapped, the
 * selection page is built from the intent the page started, and its result is handed back so the
 * loading page runs and the service's mark list grows. Because work happens on other threads, the
 * tests alternate main-looper idling with short real sleeps.
 */
package com.renlano.record.draviria

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlano.record.R
import com.renlano.record.RecorderActivity
import com.renlano.record.RecorderServiceTest
import com.renlano.record.draviria.view.PictureSelectActivity
import com.renlano.recorderservice.RecorderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The record page's picture bubble: pictures the camera took while the page was in the background
 * are recommended when it comes back, and a tap on the bubble makes them picture marks.
 */
class PopViewControllerTest : RecorderServiceTest() {

    @Before
    fun setUp() {
        // Adds image read access to the audio and storage permissions the base class grants in its
        // own @Before, which JUnit runs first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
    }

    /**
     * Polls up to 50 times, each round moving the main looper's clock 200 ms and sleeping 50 ms
     * for background threads, so it covers at most 10 s of looper time. If the condition never
     * holds it returns quietly, and the caller's assertion fails instead.
     */
    private fun idle(until: () -> Boolean) {
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (until()) return
            Thread.sleep(50)
        }
    }

    /**
     * Opens the record page as the list does, records, leaves it while camera pictures are taken at
     * the given offsets (ms) from leaving, and comes back.
     */
    private fun leaveWhileRecordingAndComeBack(offsets: List<Long>): ActivityController<RecorderActivity> {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(RecorderActivity::class.java).setup()
        val started = shadowOf(app).nextStartedService
        // Builds the service from the intent the page started, as startService in the base class
        // does, but idles only the worker looper before recording starts.
        service = Robolectric.buildService(RecorderService::class.java, started).create().startCommand(0, 1)
        shadowOf(service!!.get().processController!!.handler!!.looper).idle()
        recordFor(1)
        // Leaving is stopping the page, and left is read right after, so every offset is measured
        // from that moment.
        page.pause().stop()
        val left = System.currentTimeMillis()
        for (offset in offsets) {
            val image = File(app.cacheDir, "camera$offset.jpg")
            image.outputStream().use {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put("_data", image.path)
                put("relative_path", "DCIM/Camera/")
                put("owner_package_name", "camera")
                // The taken time is left plus the offset: 200 gives a picture 200 ms after
                // leaving, while -500 gives one taken half a second before it.
                put("datetaken", left + offset)
            })
        }
        // Two seconds pass before coming back, so both later offsets (up to 1600 ms) fall while
        // the page is away.
        recordFor(2)
        return page.restart().resume()
    }

    /**
     * A bubble is any PopViewWidget child added straight to the content frame; other children are
     * filtered out.
     */
    private fun bubbles(container: FrameLayout) =
        (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<PopViewWidget>()

    @Test
    fun picturesTakenWhileRecordingAreRecommendedAndBecomeMarks() {
        // The user leaves for the camera and takes two pictures, then comes back.
        val page = leaveWhileRecordingAndComeBack(listOf(200L, 1600L))
        val container = page.get().findViewById<FrameLayout>(android.R.id.content)
        idle { bubbles(container).isNotEmpty() }
        // Two pictures must yield one bubble showing the count 2, not one bubble per picture.
        val bubble = bubbles(container).single()
        assertEquals("2", bubble.findViewById<TextView>(R.id.tv_picture_num).text.toString())

        bubble.findViewById<View>(R.id.cl_popup_root_view).performClick()
        val selectIntent = shadowOf(page.get()).nextStartedActivityForResult.intent
        assertEquals(PictureSelectActivity::class.java.name, selectIntent.component!!.className)
        val select = Robolectric.buildActivity(PictureSelectActivity::class.java, selectIntent).setup().get()
        val grid = select.findViewById<RecyclerView>(R.id.rv_pop_pictures)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        select.findViewById<View>(R.id.btn_add).performClick()
        // The selection page's result goes back to the record page, which then starts the loading
        // page whose intent is read next.
        shadowOf(page.get()).receiveResult(selectIntent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        val loading = Robolectric.buildActivity(
            PopViewLoadingActivity::class.java, shadowOf(page.get()).nextStartedActivityForResult.intent
        ).setup()
        idle { loading.get().isFinishing }
        assertEquals(2, service!!.get().getMarkDataList().size)
    }

    /** A picture taken before the page was left is not the recording's: no bubble. */
    @Test
    fun pictureTakenBeforeLeavingIsNotRecommended() {
        val page = leaveWhileRecordingAndComeBack(listOf(-500L))
        // Three seconds of looper time give a bubble every chance to appear before asserting there
        // is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(emptyList<PopViewWidget>(), bubbles(page.get().findViewById(android.R.id.content)))
    }

    /** The loading page, turned while it copies a chosen picture, still closes once it is added. */
    @Test
    fun loadingPageTurnedWhileCopyingCloses() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "camera.jpg")
        image.outputStream().use { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val picture = PopPicture(Uri.fromFile(image), "DCIM/Camera/", "camera", 1000L, emptyList(), PopTimeSlice(0L, 0L, 0L, 0L), 1000L)
        // What the record page's bubble sets before it starts the loading page.
        var added: List<*>? = null
        // The callback records the list it gets and returns its size; the page would set both
        // callbacks itself.
        PopViewLoadingActivity.resultCallback = { added = it; it!!.size }
        PopViewLoadingActivity.cancelCallback = {}
        val loading = Robolectric.buildActivity(PopViewLoadingActivity::class.java,
            Intent(app, PopViewLoadingActivity::class.java).putParcelableArrayListExtra("key_pop_picture_result", arrayListOf(picture))
        ).setup()
        // The callbacks are set on the class rather than on the instance, so the page that
        // recreate builds mid-copy still reaches them.
        loading.recreate()
        idle { loading.get().isFinishing }
        assertEquals(1, added?.size)
        assertTrue(loading.get().isFinishing)
    }
}
