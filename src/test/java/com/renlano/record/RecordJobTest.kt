package com.renlano.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ListView
import com.renlano.base.utils.FileUtils
import com.renlano.common.databean.MarkMetaData
import com.renlano.common.db.DraviRiaDbUtils
import com.renlano.lanvatix.draviria.TakePictureContract
import android.provider.MediaStore
import com.renlano.record.draviria.PopPicture
import com.renlano.record.views.dialog.SaveFileAlertDialog
import com.renlano.record.draviria.PopTimeSlice
import com.renlano.record.draviria.PopViewLoadingActivity
import com.renlano.record.draviria.view.PictureSelectActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowToast
import recorder2.RecorderActionBridge
import app.notification.NotificationBridge
import android.os.Environment
import android.os.Looper
import android.widget.Button
import app.recorder.api.RecorderFacade
import com.renlano.common.db.RecorderDBUtil
import com.renlano.recorderservice.RecorderService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import recorder.control.AmplitudeKeys
import java.io.File
import java.time.Duration

/**
 * The record page as the list opens it: it starts the recorder service, which records into
 * Music/Recordings/Standard Recordings; the page pauses, continues and saves into MediaStore.
 */
class RecordJobTest : RecorderServiceTest() {

    /** Opens the record page and runs the service it starts until it records. */
    private fun openRecordPage(): ActivityController<RecorderActivity> {
        val page = Robolectric.buildActivity(RecorderActivity::class.java).setup()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(RecorderService::class.java.name, started.component!!.className)
        startService(started)
        return page
    }

    /**
     * Taps save and, in the name dialog it opens, saves under [name] (the current name if null),
     * with the summary box ticked if [summary].
     */
    private fun saveAs(page: ActivityController<RecorderActivity>, name: String? = null, summary: Boolean = false): SaveFileAlertDialog {
        page.get().findViewById<Button>(R.id.save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.get().mSaveFileAlertDialog!!
        if (name != null) dialog.editText!!.setText(name)
        if (summary) dialog.dialog!!.findViewById<android.view.View>(R.id.cb_summary)!!.performClick()
        dialog.dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        return dialog
    }

    /**
     * The name dialog at save: a name with a dot is refused and the dialog stays; a new name is
     * what the recording is saved under, with the format's suffix.
     */
    @Test
    fun saveUnderTheNameGivenInTheDialog() {
        val app = RuntimeEnvironment.getApplication()
        val page = openRecordPage()
        recordFor(1)
        val refused = saveAs(page, "a.b")
        assertTrue(refused.isShowing)
        assertEquals(app.getString(R.string.notify_illegal_emoji_new), refused.getTextNoteView()!!.text.toString())
        // A name another recording in the folder already has is refused too.
        com.renlano.browsefile.insertRecording("Taken.mp3", RecorderFacade.getRelativePath()!!)
        refused.editText!!.setText("Taken")
        refused.dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(app.getString(R.string.error_title), refused.getTextNoteView()!!.text.toString())
        refused.editText!!.setText("Interview")
        refused.dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        runRecordThread()
        app.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("_display_name"), "_display_name=?", arrayOf("Interview.mp3"), null
        )!!.use {
            assertTrue(it.moveToFirst())
        }
        assertTrue(page.get().isFinishing)
    }

    @Test
    fun recordPauseContinueSave() {
        val app = RuntimeEnvironment.getApplication()
        val page = openRecordPage()
        assertEquals(AmplitudeKeys.STATUS_RECORDING, AmplitudeKeys.getStatus())
        val path = service!!.get().fileBeingRecorded!!
        val dir = File(Environment.getExternalStorageDirectory(), "Music/Recordings/Standard Recordings")
        assertEquals(dir.path, File(path).parent)
        val fileName = File(path).name

        val switch = page.get().findViewById<Button>(R.id.red_circle_icon)
        recordFor(2)
        switch.performClick()
        runRecordThread()
        assertEquals(AmplitudeKeys.STATUS_PAUSED, AmplitudeKeys.getStatus())
        switch.performClick()
        runRecordThread()
        assertEquals(AmplitudeKeys.STATUS_RECORDING, AmplitudeKeys.getStatus())
        recordFor(1)

        saveAs(page)
        runRecordThread()
        assertTrue(File(path).exists())
        app.contentResolver.query(
            android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("_display_name", "relative_path"),
            null, null, null
        )!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(fileName, it.getString(0))
            assertTrue(it.getString(1).startsWith("Music/Recordings/Standard Recordings"))
        }
        assertTrue(RecorderDBUtil.getKeyIdByPath(path).isNotEmpty())
        assertTrue(page.get().isFinishing)
    }

    /**
     * The saved recording, under its own name, is in the list when the list opens.
     */
    @Test
    fun savedRecordingShowsInTheList() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val page = openRecordPage()
        val file = File(service!!.get().fileBeingRecorded!!)
        // The host's recorder writes no audio; these bytes stand for what the encoder wrote.
        file.appendBytes(ByteArray(4096))
        recordFor(1)
        saveAs(page)
        runRecordThread()
        // The user has already agreed to the first-start notice.
        com.renlano.common.permission.PermissionUtils.setNextActionForRequestPermission(app)
        val list = Robolectric.buildActivity(
            com.renlano.browsefile.BrowseFile::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        ).setup().get()
        fun texts(view: android.view.View): List<String> {
            if (view.visibility != android.view.View.VISIBLE) return emptyList()
            val own = if (view is android.widget.TextView) listOf(view.text.toString()) else emptyList()
            if (view !is android.view.ViewGroup) return own
            return own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        }
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (texts(list.window.decorView).any { it.contains(file.nameWithoutExtension) }) return
            Thread.sleep(50)
        }
        throw AssertionError("${file.name} is not in the list: " + texts(list.window.decorView))
    }

    /**
     * A text mark from the page while recording shows on the page's ruler; it and the sampled
     * amplitudes both go with the saved recording into the app database.
     */
    @Test
    fun markAndWaveformAreSavedWithTheRecording() {
        val page = openRecordPage()
        val path = service!!.get().fileBeingRecorded!!
        recordFor(1)
        page.get().findViewById<Button>(R.id.left_mark_control).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, service!!.get().getMarkDataList().size)
        // The page's ruler draws the mark at its time.
        assertEquals(service!!.get().getMarkDataList(), page.get().findViewById<com.renlano.record.views.wave.RecorderWaveRecyclerView>(R.id.ruler_view).waveAdapter.markTimeList)
        recordFor(1)
        assertTrue(RecorderFacade.getAmplitudeList().isNotEmpty())

        saveAs(page)
        runRecordThread()
        val record = RecorderDBUtil.getInstance(RuntimeEnvironment.getApplication()).qureyRecordByPath(path)!!
        assertTrue(record.markData!!.isNotEmpty())
        assertTrue(File(record.ampFilePath).length() > 0)
    }

    /**
     * With the save dialog's summary box ticked (offered once the summary and notes apps are
     * there), the saved recording goes with its marks to the summary app, which keeps the note.
     */
    @Test
    fun summaryBoxSendsTheSavedRecordingWithItsMarksToTheSummaryApp() {
        app.stitch.SummaryBridgeTest.installSummaryAndNotesApps()
        // What the app's start works out (see RecorderApplication): the summary is offered.
        app.summary.api.updateSummarySupport(true)
        val page = openRecordPage()
        recordFor(1)
        page.get().findViewById<Button>(R.id.left_mark_control).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mark = service!!.get().getMarkDataList().single().getRealMarkText()
        recordFor(21)
        val waitFor = { done: () -> Boolean -> com.milelia.cloudkit.SignedInCloudSyncTest.waitUntil(15, done) }
        waitFor { app.summarysupport.AudioConfig.getSupportRecordSummaryValue().value == true }
        saveAs(page, "Planning", summary = true)
        // The service stops itself after the save; the system ends it once the main thread gets to it.
        val saved = service!!.get().also { service = null }
        shadowOf(saved.processController!!.handler!!.looper).idle()
        android.os.Handler(Looper.getMainLooper()).post { saved.onDestroy() }
        waitFor { com.oplus.summary.SummaryBinderPoolService.notes.containsValue("Planning\n$mark") }
        com.renlano.summary.RecordSummaryManager.stopSummary(RuntimeEnvironment.getApplication())
    }

    /** While recording, the page's wave view holds the amplitudes the sampler has read. */
    @Test
    fun waveViewShowsTheSampledAmplitudes() {
        val page = openRecordPage()
        recordFor(1)
        shadowOf(Looper.getMainLooper()).idle()
        val wave = page.get().findViewById<com.renlano.record.views.wave.RecorderWaveRecyclerView>(R.id.ruler_view)
        val sampled = RecorderFacade.getAmplitudeList()
        assertTrue(sampled.isNotEmpty())
        assertEquals(sampled, wave.amplitudes.toList())
        assertTrue(wave.mIsRecording)
    }

    /**
     * A picture mark from the album: the page offers camera or album, the gallery answers with an
     * image, and the mark with its picture is stored with the saved recording.
     */
    @Test
    fun pictureMarkFromTheAlbumIsStoredWithTheRecording() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.coloros.gallery3d" })
        val image = File(app.cacheDir, "picked.png")
        image.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val page = openRecordPage()
        val path = service!!.get().fileBeingRecorded!!
        recordFor(1)

        page.get().findViewById<Button>(R.id.ib_mark_photo).performClick()
        val choices = shadowOf(app).latestPopupWindow.contentView as ListView
        choices.performItemClick(null, 1, 1L)
        val pick = shadowOf(page.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(page.get()).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (service!!.get().getMarkDataList().isNotEmpty()) break
            Thread.sleep(100)
        }
        assertEquals(1, service!!.get().getMarkDataList().size)

        saveAs(page)
        runRecordThread()
        val marks = DraviRiaDbUtils.queryPictureMarks(RecorderDBUtil.getKeyIdByPath(path))
        assertEquals(1, marks.size)
        assertTrue(FileUtils.getAppFile(marks[0].pictureFilePath, false).length() > 0)
    }

    /**
     * The service posts the recording's notification in the foreground; its play button's
     * broadcast (what a press on the button sends) pauses the recording.
     */
    @Test
    fun notificationPausesTheRecording() {
        openRecordPage()
        recordFor(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(service!!.get()).lastForegroundNotification)
        val app = RuntimeEnvironment.getApplication()
        val mode = NotificationBridge.getNotificationMode(false)
        val press = Intent("oplus.intent.action.PLAY_STATUS_CHANGED_ACTION").setPackage(app.packageName)
            .putExtra("notification_type", NotificationBridge.getNotificationIdByModeAndPage(mode, 3))
        app.sendBroadcast(press)
        shadowOf(Looper.getMainLooper()).idle()
        runRecordThread()
        assertEquals(AmplitudeKeys.STATUS_PAUSED, AmplitudeKeys.getStatus())
    }

    /**
     * A picture mark from the camera: the camera app writes the photo where the page asked, and
     * the mark takes a copy of it.
     */
    @Test
    fun pictureMarkFromTheCamera() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.oplus.camera" })
        val page = openRecordPage()
        recordFor(1)

        page.get().findViewById<Button>(R.id.ib_mark_photo).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 0, 0L)
        val shot = shadowOf(page.get()).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        assertEquals("com.oplus.camera", shot.intent.`package`)
        assertNotNull(shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        TakePictureContract.getOriginalFile().apply { parentFile!!.mkdirs() }.outputStream().use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(page.get()).receiveResult(shot.intent, Activity.RESULT_OK, null)
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (service!!.get().getMarkDataList().isNotEmpty()) break
            Thread.sleep(100)
        }
        val mark = service!!.get().getMarkDataList().single()
        assertTrue(FileUtils.getAppFile(mark.pictureFilePath, false).length() > 0)
    }

    /**
     * Where a mark already is (less than a second away) the picture button offers no camera or
     * album; a pick the user cancels adds no mark.
     */
    @Test
    fun pictureMarkRefusedAtAMarkAndOnCancel() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.coloros.gallery3d" })
        val page = openRecordPage()
        recordFor(1)
        // No idle in between: the frames it runs move the clock on (the ruler scrolls and draws the
        // mark), past the second the mark holds.
        page.get().findViewById<Button>(R.id.left_mark_control).performClick()
        page.get().findViewById<Button>(R.id.ib_mark_photo).performClick()
        assertEquals(null, shadowOf(app).latestPopupWindow)

        recordFor(2)
        page.get().findViewById<Button>(R.id.ib_mark_photo).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 1, 1L)
        val pick = shadowOf(page.get()).nextStartedActivityForResult
        shadowOf(page.get()).receiveResult(pick.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, service!!.get().getMarkDataList().size)
    }

    /**
     * Recommended pictures picked on the selection page go through the loading page, which copies
     * them and adds them to the recording as picture marks; they are stored when it is saved.
     */
    @Test
    fun recommendedPicturesBecomeMarks() {
        val app = RuntimeEnvironment.getApplication()
        val page = openRecordPage()
        val path = service!!.get().fileBeingRecorded!!
        recordFor(3)
        val pictures = arrayListOf(1000L, 2500L).map { time ->
            val image = File(app.cacheDir, "camera$time.png")
            image.outputStream().use {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            PopPicture(Uri.fromFile(image), "DCIM/Camera/", "camera", time, emptyList(), PopTimeSlice(0L, 0L, 0L, 0L), time)
        }
        // What the record page's picture bubble starts when more than one picture was taken.
        page.get().draviRiaHelper!!.activityLauncher!!.launch(
            Intent(page.get(), PictureSelectActivity::class.java)
                .putParcelableArrayListExtra("marks", ArrayList(service!!.get().getMarkDataList()))
                .putParcelableArrayListExtra("popPictures", ArrayList(pictures))
        )
        val selectIntent = shadowOf(page.get()).nextStartedActivityForResult.intent
        val select = Robolectric.buildActivity(PictureSelectActivity::class.java, selectIntent).setup().get()
        val grid = select.findViewById<RecyclerView>(R.id.rv_pop_pictures)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        select.findViewById<android.view.View>(R.id.btn_add).performClick()
        shadowOf(page.get()).receiveResult(selectIntent, shadowOf(select).resultCode, shadowOf(select).resultIntent)

        val loadingIntent = shadowOf(page.get()).nextStartedActivityForResult.intent
        assertEquals(PopViewLoadingActivity::class.java.name, loadingIntent.component!!.className)
        val loading = Robolectric.buildActivity(PopViewLoadingActivity::class.java, loadingIntent).setup()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (loading.get().isFinishing) break
            Thread.sleep(100)
        }
        assertEquals(2, service!!.get().getMarkDataList().size)

        saveAs(page)
        runRecordThread()
        val marks = DraviRiaDbUtils.queryPictureMarks(RecorderDBUtil.getKeyIdByPath(path))
        assertEquals(listOf(1000L, 2500L), marks.map { it.timeInMills })
    }

    /**
     * The notification's mark button adds a mark at the current time and its save button saves the
     * recording into the app database.
     */
    @Test
    fun notificationMarksAndSaves() {
        openRecordPage()
        val path = service!!.get().fileBeingRecorded!!
        recordFor(1)
        val app = RuntimeEnvironment.getApplication()
        val id = NotificationBridge.getNotificationIdByModeAndPage(NotificationBridge.getNotificationMode(false), 3)
        app.sendBroadcast(Intent("oplus.intent.action.MARK_CHANGED_ACTION").setPackage(app.packageName).putExtra("notification_type", id))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, service!!.get().getMarkDataList().size)
        app.sendBroadcast(Intent("oplus.intent.action.SAVE_CHANGED_ACTION").setPackage(app.packageName).putExtra("notification_type", id))
        shadowOf(Looper.getMainLooper()).idle()
        runRecordThread()
        assertTrue(RecorderDBUtil.getKeyIdByPath(path).isNotEmpty())
    }

    /**
     * Started for another app, the recording's notification (mode 1) answers its mark button.
     */
    @Test
    fun notificationOfARecordingForAnotherAppMarks() {
        startService(autoStart().putExtra("isFromOtherApp", true))
        recordFor(1)
        val app = RuntimeEnvironment.getApplication()
        val id = NotificationBridge.getNotificationIdByModeAndPage(NotificationBridge.getNotificationMode(true), 3)
        app.sendBroadcast(Intent("oplus.intent.action.MARK_CHANGED_ACTION").setPackage(app.packageName).putExtra("notification_type", id))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, service!!.get().getMarkDataList().size)
    }

    /**
     * Without the microphone permission the page records nothing yet: it asks for it as it
     * resumes, and records once the user allows it.
     */
    @Test
    fun pageAsksForTheMicrophoneAndRecordsOnceAllowed() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // The user has agreed to the first-start notice and its permission update.
        com.renlano.common.permission.PermissionUtils.setNextActionForRequestPermission(app)
        com.renlano.common.permission.PermissionUtils.setStatementUpdateStatus(app)
        val page = Robolectric.buildActivity(RecorderActivity::class.java).setup().get()
        assertEquals(null, shadowOf(app).nextStartedService)
        val asked = shadowOf(page).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.RECORD_AUDIO))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        startService(shadowOf(app).nextStartedService)
        assertEquals(AmplitudeKeys.STATUS_RECORDING, AmplitudeKeys.getStatus())
    }

    /**
     * A recording holds at most 50 marks: the page's mark button adds no 51st, and the picture
     * button says the limit is reached instead of offering camera or album.
     */
    @Test
    fun noMoreThanFiftyMarks() {
        val page = openRecordPage()
        for (i in 1..50) {
            RecorderActionBridge.addMark(MarkMetaData(currentTimeMillis = i * 2000L))
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(50, service!!.get().getMarkDataList().size)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(200))
        page.get().findViewById<Button>(R.id.left_mark_control).performClick()
        page.get().findViewById<Button>(R.id.ib_mark_photo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(50, service!!.get().getMarkDataList().size)
        assertEquals(page.get().getString(R.string.photo_mark_recommend_mark_limit), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    }

    /**
     * The mode and format the service is started with: a meeting recording in AAC goes into the
     * meeting folder with the AAC suffix.
     */
    @Test
    fun meetingModeInAacGoesToTheMeetingFolder() {
        startService(autoStart().putExtra("recorder_type", 1).putExtra("record_format", 6))
        val file = File(service!!.get().fileBeingRecorded!!)
        assertEquals("Meeting Recordings", file.parentFile!!.name)
        assertTrue(file.name.endsWith(".aac"))
    }

    /** WAV goes through the device's recorder: an interview in WAV lands in the interview folder. */
    @Test
    fun interviewModeInWavGoesToTheInterviewFolder() {
        startService(autoStart().putExtra("recorder_type", 2).putExtra("record_format", 11))
        val file = File(service!!.get().fileBeingRecorded!!)
        assertEquals("Interview Recordings", file.parentFile!!.name)
        assertTrue(file.name.endsWith(".wav"))
    }
}
