/*
 * Builds four PopPicture extras and one existing mark into an Intent and launches
 * PictureSelectActivity with Robolectric. It then taps grid cells and reads the screen's state
 * back from four places: each cell's alpha, the Add button's enabled flag, the latest toast and
 * the result Intent. Every tap is followed by idling the main looper, so adapter updates posted by
 * the click land before the next assertion. The steps depend on their order: cell 1 is dimmed only
 * because cell 0 was picked first.
 */
package com.renlano.record.draviria.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.renlano.base.BaseApplication
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.record.R
import com.renlano.record.draviria.PopPicture
import com.renlano.record.draviria.PopTimeSlice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The screen that picks which recommended pictures become marks, opened as the record page's
 * bubble opens it: pictures less than a second apart exclude each other, a picture at an existing
 * mark's time can't be picked, and Add hands back the picked ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PictureSelectActivityTest {

    /**
     * Both the Uri's last segment and the final constructor argument come from recordTime, so no
     * two pictures built here share a Uri. The time slice is all zeros.
     */
    private fun picture(recordTime: Long): PopPicture {
        val slice = PopTimeSlice(0L, 0L, 0L, 0L)
        return PopPicture(Uri.parse("content://media/external/images/media/$recordTime"), "DCIM/Camera/", "camera",
            recordTime, emptyList(), slice, recordTime)
    }

    @Test
    fun picksPicturesThatDoNotClash() {
        // The times are chosen so that each rule fires once. 1000 and 1500 are 500 ms apart and
        // exclude each other, 5000 is clear of both, and 9000 is 200 ms from the mark at 9200.
        val pictures = arrayListOf(picture(1000L), picture(1500L), picture(5000L), picture(9000L))
        // The keys "marks" and "popPictures" are the ones the activity reads; the result Intent
        // hands the picks back under "popPictures" too.
        val intent = Intent(RuntimeEnvironment.getApplication(), PictureSelectActivity::class.java)
            .putParcelableArrayListExtra("marks", arrayListOf(MarkDataBean(9200L, 1)))
            .putParcelableArrayListExtra("popPictures", pictures)
        // setup() drives create, start and resume, so the RecyclerView is laid out and its holders
        // are bound before any cell is looked up.
        val activity = Robolectric.buildActivity(PictureSelectActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_pop_pictures)
        // Throws if the holder at position i isn't bound, because of the !!.
        fun cell(i: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView
        fun press(i: Int) {
            cell(i).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        val add = activity.findViewById<android.view.View>(R.id.btn_add)
        // Add starts disabled while nothing is picked.
        assertFalse(add.isEnabled)
        // An alpha of 0.2 marks a picture that can't be picked. The float is compared exactly, so
        // the adapter must set 0.2F itself.
        assertEquals(0.2F, cell(3).alpha)

        press(0)
        // Once 1000 is picked, 1500 is less than a second away and is dimmed.
        assertEquals(0.2F, cell(1).alpha)
        press(1)
        // Tapping a dimmed cell only shows the duplicate toast; it does not pick the picture.
        assertEquals(activity.getString(R.string.photo_mark_recommend_duplicate), ShadowToast.getTextOfLatestToast())
        press(2)
        // 5000 is 4 s from 1000, so it can be picked, and Add is now enabled.
        assertTrue(add.isEnabled)
        add.performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getParcelableArrayListExtra<PopPicture>("popPictures")!!
        // Only the accepted picks come back, in the order 1000 then 5000; 1500 was refused.
        assertEquals(listOf(1000L, 5000L), picked.map { it.recordTime })
        assertTrue(activity.isFinishing)
    }
}
