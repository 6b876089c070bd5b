/*
 * Builds an AppCompatActivity with the app theme, places a MarkListAdapter inside a RecyclerView
 * as its content and shows one mark. Each test then opens that mark's menu and confirms the
 * resulting dialog. It checks that the page's listener receives the very same MarkDataBean and,
 * for a rename, the new name. The main looper is idled after each step that posts work.
 */
package app.markList

import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renlano.common.databean.markdata.MarkDataBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The marks list of the playback page: a mark's menu renames it through the rename dialog and
 * deletes it through the delete dialog, each reaching the page's listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class MarkListAdapterTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var adapter: MarkListAdapter
    private lateinit var list: RecyclerView
    private val mark = MarkDataBean(3000L).apply { markText = "Intro" }

    @Before
    fun showMarks() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the created but not yet set-up activity, before setup drives it
        // through its lifecycle.
        controller.get().setTheme(com.coloros.soundrecorder.R.style.AppTheme)
        activity = controller.setup().get()
        adapter = MarkListAdapter(activity, false, false, true, false)
        list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)
        adapter.setData(listOf(mark), null)
        idle()
        // The list is measured and laid out by hand at 1000 by 1000 pixels, so that row 0 is bound
        // and its view holder can be found.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
    }

    /** Opens the mark's menu and picks the item at [position] (0 rename, 1 delete). */
    private fun pickMenuItem(position: Int) {
        // Position 0 is the only mark. The row must show its text before its more button is
        // clicked.
        val holder = list.findViewHolderForAdapterPosition(0) as MarkListAdapter.MarkViewHolder
        assertEquals("Intro", holder.descriptionText.text.toString())
        holder.moreButton.performClick()
        // The popup's content is a ListView of menu entries. Clicking by position goes through
        // that list's item click handling.
        val items = adapter.popupWindow!!.contentView as ListView
        // The menu ignores a pick within 300 ms (wall clock) of the click that opened it.
        Thread.sleep(310)
        items.performItemClick(null, position, position.toLong())
        idle()
    }

    @Test
    fun renamesMarkFromItsMenu() {
        var renamed: Pair<MarkDataBean, String>? = null
        adapter.renameListener = object : MarkListAdapter.RenameListener {
            override fun onRename(list: MarkDataBean, newName: String) {
                renamed = list to newName
            }
        }
        pickMenuItem(0)
        // The rename dialog exists only once the menu pick has gone through, and it starts out
        // holding the mark's current text.
        val dialog = adapter.renameDialog!!
        assertEquals("Intro", dialog.editText!!.text.toString())
        dialog.editText!!.setText("Chorus")
        // The positive button confirms the rename, using the text now in the edit field.
        dialog.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertSame(mark, renamed!!.first)
        assertEquals("Chorus", renamed!!.second)
    }

    @Test
    fun deletesMarkFromItsMenu() {
        var deleted: MarkDataBean? = null
        adapter.deleteListener = object : MarkListAdapter.DeleteListener {
            override fun onDelete(list: MarkDataBean) {
                deleted = list
            }
        }
        pickMenuItem(1)
        // In this delete dialog, deletion is confirmed with the neutral button.
        adapter.deleteDialog!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertSame(mark, deleted)
    }

    /**
     * Runs every task posted to the main looper, including dialog and popup work, before the next
     * check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
