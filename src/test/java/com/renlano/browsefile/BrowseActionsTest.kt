/*
 * Drives the recordings list end to end. Before each test, placeRecordings clears process-wide
 * state and puts two recordings with different modification times into MediaStore. It then opens
 * BrowseFile as a launcher start and waits until both names show. closeList tears the activity
 * down afterwards. Tests act through the BrowseFragment tagged left, its options menu, bottom
 * navigation and rows. They then poll the view tree, MediaStore, the player view model or
 * Robolectric's shadows for the result. The helpers share the controller and activity fields,
 * which the rotation test replaces after recreate.
 */
package com.renlano.browsefile

import accessibility.FastPlayHelper
import accessibility.RecordItem
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import browse.BrowseFragment
import browse.anim.PlayerViewModel
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import com.renlano.common.db.MediaDBUtils
import com.renlano.base.utils.ClickUtils
import app.notification.NotificationBridge

/**
 * The list's jobs on recordings placed in MediaStore, each from the list screen BrowseFile opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renlano.base.BaseApplication::class)
class BrowseActionsTest {

    /**
     * Set in placeRecordings; closeList and the lifecycle tests drive it.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<BrowseFile>
    /**
     * Read again from the controller after recreate, because the old instance is destroyed.
     */
    private lateinit var activity: BrowseFile

    /** The process-wide activity list forgets the list screen, as when it is closed. */
    @org.junit.After
    fun closeList() {
        // Runs after every test, so whichever activity the controller holds at the end is
        // finished.
        controller.pause().stop().destroy()
    }

    @Before
    fun placeRecordings() {
        // The list keeps edit mode and selection per task in process-wide maps; each test starts
        // as a fresh process would.
        RecordItem.playingLiveDataMap.clear()
        RecordItem.pauseLiveDataMap.clear()
        RecordItem.recordLiveDataMap.clear()
        RecordItem.modeLiveDataMap.clear()
        // The quick-click guard keeps the last tap's time across tests; each test's clock starts
        // anew.
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, 0L)
        com.renlano.base.utils.ToastManager.clearToast()
        prepareMediaStore()
        // Times differ by 100 seconds so ordering is clear: Interview (300) is added later, above
        // Team meeting (200), above Call with Ann (100).
        insertRecording("Team meeting.mp3", "Music/Recordings/", modified = 1_700_000_200L)
        // The only recording in the Call Recordings folder, so the call filter is expected to keep
        // just this row.
        insertRecording("Call with Ann.mp3", "Music/Recordings/Call Recordings/", modified = 1_700_000_100L)
        // A launcher intent, as from the home screen; the record button test expects launchFrom to
        // be launcher because of it.
        controller = Robolectric.buildActivity(
            BrowseFile::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup()
        activity = controller.get()
        // Rows appear only after loading finishes, so setup waits for both before any test acts.
        waitFor { shown("Team meeting") && shown("Call with Ann") }
    }

    @Test
    fun recordButtonOpensTheRecordScreen() {
        // Robolectric records the start rather than opening the recorder, so the intent is read
        // back below.
        activity.findViewById<View>(R.id.red_circle_icon).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(com.renlano.record.RecorderActivity::class.java.name, started.component!!.className)
        assertEquals("launcher", started.getStringExtra("launchFrom"))
    }

    @Test
    fun callRecordingsFilterShowsOnlyCalls() {
        // Switches the list's view type and waits until only the call recording remains.
        fragment().switchViewType(4)
        waitFor { shown("Call with Ann") && !shown("Team meeting") }
    }

    @Test
    fun editModeSelectsAndDeletesRecording() {
        val fragment = selectInEditMode("Team meeting")
        fragment.onNavigationItemSelected(fragment.bottomNavigation!!.menu.findItem(R.id.item_delete))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The delete item only opens a confirmation; the neutral button is the one that deletes.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitFor { !shown("Team meeting") && shown("Call with Ann") }
        // Counts MediaStore itself, so the row is gone from storage and not just from the view.
        assertEquals(1, count())
    }

    @Test
    fun renameInEditModeShowsNewName() {
        val fragment = selectInEditMode("Team meeting")
        fragment.onNavigationItemSelected(fragment.bottomNavigation!!.menu.findItem(R.id.item_rename))
        // Lets the rename dialog build its views before its edit field is looked up.
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<android.widget.EditText>(com.renlano.common.R.id.coui_edit)!!.setText("Weekly review")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shown("Weekly review") && !shown("Team meeting") }
    }

    @Test
    fun sendSharesSelectedRecording() {
        val fragment = selectInEditMode("Call with Ann")
        fragment.onNavigationItemSelected(fragment.bottomNavigation!!.menu.findItem(R.id.item_send))
        // Send goes through a chooser, with the actual ACTION_SEND intent wrapped in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
    }

    @Test
    fun tappingRecordingOpensItForPlayback() {
        clickRow("Call with Ann")
        // Outside edit mode a tap sets the activity-scoped PlayerViewModel's start play model
        // rather than opening a new screen.
        val model = ViewModelProvider(activity)[PlayerViewModel::class.java].startPlayModel.value
        assertNotNull(model)
        assertTrue(model!!.playPath.orEmpty().endsWith("Call with Ann.mp3"))
        // The player is shown in the right container beside the list.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_right_container).visibility)
        // Back closes the recording again and shows the list alone.
        activity.onBackPressed()
        idle()
        assertFalse(ViewModelProvider(activity)[PlayerViewModel::class.java].hasStartPlayModel())
    }

    @Test
    fun speakerItemSwitchesToEarpiece() {
        val fragment = fragment()
        val speaker = fragment.optionsMenu!!.findItem(R.id.item_speaker)
        // Moves the looper clock on one second, past the quick-click window, so the tap is not
        // dropped as a repeat of an earlier one.
        afterQuickClickWindow()
        fragment.onOptionsItemSelected(speaker)
        waitFor { !speaker.isChecked }
        // The speaker item flips the controller's mode; the toast text confirms the handset route
        // was announced.
        assertEquals(2, ViewModelProvider(activity)[PlayerViewModel::class.java].speakerModeController.modeLiveData.value)
        assertEquals(activity.getString(R.string.talk_back_handset_play), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun quickPlayPlaysAndPausesRecordingInTheList() {
        val helper = quickPlayTeamMeeting()
        afterQuickClickWindow()
        // A second tap on the same play button, again past the quick-click window, is expected to
        // pause.
        rowOf(activity.window.decorView, "Team meeting")!!.findViewById<View>(R.id.play_button).performClick()
        waitFor { helper.hasPaused() }
    }

    @Test
    fun quickPlayNotificationPausesThePlayback() {
        val app = RuntimeEnvironment.getApplication()
        val helper = quickPlayTeamMeeting()
        val manager = app.getSystemService(android.app.NotificationManager::class.java)
        waitFor { shadowOf(manager).allNotifications.isNotEmpty() }
        // The notification's play/pause button sends this broadcast with its notification id.
        val controller = helper.getPlayerViewModel()
        // Built from the helper's notification type and page 0, the same id the notification's
        // button carries.
        val notificationId = NotificationBridge.getNotificationIdByModeAndPage(controller.getNotificationType(), 0)
        // setPackage makes the broadcast explicit, so it reaches the app's own receiver.
        app.sendBroadcast(Intent("oplus.intent.action.PLAY_STATUS_CHANGED_ACTION")
            .setPackage(app.packageName).putExtra("notification_type", notificationId))
        waitFor { helper.hasPaused() }
    }

    @Test
    fun searchFindsRecordingsByName() {
        val fragment = fragment()
        fragment.onOptionsItemSelected(fragment.optionsMenu!!.findItem(R.id.item_search))
        idle()
        activity.findViewById<com.garberex.appcompat.searchview.COUISearchBar>(R.id.search_bar)
            .searchEditText.setText("meeting")
        waitFor {
            val results = visibleTexts(activity.findViewById(R.id.resultList))
            results.any { it.contains("Team meeting") } && results.none { it.contains("Call with Ann") }
        }
    }

    @Test
    fun searchWithoutMatchShowsNoResults() {
        val fragment = fragment()
        fragment.onOptionsItemSelected(fragment.optionsMenu!!.findItem(R.id.item_search))
        idle()
        activity.findViewById<com.garberex.appcompat.searchview.COUISearchBar>(R.id.search_bar)
            .searchEditText.setText("birthday")
        // The empty state shows and the result list hides, rather than an empty list showing.
        waitFor { fragment.searchFragment!!.mBinding.searchResultPanel.emptySearch.emptyContainer.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.resultList).visibility)
    }

    /** After a rotation the kept search page searches the next word, not the one before it. */
    @Test
    fun searchPageKeptOverRotationSearchesNewWord() {
        val fragment = fragment()
        fragment.onOptionsItemSelected(fragment.optionsMenu!!.findItem(R.id.item_search))
        idle()
        activity.findViewById<com.garberex.appcompat.searchview.COUISearchBar>(R.id.search_bar)
            .searchEditText.setText("meeting")
        // One result before rotating, so a stale search would still show Team meeting afterwards.
        waitFor { fragment.searchFragment!!.searchAdapter!!.itemCount == 1 }
        controller.recreate()
        activity = controller.get()
        // After recreate the search page must come back as exactly one child of the new
        // BrowseFragment; single fails on zero or two.
        val search = fragment().childFragmentManager.fragments.filterIsInstance<app.search2.SearchFragment>().single()
        search.performSearch("call")
        // displayName includes the extension, so startsWith is used rather than an exact match.
        waitFor { search.searchAdapter!!.snapshot().items.singleOrNull()?.displayName.orEmpty().startsWith("Call with Ann") }
    }

    @Test
    fun listShowsNewestRecordingFirst() {
        insertRecording("Interview.mp3", "Music/Recordings/", modified = 1_700_000_300L)
        // The recording was added after the first load, so the list is reloaded by hand.
        fragment().refreshData()
        waitFor { shown("Interview") }
        val list = activity.findViewById<ViewGroup>(R.id.mListView)
        // Children are read in layout order; the filter drops other texts such as durations,
        // leaving only the three names.
        val order = (0 until list.childCount).flatMap { visibleTexts(list.getChildAt(it)) }
            .filter { it == "Interview" || it == "Team meeting" || it == "Call with Ann" }
        assertEquals(listOf("Interview", "Team meeting", "Call with Ann"), order)
    }

    @Test
    fun longPressInEditModeDragsSelectedRecordingOut() {
        val fragment = selectInEditMode("Team meeting")
        // The media id gives the URI the drag clip is expected to carry.
        val id = fragment.mBrowseViewModel.dataLiveData.value!!.first { it.displayName == "Team meeting.mp3" }.mediaId
        // Cleared first, so any clip found afterwards comes from this long press.
        org.robolectric.shadows.ShadowWindowManagerGlobal.clearLastDragClipData()
        rowOf(activity.window.decorView, "Team meeting")!!.performLongClick()
        var clip: android.content.ClipData? = null
        // Up to 50 rounds of 100 ms looper time and a short real sleep; the clip!! below fails if
        // none came in that time.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            clip = org.robolectric.shadows.ShadowWindowManagerGlobal.getLastDragClipData()
            if (clip != null) break
            Thread.sleep(20)
        }
        assertEquals(1, clip!!.itemCount)
        assertEquals(MediaDBUtils.genUri(id), clip.getItemAt(0).uri)
    }

    /** A recording saved while the list was in the background shows when the list comes back. */
    @Test
    fun listReloadsWhenItComesBack() {
        // The list is stopped before the insert, so only coming back can make the new row appear.
        controller.pause().stop()
        insertRecording("Interview.mp3", "Music/Recordings/", modified = 1_700_000_300L)
        controller.start().resume()
        waitFor { shown("Interview") }
    }

    @Test
    fun settingsItemOpensTheSettings() {
        val fragment = fragment()
        fragment.onOptionsItemSelected(fragment.optionsMenu!!.findItem(R.id.item_setting))
        // Settings is opened for a result, so it is read from the for-result record.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(com.renlano.setting.setting.SettingRecorderActivity::class.java.name, started.intent.component!!.className)
    }

    /** Search is offered on a list with recordings; back leaves it for the list again. */
    @Test
    fun searchIsOfferedAndBackLeavesIt() {
        val fragment = fragment()
        val search = fragment.optionsMenu!!.findItem(R.id.item_search)
        assertTrue(search.isVisible)
        fragment.onOptionsItemSelected(search)
        idle()
        activity.onBackPressed()
        idle()
        // Back closes the search fragment and hides its box while the activity keeps running.
        assertEquals(null, fragment.searchFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_search_box).visibility)
        assertFalse(activity.isFinishing)
    }

    /** In edit mode the menu offers select all and cancel instead of edit and settings. */
    @Test
    fun editModeMenuOffersSelectAllAndCancel() {
        val fragment = fragment()
        val menu = fragment.optionsMenu!!
        fragment.onOptionsItemSelected(menu.findItem(R.id.item_edit))
        idle()
        assertTrue(menu.findItem(R.id.item_select_all).isVisible && menu.findItem(R.id.item_cancel).isVisible)
        // Edit and settings are hidden while in edit mode.
        assertFalse(menu.findItem(R.id.item_edit).isVisible || menu.findItem(R.id.item_setting).isVisible)
    }

    @Test
    fun pullingDownDoesNotRefreshWhileCloudSyncIsOff() {
        val bounce = activity.findViewById<com.renlano.base.refresh.BounceLayout>(R.id.bounce_layout)
        pullDown(bounce)
        idle()
        // With cloud sync off, the pull leaves the layout not refreshing.
        assertFalse(bounce.isRefreshing)
    }

    /** Taps Team meeting's play button in its row and waits until the quick player plays it. */
    private fun quickPlayTeamMeeting(): FastPlayHelper {
        val id = fragment().mBrowseViewModel.dataLiveData.value!!.first { it.displayName == "Team meeting.mp3" }.mediaId
        // Registers the recording's URI with ShadowMediaPlayer, a 5000 ms duration and no
        // preparation delay, so the quick player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(RuntimeEnvironment.getApplication(), MediaDBUtils.genUri(id)),
            ShadowMediaPlayer.MediaInfo(5000, 0)
        )
        val helper = fragment().mBrowseViewModel.fastPlayHelper
        afterQuickClickWindow()
        rowOf(activity.window.decorView, "Team meeting")!!.findViewById<View>(R.id.play_button).performClick()
        // Waits for both the right item and a playing state, since the helper can hold the item
        // before playback starts.
        waitFor { helper.playRecordItem?.mediaId == id && RecordItem().isPlayingState(helper.getPlayState()) }
        return helper
    }

    /**
     * Counts every row in external audio, with no filter.
     */
    private fun count(): Int = RuntimeEnvironment.getApplication().contentResolver
        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count }

    private fun fragment(): BrowseFragment =
        activity.supportFragmentManager.findFragmentByTag("left") as BrowseFragment

    /** Turns on the list's edit mode and selects the recording's row. */
    private fun selectInEditMode(name: String): BrowseFragment {
        val fragment = fragment()
        // After edit is turned on, a row tap selects the row instead of opening it.
        fragment.onOptionsItemSelected(fragment.optionsMenu!!.findItem(R.id.item_edit))
        clickRow(name)
        return fragment
    }

    private fun clickRow(name: String) {
        // Fails at once with the name if no row matches, rather than on a null later.
        val row = rowOf(activity.window.decorView, name) ?: error("no row for $name")
        row.performClick()
        idle()
    }

    /**
     * Matches by substring across every visible text in the window.
     */
    private fun shown(text: String) = visibleTexts(activity.window.decorView).any { it.contains(text) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps closer together than 300 ms count as one quick click and are dropped. */
    private fun afterQuickClickWindow() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
}
