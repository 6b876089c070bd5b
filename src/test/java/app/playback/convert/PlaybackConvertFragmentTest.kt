/*
 * Robolectric tests that drive the playback page's text tab through a real conversion against the
 * local ConvertServer, then check what the user can do with the transcript: keywords, speaker
 * renaming, search with highlights, export to clipboard, document, notes and text file, summary,
 * stopping, consent and refused recordings. setUp mounts storage, grants audio permissions and
 * convert consent, starts the server, places a recording whose id goes into mediaId, and registers
 * the built NewConvertTextService's binder so the app's own bindService reaches it. Most tests
 * call openTextTab, then convert, and then read the tab's mConvertViewModel and views. Because
 * work lands on the main looper and on background threads, every wait goes through waitFor, which
 * idles the looper and polls. The ClickUtils static fields are zeroed before clicks that follow
 * other clicks. tearDown destroys the screen held in playbackScreen and restores the server's
 * shared pollsBeforeDone.
 */
package app.playback.convert

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.playback.PlaybackFragment
import app.playback.sharetxt.ShareWithTxtFragment
import com.renlano.playback.newconvert.exportconvert.txt.ShareWithTxtActivity
import app.popup.TextImageItemAdapter
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.common.db.KeyWordDbUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.base.BaseApplication
import com.renlano.base.utils.ClickUtils
import com.renlano.common.databean.StartPlayModel
import com.renlano.convertservice.convert.ConvertTaskThreadManager
import com.renlano.convertservice.convert.NewConvertTextService
import com.renlano.convertservice.convert.RecordingFixture
import com.renlano.playback.PlaybackActivity
import com.renlano.playback.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.convert.ConvertServer

/**
 * The playback page's text tab, added under the playback page as its pager does: a recording that
 * was never converted shows the start view; starting it runs the conversion service against the
 * local speech server and the transcript appears in the tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [RecordingFixture.WavRetriever::class])
class PlaybackConvertFragmentTest {

    private lateinit var server: ConvertServer
    private var mediaId = 0L

    @Before
    fun setUp() {
        // Zeroes the static sLastClick of ClickUtils through reflection, with isAccessible, so the
        // first click of each test starts from the same stored value whatever earlier tests in the
        // process clicked.
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, 0L)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        // Both read permissions are granted, so the recording is readable whichever of the two the
        // running SDK level checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The user agreed to the full functions at the first start.
        PermissionUtils.setConvertGrantedStatus(app)
        // The server instance is kept so tests can count its stored objects and change how many
        // progress polls it answers.
        server = ConvertServer.start()
        RecordingFixture.forgetFileProviderRoots()
        // Writes the default two-second-tone fixture and keeps its media id; tests that place
        // another recording overwrite mediaId before opening the tab.
        mediaId = RecordingFixture.placeTwoToneRecording("interview.wav")
        // The system binds the app's own conversion service.
        val service = Robolectric.buildService(NewConvertTextService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, NewConvertTextService::class.java), service.onBind(Intent())
        )
    }

    /** The playback screen the test opened; closed after the test, as when the user leaves it. */
    private var playbackScreen: org.robolectric.android.controller.ActivityController<PlaybackActivity>? = null

    @org.junit.After
    fun tearDown() {
        // The safe calls leave tearDown a no-op when a test never opened the screen; pause, stop
        // and destroy run in the lifecycle's order.
        playbackScreen?.pause()?.stop()?.destroy()
        // The speech server is one per process: give the next test its default answer.
        server.pollsBeforeDone = 1
    }

    @Test
    @Config(qualifiers = "h800dp") // a phone's height: the page's pager holds more than the default screen's two rows
    fun convertsRecordingFromTextTab() {
        val tab = openTextTab(byTabStrip = true)
        val list = convert(tab)
        // Only laid-out rows have a view holder; mapNotNull drops positions outside the visible
        // area, and each row's TextViews are flattened depth first.
        val texts = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .flatMap { texts(it) }
        // The view model's status after a completed conversion here is 3; the failure tests below
        // expect 4.
        assertEquals(3, tab.mConvertViewModel.convertStatus.value)
        val contents = tab.mConvertViewModel.convertContents!!
        assertEquals(2, contents.size)
        // Only the first eight characters of the first transcript paragraph are sought, and the
        // failure message prints every text found.
        assertTrue(texts.toString(), texts.any { it.contains(contents[0].textContent.trim().take(8)) })
    }

    @Test
    fun conversionProgressReachesTheViewModel() {
        // The server answers "running, 50 of 100" once before the transcript.
        val tab = openTextTab()
        convert(tab)
        // Picks up the single progress answer of 50 that the server gives with its default of one
        // poll.
        assertEquals(50, tab.mConvertViewModel.convertProgress)
        // No search was made, so the search count is still unset rather than zero.
        assertEquals(null, tab.mConvertViewModel.searchResultCount.value)
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun convertedTabShowsItsButtonRow() {
        val tab = openTextTab(byTabStrip = true)
        convert(tab)
        // A further idle lets posted layout work finish; isShown needs the view and all its
        // ancestors visible and attached.
        shadowOf(Looper.getMainLooper()).idle()
        for (id in listOf(R.id.layout_convert_search, R.id.layout_convert_export)) {
            assertTrue(tab.requireView().findViewById<View>(id).isShown)
        }
    }

    @Test
    fun conversionShowsAndStoresItsKeywords() {
        val list = convert(openTextTab())
        // The keywords are read from the database by the recording's id, so the check does not
        // depend on what the list shows.
        val stored = KeyWordDbUtils.queryKeyWords(mediaId).map { it.name }
        assertTrue(stored.toString(), "hertz" in stored)
        waitFor { chips(list).isNotEmpty() }
        // Compared as sets, so chip order and repeated names do not matter, but any stored keyword
        // missing from the header fails.
        assertEquals(stored.toSet(), chips(list).toSet())
    }

    @Test
    fun extractsKeywordsOfATranscriptWithout() {
        // A transcript kept without keywords: its header offers to extract them (the user agreed to the statement).
        convert(openTextTab())
        // Removes the keywords the conversion stored while keeping the transcript, then closes the
        // screen so the next open reloads from storage.
        KeyWordDbUtils.deleteKeyWords(mediaId)
        playbackScreen?.pause()?.stop()?.destroy()
        PermissionUtils.setConvertGrantedStatus(RuntimeEnvironment.getApplication())
        // No start click here: the stored transcript fills the list as soon as the new tab opens.
        val list = waitForView(openTextTab()) { it.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.convert_content) }
        var button: View? = null
        // Waits until the header row, at position 0, shows its key_word_loading view, and keeps
        // that view for the click.
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.key_word_loading)?.takeIf { it.isShown }?.also { button = it } != null }
        button!!.performClick()

        waitFor { chips(list).isNotEmpty() }
        assertEquals(KeyWordDbUtils.queryKeyWords(mediaId).map { it.name }.toSet(), chips(list).toSet())
    }

    /** The keywords the transcript's header shows, a chip each. */
    private fun chips(list: androidx.recyclerview.widget.RecyclerView): List<String> {
        // The header row holds the chip group; the row may not be bound yet, which gives null.
        val group = list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ViewGroup>(R.id.chip_group)
        // A missing or hidden group counts as no chips, so waitFor keeps polling until the group
        // shows.
        if (group?.isShown != true) return emptyList()
        // Every child is cast to TextView; any other child kind would throw ClassCastException.
        return (0 until group.childCount).map { (group.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun draggingTheTranscriptShowsTheBackButton() {
        val tab = openTextTab(byTabStrip = true)
        val list = convert(tab)
        // Both non-null assertions require a completed conversion, which is what creates the
        // controller and its scroll helper.
        val controller = tab.convertManager!!.convertViewController!!
        // The list tells its scroll listener of the user's drag, as RecyclerView does.
        controller.scrollHelper!!.scrollListener!!.apply {
            // The drag state comes first and then a 40-pixel downward scroll, the order
            // RecyclerView reports a user drag in.
            onScrollStateChanged(list, androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING)
            onScrolled(list, 0, 40)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, controller.backTextView!!.visibility)
    }

    @Test
    fun renamesSpeakerEverywhere() {
        val tab = openTextTab()
        val list = convert(tab)
        val contents = tab.mConvertViewModel.convertContents!!
        val oldName = contents[0].roleName
        // Unbound positions map to null and filterIsInstance drops them; first() throws when no
        // speaker row is laid out.
        val speakerRow = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) }
            .filterIsInstance<TextImageItemAdapter.TimeViewHolder>().first()
        speakerRow.speakerLayout.performClick()
        // The rename dialog is taken from the controller, which the speaker tap filled in.
        val sheet = tab.convertManager!!.convertViewController!!.renameDialog!!
        shadowOf(Looper.getMainLooper()).idle()
        sheet.editText!!.setText("Alice")
        sheet.dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()

        // The database's historyRoleName is the signal that the rename has been applied.
        waitFor { ConvertDbUtil.selectByRecordId(mediaId)?.historyRoleName?.contains("Alice") == true }
        // When the old name differed from the new one, no paragraph may keep it; when the first
        // speaker already had that name, some paragraph must still carry it.
        assertEquals(oldName != "Alice", contents.none { it.roleName == oldName })
        assertEquals("Alice", contents[0].roleName)
        // The rename must also reach the transcript file on disk, whose path the database row
        // holds.
        val file = java.io.File(ConvertDbUtil.selectByRecordId(mediaId)!!.convertTextfilePath!!)
        assertTrue(file.readText().contains("Alice"))
    }

    @Test
    fun copiesTranscriptToClipboard() {
        val tab = openTextTab()
        convert(tab)
        exportOption(tab, "Copy all text")

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager::class.java)
        // The copy may finish after the menu's idle, so the test polls until a clip exists.
        waitFor { clipboard.primaryClip != null }
        val first = tab.mConvertViewModel.convertContents!![0].textContent.trim()
        // Only the first item of the clip is read; it must contain the first trimmed paragraph.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(first))
    }

    @Test
    fun exportsWordDocument() {
        val tab = openTextTab()
        convert(tab)
        exportOption(tab, "Share as Word document")

        val activity = tab.requireActivity()
        var started: Intent? = null
        // Captures the next activity the page starts; its data Uri points to the exported
        // document.
        waitFor { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        // The Uri content is read through the page's content resolver and searched as plain text.
        val document = activity.contentResolver.openInputStream(started!!.data!!)!!.bufferedReader().readText()
        val first = tab.mConvertViewModel.convertContents!![0].textContent.trim()
        assertTrue(document.contains(first))
        // The document must carry the recording's name without its .wav extension.
        assertTrue(document.contains("interview"))
    }

    @Test
    fun sendsTranscriptToNotesApp() {
        // The notes app declares that it takes text notes.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply {
            // Installs a package whose application metadata carries the boolean flag the notes
            // option looks for; the same package name must come back on the sent intent.
            packageName = "com.coloros.note"
            applicationInfo = android.content.pm.ApplicationInfo().apply {
                packageName = "com.coloros.note"
                metaData = android.os.Bundle().apply { putBoolean("com.oplus.note.activity.insert_note", true) }
            }
        })
        val tab = openTextTab()
        convert(tab)
        exportOption(tab, "Send to Notes")

        var sent: Intent? = null
        // The notes intent is started for a result, so it appears in the for-result queue, not the
        // plain one.
        waitFor { shadowOf(tab.requireActivity()).nextStartedActivityForResult?.also { sent = it.intent } != null }
        assertEquals("com.coloros.note", sent!!.`package`)
        // The title extra is the display name without the .wav extension.
        assertEquals("interview", sent!!.getStringExtra("extra_title"))
        val first = tab.mConvertViewModel.convertContents!![0].textContent.trim()
        assertTrue(sent!!.getStringExtra("extra_content")!!.contains(first))
    }

    @Test
    fun notesOptionNeedsTheNotesApp() {
        val tab = openTextTab()
        convert(tab)
        // A tap on timeView opens the export menu as an AlertDialog list, the same route
        // exportOption takes.
        tab.binding!!.timeView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        val labels = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // Without the notes package from the test above, the menu offers copying but no notes
        // entry.
        assertTrue(labels.toString(), "Copy all text" in labels && "Send to Notes" !in labels)
    }

    @Test
    fun sharesAndSavesTextDocument() {
        val tab = openTextTab()
        convert(tab)
        exportOption(tab, "Share as text document")
        // Read without waiting: the share screen is started within exportOption's final idle.
        val opened = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(ShareWithTxtActivity::class.java.name, opened.component!!.className)

        // The share screen is built from the very intent the tab started, so it carries the same
        // record extras.
        val preview = Robolectric.buildActivity(ShareWithTxtActivity::class.java, opened).setup().get()
        val page = preview.supportFragmentManager.findFragmentByTag("ShareWithTxtFragment") as ShareWithTxtFragment
        // The share page loads the transcript itself; its lines must be present before sharing.
        waitFor { page.viewModel.convertContent.value?.isNotEmpty() == true }
        val first = tab.mConvertViewModel.convertContents!![0].textContent.trim()
        val menu = page.navigationView!!

        resetClicks()
        // Selecting the bottom navigation item starts the share; resetClicks comes first because
        // the earlier menu tap set the stored click time.
        menu.selectedItemId = R.id.menu_share_txt
        var chooser: Intent? = null
        waitFor { shadowOf(preview).nextStartedActivity?.also { chooser = it } != null }
        // The started intent is a chooser that wraps the real send intent in EXTRA_INTENT, and
        // that intent carries the file Uri in EXTRA_STREAM.
        val sent = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val shared = sent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(preview.contentResolver.openInputStream(shared)!!.bufferedReader().readText().contains(first))

        resetClicks()
        // The save item writes the file to the model's filePath; the wait below ends once sharing
        // is over and the file is not empty.
        menu.selectedItemId = R.id.menu_share_save
        // The saved-file snackbar clears shareSucceeded at once; the save is over when sharing is.
        waitFor { !page.viewModel.sharing && java.io.File(page.viewModel.filePath).length() > 0 }
        assertTrue(java.io.File(page.viewModel.filePath).readText().contains(first))
    }

    @Test
    fun recordingWithoutAudioIsRefusedBeforeUpload() {
        // A zero-second fixture replaces the default recording, and openTextTab waits for this
        // name before returning the tab.
        mediaId = RecordingFixture.placeTwoToneRecording("empty.wav", seconds = 0)
        // The server's stored object count is the upload check: it must not grow while the
        // recording is refused.
        val uploadedBefore = server.storedObjects().size
        val tab = openTextTab("empty.wav")
        waitForView(tab) { it.findViewById<View>(R.id.tv_start_convert) }.performClick()

        // A refused start leaves the status at 4, the same value the stop and empty-file tests
        // expect.
        waitFor { tab.mConvertViewModel.convertStatus.value == 4 }
        assertEquals("This recording is damaged and can't be converted", ShadowToast.getTextOfLatestToast())
        assertEquals(uploadedBefore, server.storedObjects().size)
        // The start view must stay in the layout, so the user can try again.
        assertTrue(waitForView(tab) { it.findViewById<View>(R.id.tv_start_convert) }.isAttachedToWindow)
    }

    @Test
    fun emptyRecordingFileIsRefusedWithAnError() {
        // The recording's file holds no bytes: below the least size a conversion takes.
        java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "interview.wav").writeBytes(ByteArray(0))
        val uploadedBefore = server.storedObjects().size
        val tab = openTextTab()
        waitForView(tab) { it.findViewById<View>(R.id.tv_start_convert) }.performClick()

        waitFor { tab.mConvertViewModel.convertStatus.value == 4 }
        // Unlike a recording with no audio, an empty file gives the general failure toast, still
        // before any upload.
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast())
        assertEquals(uploadedBefore, server.storedObjects().size)
    }

    @Test
    fun conversionWaitsForTheConvertConsent() {
        // Basic functions only, or consent withdrawn: the start asks first; Disagree uploads nothing.
        PermissionUtils.clearConvertGrantedStatus()
        val uploadedBefore = server.storedObjects().size
        val tab = openTextTab()
        val start = waitForView(tab) { it.findViewById<View>(R.id.tv_start_convert) }
        start.performClick()
        sheetButton("Disagree").performClick()
        assertEquals(uploadedBefore, server.storedObjects().size)
        // After Disagree the status must not be 2 and the start view must still be attached.
        assertTrue(tab.mConvertViewModel.convertStatus.value != 2 && start.isAttachedToWindow)

        // The second tap on the same start view follows quickly, so the stored click times are
        // cleared first.
        resetClicks()
        start.performClick()
        sheetButton("Agree").performClick()
        // After Agree the conversion runs to completion, and the consent is then stored for later
        // starts.
        waitFor { tab.mConvertViewModel.convertStatus.value == 3 }
        assertTrue(PermissionUtils.isStatementConvertGranted(tab.requireContext()))
    }

    /** The button with this label on the sheet shown last. */
    private fun sheetButton(label: String): View {
        // Idles first, so the sheet that the preceding click posted is shown before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        // Depth-first search of the view tree for a TextView whose whole text equals the label; it
        // returns the first match in child order or null.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! throws when the latest dialog has no such label, which fails the test at the tap.
        return find(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)!!
    }

    @Test
    fun stoppingConversionFromTheTab() {
        // With its default of 1 the server gives one progress answer and then the transcript;
        // 10,000 keeps the task running while the test stops it.
        server.pollsBeforeDone = 10_000
        val tab = openTextTab()
        waitForView(tab) { it.findViewById<View>(R.id.tv_start_convert) }.performClick()
        // The cancel view only appears once the conversion is running, so waiting for it also
        // waits for the start.
        val cancel = waitForView(tab) { it.findViewById<View>(R.id.convert_cancel) }
        resetClicks()
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The stop confirmation is the dialog's neutral button.
        confirm.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()

        waitFor { tab.mConvertViewModel.convertStatus.value == 4 }
        assertEquals("Conversion stopped", ShadowToast.getTextOfLatestToast())
        // A stopped conversion leaves no transcript in the view model, null or empty.
        assertTrue(tab.mConvertViewModel.convertContents.isNullOrEmpty())
        // The task manager may wind the task down after the toast, so the test polls until it
        // reports it gone.
        waitFor { !ConvertTaskThreadManager.checkIsTaskRunning(mediaId) }
    }

    @Test
    @Config(qualifiers = "h800dp") // the search opens over the page's pager, which a phone's height leaves room for
    fun searchFindsHighlightsAndRenamesSpeaker() {
        val tab = openTextTab(byTabStrip = true)
        convert(tab)
        // The first space-separated word of the first paragraph that is longer than two
        // characters; first() throws when there is none.
        val word = tab.mConvertViewModel.convertContents!![0].textContent.trim().split(" ").first { it.length > 2 }
        val search = openSearch(tab)

        // The search opens with a search of the stored keyword; typing again (in the toolbar's search
        // box) until the word's hits show keeps that first search from emptying the shared result list.
        var hits = emptyList<searchbean.ConvertSearchBean>()
        waitFor {
            (tab.requireParentFragment() as PlaybackFragment).searchBar!!.searchEditText.setText(word)
            // The 300 ms real sleep before idling gives the search started by the typed text time
            // to post its result.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            hits = tab.mConvertViewModel.searchItems.value?.toList() ?: emptyList()
            hits.isNotEmpty()
        }
        // Every hit must be for the typed word, not for the keyword the search opened with.
        assertTrue(hits.all { it.keyWord == word })
        val list = search.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.convert_content)
        // The search list has one row before the text rows, so text item n sits at adapter
        // position n + 1; a hit in item 0 is read from position 1.
        waitFor { list.findViewHolderForAdapterPosition(hits[0].textItemIndex + 1) != null }
        val spans = texts(list.findViewHolderForAdapterPosition(hits[0].textItemIndex + 1)!!.itemView, spanned = true)
        // The word counts as highlighted when one of its row's foreground-colour span ranges
        // covers exactly that word, for example the range 2 to 6 over "A tone".
        assertTrue(spans.any { (text, span) -> span.any { text.substring(it.first, it.second) == word } })

        // A tap on a speaker in the search list renames it, as in the text tab.
        val speakerRow = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it) }
            .filterIsInstance<TextImageItemAdapter.TimeViewHolder>().first()
        // The search and toolbar taps set the stored click time, so it is cleared before the
        // speaker tap.
        resetClicks()
        speakerRow.speakerLayout.performClick()
        // The rename dialog belongs to the tab's controller even when the tap comes from the
        // search list.
        val sheet = tab.convertManager!!.convertViewController!!.renameDialog!!
        shadowOf(Looper.getMainLooper()).idle()
        sheet.editText!!.setText("Bob")
        sheet.dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ConvertDbUtil.selectByRecordId(mediaId)?.historyRoleName?.contains("Bob") == true }
        // The rename must show in the text tab's own model, and not only in the search list.
        assertEquals("Bob", tab.mConvertViewModel.convertContents!![0].roleName)
    }

    /** Opens the transcript search over the page with the tab's search button. */
    private fun openSearch(tab: PlaybackConvertFragment): app.convert.search.ConvertSearchFragment {
        // The search fragment is added to the playback page's child manager, not the tab's, so the
        // lookup goes through the parent.
        val page = tab.requireParentFragment()
        resetClicks()
        tab.requireView().findViewById<View>(R.id.layout_convert_search).performClick()
        var search: app.convert.search.ConvertSearchFragment? = null
        waitFor {
            search = page.childFragmentManager.findFragmentByTag("ConvertSearchFragment") as? app.convert.search.ConvertSearchFragment
            // The fragment exists before its view does; the wait ends only once the view is
            // created.
            search?.view != null
        }
        return search!!
    }

    @Test
    fun summarisesFromTextTabAndOpensTheNote() {
        // Installs the summary and notes packages through another test's helper, and sets the
        // summary service's remaining count to 5.
        app.stitch.SummaryBridgeTest.installSummaryAndNotesApps()
        com.oplus.summary.SummaryBinderPoolService.remainingCount = 5
        // A 30-second recording is placed for this test, and openTextTab waits for its name.
        mediaId = RecordingFixture.placeTwoToneRecording("meeting.wav", seconds = 30)
        val tab = openTextTab("meeting.wav")
        convert(tab)
        val summary = tab.requireView().findViewById<View>(R.id.layout_convert_summary)
        try {
            summary.performClick()
            waitFor { tab.mViewModel.summaryStateLive.value == com.renlano.summary.RecordSummaryManager.SUMMARY_STATE_CLIENT_END }
            val noteId = tab.mViewModel.noteId!!
            val first = tab.mConvertViewModel.convertContents!![0].textContent.trim()
            assertTrue(com.oplus.summary.SummaryBinderPoolService.notes[noteId]!!.contains(first))
            // One summary uses one of the five, leaving 4.
            assertEquals(4L, com.oplus.summary.SummaryBinderPoolService.remainingCount)

            resetClicks()
            // With the summary done, a second tap on the same view opens the stored note, started
            // for a result with its id.
            summary.performClick()
            val opened = shadowOf(tab.requireActivity()).nextStartedActivityForResult
            assertEquals(noteId, opened.intent.getStringExtra("note_id"))
        } finally {
            // Runs even when an assertion fails, so the summary manager is stopped and does not
            // carry a summary into later tests.
            com.renlano.summary.RecordSummaryManager.stopSummary(RuntimeEnvironment.getApplication())
        }
    }

    /** Opens the tab's export menu and taps the option with this label. */
    private fun exportOption(tab: PlaybackConvertFragment, label: String) {
        // A tap on timeView opens the export menu, and the idle shows it before it is read.
        tab.binding!!.timeView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        val list = menu.listView
        // Matches the label against each adapter item's string; first() throws when the menu lacks
        // the option.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, 0L)
        // performItemClick with a null view calls the list's item click listener directly for that
        // position.
        list.performItemClick(null, index, index.toLong())
        // Idles once more, so work the option posts to the main looper runs before the caller
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun convert(tab: PlaybackConvertFragment): androidx.recyclerview.widget.RecyclerView {
        // The start view appears once the tab knows the recording has no transcript.
        val start = waitForView(tab) { it.findViewById<View>(R.id.tv_start_convert) }
        start.performClick()
        val list = waitForView(tab) { it.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.convert_content) }
        // More than two items means the transcript rows have arrived on top of the row before the
        // text; the wait ends as soon as a third item exists.
        waitFor { (list.adapter?.itemCount ?: 0) > 2 }
        // Clears the stored click time that the start tap set, so the caller's first tap after
        // converting goes through.
        ClickUtils::class.java.getDeclaredField("sLastClick").apply { isAccessible = true }.setLong(null, 0L)
        return list
    }

    /** byTabStrip: the user picks the text tab in the page's tab strip, and the page's pager shows it. */
    private fun openTextTab(name: String = "interview.wav", byTabStrip: Boolean = false): PlaybackConvertFragment {
        // The page finds its recording through the StartPlayModel extra built from the current
        // mediaId.
        val intent = Intent(RuntimeEnvironment.getApplication(), PlaybackActivity::class.java)
            .putExtra(PlaybackFragment.KEY_PLAY_MODEL, StartPlayModel(mediaId))
        // setup() takes the activity through create, start and resume, and the controller is kept
        // for tearDown.
        playbackScreen = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup()
        val activity = playbackScreen!!.get()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<PlaybackFragment>().first()
        // Waiting until the page shows this name ensures the page has loaded the recording before
        // the tab reads it.
        waitFor { screen.viewModel?.displayNameLive?.value == name }
        if (byTabStrip) {
            // Position 1 of the page's tab strip is the text tab.
            screen.binding.tabLayout.getTabAt(1)!!.view.performClick()
            // Advances the main looper's clock by a second, so delayed pager and tab work runs
            // before the tab's view is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            waitFor { screen.getConvertFragment()?.view != null }
            return screen.getConvertFragment()!!
        }
        // The page's tab pager: a container in the page's view that holds the text tab.
        val pager = android.widget.FrameLayout(activity).apply { id = View.generateViewId() }
        (screen.requireView() as ViewGroup).addView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1200))
        val tab = PlaybackConvertFragment()
        // commitNow attaches the fragment at once, so its view can be created before the tab is
        // returned.
        screen.childFragmentManager.beginTransaction().add(pager.id, tab, "convert").commitNow()
        return tab
    }

    private fun <T : View> waitForView(tab: PlaybackConvertFragment, find: (View) -> T?): T {
        var found: T? = null
        // Polls the tab's current view each round, so a view that replaces an earlier one is still
        // found.
        waitFor { tab.view?.let(find)?.also { found = it } != null }
        return found!!
    }

    private fun resetClicks() {
        // Zeroes both static click-time fields of ClickUtils, as setUp does for the first one.
        for (name in listOf("sLastClick", "slLastClickTime")) {
            ClickUtils::class.java.getDeclaredField(name).apply { isAccessible = true }.setLong(null, 0L)
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Idles, checks, then sleeps 100 ms, for at most 300 rounds, about 30 seconds, before
        // throwing; the looper is idled even when the condition already holds.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not met")
    }

    /** Each text below the view with the ranges its foreground-colour spans cover. */
    private fun texts(view: View, spanned: Boolean): List<Pair<String, List<Pair<Int, Int>>>> {
        val own = if (view is TextView) {
            // Each TextView contributes one pair; a text that is not Spanned gets an empty range
            // list.
            val text = view.text
            val ranges = if (text is android.text.Spanned) text.getSpans(0, text.length, android.text.style.ForegroundColorSpan::class.java)
                .map { text.getSpanStart(it) to text.getSpanEnd(it) } else emptyList()
            listOf(text.toString() to ranges)
        } else emptyList()
        if (view !is ViewGroup) return own
        // A view's own entry comes before its children's, so the list follows depth-first order.
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it), spanned) }
    }

    private fun texts(view: View): List<String> {
        val own = if (view is TextView) listOf(view.text.toString()) else emptyList()
        if (view !is ViewGroup) return own
        // Same depth-first walk as above, keeping only the strings.
        return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }
}
