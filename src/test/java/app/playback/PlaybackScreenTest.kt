/*
 * Tests for the playback page on a 20-second recording that the test inserts into MediaStore and
 * opens by tapping its row in the BrowseFile list. Each test starts from the same setup: the click
 * throttle is reset, the recording is inserted, the shadow player is told its length, and the list
 * is launched and polled until the row shows. The tests then drive the page's buttons, menus, mark
 * list, wave, notification broadcasts and settings sheet, and poll the player or view model with
 * waitFor until the effect shows. Play state 2 is the state after starting and 3 the state after
 * pausing. The top-level helpers at the end (openFromList, audioTab, clickRow) are also called by
 * PlaybackRecordingTest.
 */
package app.playback

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlano.base.utils.ClickUtils
import com.renlano.browsefile.BrowseFile
import com.renlano.browsefile.prepareMediaStore
import com.renlano.browsefile.insertRecording
import com.renlano.browsefile.rowOf
import com.renlano.browsefile.viewWithText
import com.renlano.browsefile.waitFor
import com.renlano.common.databean.StartPlayModel
import com.renlano.playback.PlaybackActivity
import com.renlano.browsefile.R
import com.renlano.common.db.MediaDBUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.util.DataSource

/**
 * The playback page on a recording placed in MediaStore by the test, opened from the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = com.renlano.base.BaseApplication::class,
    shadows = [PlaybackPlayerTest.SpeedShadowMediaPlayer::class]
)
class PlaybackScreenTest {

    private lateinit var controller: ActivityController<BrowseFile>
    private var mediaId = 0L

    @Before
    fun placeRecording() {
        // Clears the time of the last accepted tap through reflection, so a tap made by an earlier
        // test in the same process does not make the first tap here count as too soon.
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, 0L)
        val app = RuntimeEnvironment.getApplication()
        prepareMediaStore()
        val uri = insertRecording("Lecture.mp3", "Music/Recordings/", durationMs = 20000L)
        // The new row's id, taken from the end of the inserted URI, names the recording in
        // MediaDBUtils and StartPlayModel below.
        mediaId = android.content.ContentUris.parseId(uri)
        // The shadow player reports a length only for sources registered here, so the URI from
        // MediaDBUtils.genUri is given 20000 ms, the same as durationMs.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, MediaDBUtils.genUri(mediaId)), ShadowMediaPlayer.MediaInfo(20000, 0)
        )
        controller = Robolectric.buildActivity(
            BrowseFile::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup()
        // The list fills its rows asynchronously, so setup polls until the "Lecture" row exists
        // before any test taps it.
        waitFor { rowOf(controller.get().window.decorView, "Lecture") != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
    }

    @Test
    fun openFromListPlaysPausesAndStepsThreeSeconds() {
        val page = openFromList()
        val player = page.viewModel!!.player

        page.binding.controlsBinding.playButton.performClick()
        waitFor { player.playState.value == 2 }
        page.binding.controlsBinding.forwardButton.performClick()
        // The forward button steps ahead while playing, so from near 0 the position passes 3000
        // ms.
        waitFor { player.getCurrentPosition() >= 3000L }
        page.binding.controlsBinding.playButton.performClick()
        waitFor { player.playState.value == 3 }
    }

    @Test
    fun settingsPanelSetsSpeedAndRestoresDefaults() {
        val page = openFromList()
        val player = page.viewModel!!.player
        page.binding.controlsBinding.playButton.performClick()
        waitFor { player.playState.value == 2 }

        page.binding.buttonPanel.settingsButton.performClick()
        idle()
        val panel = page.bottomSheetFragment!!.dialog!!.window!!.decorView
        // SpeedShadowMediaPlayer keeps the PlaybackParams it is given, which is what lets the
        // speed be read back from the shadow player.
        clickRow(panel, "2.0x")
        waitFor { player.playerHelper!!.player!!.playbackParams.speed == 2f }
        // The settings button shows as selected while a setting differs from its default, here 2x
        // speed.
        assertTrue(page.binding.buttonPanel.settingsButton.isSelected)
        clickRow(panel, "Restore defaults")
        waitFor { player.playerHelper!!.player!!.playbackParams.speed == 1f }
        assertFalse(page.binding.buttonPanel.settingsButton.isSelected)
    }

    @Test
    fun menuRenamesShowsDetailsAndDeletesTheRecording() {
        val page = openFromList()
        // Runs the toolbar's rename action as if the menu item were picked, without opening the
        // overflow menu.
        page.binding.toolbar.menu.performIdentifierAction(com.renlano.playback.R.id.rename, 0)
        idle()
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        rename.findViewById<android.widget.EditText>(com.renlano.common.R.id.coui_edit)!!.setText("Seminar")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only the base name is typed; the page keeps the ".mp3" extension, so "Seminar" shows as
        // "Seminar.mp3".
        waitFor { page.binding.playNameText.text.toString() == "Seminar.mp3" }

        page.binding.toolbar.menu.performIdentifierAction(com.renlano.playback.R.id.detail, 0)
        idle()
        // The details sheet must already show the new name, so the rename has reached the stored
        // record.
        assertTrue(texts(page.bottomSheetDialog!!.window!!.decorView).contains("Seminar.mp3"))
        page.bottomSheetDialog!!.dismiss()

        page.binding.toolbar.menu.performIdentifierAction(com.renlano.playback.R.id.delete, 0)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // Deleting the open recording closes the page, so the fragment tagged "right" goes away.
        waitFor { controller.get().supportFragmentManager.findFragmentByTag("right") == null }
        val left = RuntimeEnvironment.getApplication().contentResolver
            .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count }
        // Only one recording was inserted in setup, so a count of 0 means the delete reached
        // MediaStore.
        assertEquals(0, left)
    }

    @Test
    fun markButtonAddsMarkThatItsMenuRenamesAndDeletes() {
        val page = openFromList()
        val vm = page.viewModel!!
        page.binding.controlsBinding.playButton.performClick()
        // Marks are added once the record's own marks are read (edit state 0): the read replaces
        // the list.
        waitFor { vm.player.playState.value == 2 && vm.markEditStateLive.value == 0 }
        // The audio tab's mark button forwards to the page's.
        audioTab(page).bottomBinding!!.layoutMark.performClick()
        val list = audioTab(page).viewBinding!!.markListView
        // Measuring and laying out the list on every poll makes the RecyclerView bind rows for its
        // latest data; one child is the single mark just added.
        waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 1000); list.childCount == 1 }
        val adapter = list.adapter as app.markList.MarkListAdapter

        pickMarkMenuItem(list, 0)
        adapter.renameDialog!!.editText!!.setText("Chorus")
        adapter.renameDialog!!.dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Polling stops once the rename is in the view model's mark list, not only in the dialog.
        waitFor { vm.markManager.marks.value!!.single().markText == "Chorus" }

        pickMarkMenuItem(list, 1)
        adapter.deleteDialog!!.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        // Both the view model's list and the adapter must be empty, so the row is gone from the
        // screen too.
        waitFor { vm.markManager.marks.value!!.isEmpty() && adapter.itemCount == 0 }
    }

    @Test
    fun pictureMarkOpensThePhotoViewerOnItsPicture() {
        val app = RuntimeEnvironment.getApplication()
        val path = java.io.File(app.filesDir, "Music/Recordings/Lecture.mp3").absolutePath
        // The app's own record row, as the recorder leaves it, keys the picture mark.
        val keyId = com.renlano.common.db.RecorderDBUtil.insertRecordData(app, ContentValues().apply { put("_data", path) })!!
            .let { android.content.ContentUris.parseId(it).toString() }
        // The picture file lives under the app's own file directory, while the mark stores only
        // the relative name "board.png".
        val picture = com.renlano.base.utils.FileUtils.getAppFile("board.png", false)
        picture.parentFile!!.mkdirs()
        picture.outputStream().use {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        // A mark at 5000 ms with a picture, stored under the record key before the page opens, so
        // the page reads it with the record's marks.
        val mark = com.renlano.common.databean.markdata.MarkDataBean(5000L).apply {
            markText = "Board"
            pictureFilePath = "board.png"
        }
        com.renlano.common.db.DraviRiaDbUtils.addDraviRia(keyId, mark)

        val list = audioTab(openFromList()).viewBinding!!.markListView
        waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 1000); list.childCount == 1 }
        val holder = list.findViewHolderForAdapterPosition(0) as app.markList.MarkListAdapter.MarkViewHolder
        holder.photoImage.performClick()

        // Robolectric records an activity start without running it, so the viewer is built below
        // from the recorded intent.
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(com.zennevel.ui.PhotoViewerActivity::class.java.name, started.component!!.className)
        val viewer = Robolectric.buildActivity(com.zennevel.ui.PhotoViewerActivity::class.java, started).setup().get()
        // Exact 1000 px specs give the viewer a real size; with the zero specs used for the mark
        // list it would have no page to load a picture into.
        val exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)
        waitFor {
            viewer.viewerView.run { measure(exactly, exactly); layout(0, 0, 1000, 1000) }
            viewer.viewerView.currentPhotoView()?.drawable != null
        }
        // The viewer's source for the shown page resolves to the same file written above, so the
        // relative "board.png" maps back to FileUtils.getAppFile.
        assertEquals(picture, photoviewer.PhotoViewerLauncher.pendingConfig!!.sourceProvider(viewer.viewerView.currentPosition))
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun draggingTheWaveSeeks() {
        val page = openFromList()
        val player = page.viewModel!!.player
        val wave = audioTab(page).viewBinding!!.waveRecyclerView
        // The wave has to be laid out and the duration known before a drag can map pixels to time.
        waitFor { player.getDuration() == 20000L && wave.width > 0 }
        // A slow drag to the left: the finger stops before it lifts, so the wave does not fling.
        val y = wave.height / 2f
        // Event times advance 100 ms per event, and the main looper is idled after each one so the
        // wave handles them in order.
        var t = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) {
            wave.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))
            t += 100
            idle()
        }
        touch(android.view.MotionEvent.ACTION_DOWN, 600f)
        // The last move repeats x = 300, so the finger ends at rest and the drag has no speed left
        // for a fling.
        for (x in listOf(560f, 500f, 400f, 300f, 300f)) touch(android.view.MotionEvent.ACTION_MOVE, x)
        // A further 1000 ms pass before the finger lifts, so the lift comes well after the last
        // motion.
        t += 1000
        touch(android.view.MotionEvent.ACTION_UP, 300f)
        // 300 px of wave to the left is several seconds on.
        waitFor { player.getCurrentPosition() > 1000L }
        // The drag seeks inside the recording and never to or past its 20000 ms end.
        assertTrue(player.getCurrentPosition() < 20000L)
    }

    @Test
    fun audioTabShowsTheMarksAndATapOnOneSeeksToIt() {
        val app = RuntimeEnvironment.getApplication()
        val path = java.io.File(app.filesDir, "Music/Recordings/Lecture.mp3").absolutePath
        val keyId = com.renlano.common.db.RecorderDBUtil.insertRecordData(app, ContentValues().apply { put("_data", path) })!!
            .let { android.content.ContentUris.parseId(it).toString() }
        // One stored mark at 8000 ms named "Chorus", the time the tap below must seek to.
        com.renlano.common.db.DraviRiaDbUtils.addDraviRia(keyId, com.renlano.common.databean.markdata.MarkDataBean(8000L).apply { markText = "Chorus" })
        // The text tab binds the app's own conversion service.
        val service = Robolectric.buildService(com.renlano.convertservice.convert.NewConvertTextService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            android.content.ComponentName(app, com.renlano.convertservice.convert.NewConvertTextService::class.java), service.onBind(Intent())
        )
        val page = openFromList()
        // Switching to the text tab and back checks that the audio tab still lists the mark after
        // it was out of view; the text tab needs the service registered above.
        page.binding.tabLayout.getTabAt(1)!!.view.performClick()
        idle()
        page.binding.tabLayout.getTabAt(0)!!.view.performClick()
        idle()
        val list = audioTab(page).viewBinding!!.markListView
        waitFor { list.measure(0, 0); list.layout(0, 0, 1000, 1000); list.childCount == 1 }
        assertTrue(texts(list).contains("Chorus"))

        (list.findViewHolderForAdapterPosition(0) as app.markList.MarkListAdapter.MarkViewHolder).rootLayout.performClick()
        // A tap on a mark's row seeks to exactly the mark's time, 8000 ms.
        waitFor { page.viewModel!!.player.getCurrentPosition() == 8000L }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun audioTabShowsTheEmptyViewForARecordingWithoutMarks() {
        val tab = audioTab(openFromList())
        waitFor { tab.viewBinding!!.emptyLayout.visibility == View.VISIBLE }
        // With no marks, the empty view replaces the list rather than showing beside it.
        assertEquals(View.GONE, tab.viewBinding!!.markListView.visibility)
    }

    /** Opens the first mark's menu and picks the item at [position] (0 rename, 1 delete). */
    private fun pickMarkMenuItem(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        // The list is laid out first so that row 0 has a view holder to find.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val holder = list.findViewHolderForAdapterPosition(0) as app.markList.MarkListAdapter.MarkViewHolder
        // Taps within 300 ms of the previous one are dropped, and so is a pick that soon after.
        Thread.sleep(310)
        holder.moreButton.performClick()
        val items = (list.adapter as app.markList.MarkListAdapter).popupWindow!!.contentView as android.widget.ListView
        Thread.sleep(310)
        items.performItemClick(null, position, position.toLong())
        idle()
    }

    /**
     * Rows show the name without extension, so "Lecture" matches the row and then "Lecture.mp3" in
     * the page title.
     */
    private fun openFromList(): PlaybackFragment = openFromList(controller.get(), "Lecture")

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun wideWindowPlaysBesideTheList() {
        val page = openFromList()
        // In a wide landscape window both containers are visible, so the list and the page show
        // side by side.
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.fl_left_container).visibility)
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.fl_right_container).visibility)
        page.binding.controlsBinding.playButton.performClick()
        waitFor { page.viewModel!!.player.playState.value == 2 }
    }

    @Test
    fun playbackActivityPlaysTheRecordItsIntentNames() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlaybackActivity::class.java)
            .putExtra(PlaybackFragment.KEY_PLAY_MODEL, StartPlayModel(mediaId, autoPlay = true))
        val activity = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.findFragmentByTag("PlaybackContainerFragment") as PlaybackFragment
        // The title is set once the record named by the intent's mediaId has loaded.
        waitFor { page.binding.playNameText.text.toString() == "Lecture.mp3" }
        page.binding.controlsBinding.playButton.performClick()
        waitFor { page.viewModel!!.player.playState.value == 2 }
        page.binding.controlsBinding.backwardButton.performClick()
        // The backward button steps back while playing, so the position falls below 3000 ms.
        waitFor { page.viewModel!!.player.getCurrentPosition() < 3000L }
        // The navigation bar's height pads the button panel.
        val bars = androidx.core.graphics.Insets.of(0, 0, 0, 48)
        // The bottom inset of 48 is given both as visible and as ignoring visibility, so the page
        // gets 48 whichever value it reads.
        androidx.core.view.ViewCompat.dispatchApplyWindowInsets(page.binding.root, androidx.core.view.WindowInsetsCompat.Builder()
            .setInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars(), bars)
            .setInsetsIgnoringVisibility(androidx.core.view.WindowInsetsCompat.Type.systemBars(), bars).build())
        // The button panel takes the bottom bar's 48 px as its bottom padding.
        assertEquals(48, page.binding.buttonPanel.root.paddingBottom)
    }

    @Test
    fun notificationPlayButtonPausesAndMarkButtonAddsMark() {
        val page = openFromList()
        val vm = page.viewModel!!
        page.binding.controlsBinding.playButton.performClick()
        waitFor { vm.player.playState.value == 2 && vm.markEditStateLive.value == 0 }
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(android.app.NotificationManager::class.java)
        waitFor { shadowOf(manager).allNotifications.isNotEmpty() }

        // The broadcast is limited to the app's own package, and notification_type carries the
        // page's notification id, so this page's receiver takes it as its notification's mark
        // button.
        app.sendBroadcast(Intent("oplus.intent.action.MARK_CHANGED_ACTION").setPackage(app.packageName)
            .putExtra("notification_type", vm.getNotificationId()))
        waitFor { vm.markManager.marks.value.orEmpty().size == 1 }
        // The same id with the play status action acts as the notification's play button and
        // pauses the page.
        app.sendBroadcast(Intent("oplus.intent.action.PLAY_STATUS_CHANGED_ACTION").setPackage(app.packageName)
            .putExtra("notification_type", vm.getNotificationId()))
        waitFor { vm.player.playState.value == 3 }
    }

    @Test
    fun skipSilenceJumpsOverASilentStretch() {
        // The silence the app found in this recording earlier: 1 s to 15 s.
        val record = MediaDBUtils.queryRecordById(mediaId)!!
        // Saving under the record's path, id and modification time makes the page find this
        // silence as already computed instead of analysing the audio.
        oplus.multimedia.soundrecorder.playback.mute.MuteCacheManager.save(
            record.data, mediaId, record.dateModied,
            listOf(oplus.multimedia.soundrecorder.playback.mute.MuteItem(1000L, 15000L))
        )
        val page = openFromList()
        val player = page.viewModel!!.player
        // The page reads the silence data in the background; the switch turns on once it is read.
        val muteState = oplus.multimedia.soundrecorder.playback.mute.MuteDataState
        waitFor { muteState.getPageMuteState(page.viewModel!!.hashCode()) == muteState.MUTE_LOAD_STATE_COMPLETED }
        page.binding.buttonPanel.settingsButton.performClick()
        idle()
        clickRow(page.bottomSheetFragment!!.dialog!!.window!!.decorView, "Skip silence")
        assertEquals(true, page.viewModel!!.isSkipMuteLive.value)
        // The sheet is closed so the play button below is tapped on the page and not under the
        // sheet.
        page.bottomSheetFragment!!.dismiss()
        page.binding.controlsBinding.playButton.performClick()
        waitFor { player.playState.value == 2 }
        // Each round advances the main looper 200 ms and sleeps 100 ms of real time: 30 rounds
        // give 6000 ms of looper time and about 3000 ms of wall time.
        for (i in 0 until 30) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(100)
        }
        // The position timer runs on its own thread in real time; six seconds of play reach the
        // end of the silence only by the jump (to 500 ms before its end).
        assertTrue(player.getCurrentPosition() >= 14500L)
    }

    @Test
    fun notificationOfAnotherPageIsIgnored() {
        val page = openFromList()
        val vm = page.viewModel!!
        page.binding.controlsBinding.playButton.performClick()
        waitFor { vm.player.playState.value == 2 }
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent("oplus.intent.action.PLAY_STATUS_CHANGED_ACTION").setPackage(app.packageName)
            .putExtra("notification_type", -5))
        idle()
        assertEquals(2, vm.player.playState.value)
    }

    @Test
    fun skipSilenceStaysOffUntilTheSilenceDataIsRead() {
        // No silence cache is saved here and the tap comes right after opening, so the silence
        // data has not been read when the switch is pressed.
        val page = openFromList()
        page.binding.buttonPanel.settingsButton.performClick()
        idle()
        clickRow(page.bottomSheetFragment!!.dialog!!.window!!.decorView, "Skip silence")
        // The switch does not turn on before the data is read, and the settings button does not
        // show a changed setting.
        assertEquals(false, page.viewModel!!.isSkipMuteLive.value)
        assertFalse(page.binding.buttonPanel.settingsButton.isSelected)
    }

    /**
     * Runs only tasks already due on the main looper; work on other threads is left to the waitFor
     * polls.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects the text of this view and all its descendants, depth first, for checks that a text
     * appears anywhere on screen.
     */
    private fun texts(view: View): List<String> {
        val own = if (view is TextView) listOf(view.text.toString()) else emptyList()
        if (view !is ViewGroup) return own
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}

/** Opens the recording whose row shows [name] from the [list]'s rows: the page plays it beside the list. */
fun openFromList(list: BrowseFile, name: String): PlaybackFragment {
    // Tapping the row opens the page in the right-hand container; idling the main looper lets the
    // fragment transaction run before it is looked up by tag.
    rowOf(list.window.decorView, name)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    val page = list.supportFragmentManager.findFragmentByTag("right") as PlaybackFragment
    // Matching on "$name." makes "Lecture" accept "Lecture.mp3" but not a name such as
    // "Lecture2.mp3".
    waitFor { page.binding.playNameText.text.startsWith("$name.") }
    return page
}

/** The pager's audio tab, where the wave and the marks show. */
fun audioTab(page: PlaybackFragment): app.lanvatix.PlaybackAudioFragment {
    // The pager creates its child fragments asynchronously; polling waits for an audio tab whose
    // view exists, so its bindings can be used.
    waitFor { page.childFragmentManager.fragments.any { it is app.lanvatix.PlaybackAudioFragment && it.view != null } }
    return page.childFragmentManager.fragments.filterIsInstance<app.lanvatix.PlaybackAudioFragment>().first()
}

/** Clicks the row of a settings list (or the button) that shows the text. */
fun clickRow(root: View, text: String) {
    // Fails at once with the missing text rather than polling.
    var view: View = viewWithText(root, text) ?: error("no $text")
    // Climbs from the text view to the first ancestor that has a click listener or is a direct
    // child of a RecyclerView, since list rows take the click on the row and not on its label.
    while (view.parent !is androidx.recyclerview.widget.RecyclerView && !view.hasOnClickListeners()) {
        view = view.parent as View
    }
    view.performClick()
    // The click's handlers post their work to the main looper, which is idled so callers can
    // assert at once.
    shadowOf(Looper.getMainLooper()).idle()
}
