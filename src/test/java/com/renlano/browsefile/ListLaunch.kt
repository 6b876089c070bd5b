package com.renlano.browsefile

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the recordings list with [intent] (the launcher's by default): the list's permissions
 * granted, the media store holding [recordings] (names under Music/Recordings/).
 */
fun launchList(
    vararg recordings: String,
    intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
): ActivityController<BrowseFile> {
    prepareMediaStore()
    val app = RuntimeEnvironment.getApplication()
    for (name in recordings) {
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, name)
            put(MediaStore.Audio.Media.DATA, "/storage/emulated/0/Music/Recordings/$name")
            put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Recordings/")
            put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
            put(MediaStore.Audio.Media.SIZE, 2048L)
            put(MediaStore.Audio.Media.DURATION, 5000L)
            put(MediaStore.Audio.Media.DATE_MODIFIED, 1_700_000_000L)
        })
    }
    return Robolectric.buildActivity(BrowseFile::class.java, intent).setup()
}

/**
 * Writes [bytes] to the app's files under [relativePath] (a media store path such as "Music/Recordings/")
 * and puts the recording [name] in the media store; answers its uri.
 */
fun insertRecording(
    name: String,
    relativePath: String,
    bytes: ByteArray = ByteArray(2048),
    durationMs: Long = 5000L,
    modified: Long = 1_700_000_000L
): Uri {
    val app = RuntimeEnvironment.getApplication()
    val file = java.io.File(app.filesDir, relativePath + name)
    file.parentFile!!.mkdirs()
    file.writeBytes(bytes)
    return app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
        put(MediaStore.Audio.Media.DISPLAY_NAME, name)
        put(MediaStore.Audio.Media.DATA, file.absolutePath)
        put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath)
        put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
        put(MediaStore.Audio.Media.SIZE, bytes.size.toLong())
        put(MediaStore.Audio.Media.DURATION, durationMs)
        put(MediaStore.Audio.Media.DATE_MODIFIED, modified)
    })!!
}

/** Grants the list's permissions and puts an empty media store in place. */
fun prepareMediaStore() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.POST_NOTIFICATIONS
    )
    Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
}

/** The texts of the visible views under [view]. */
fun visibleTexts(view: View): List<String> {
    if (view.visibility != View.VISIBLE) return emptyList()
    val own = if (view is TextView) listOf(view.text.toString()) else emptyList()
    if (view !is ViewGroup) return own
    return own + (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
}

/** The list row (a direct child of the list) under [view] that shows [text]. */
fun rowOf(view: View, text: String): View? {
    if (view is ViewGroup) {
        if (view.id == R.id.mListView) {
            return (0 until view.childCount).map { view.getChildAt(it) }
                .firstOrNull { visibleTexts(it).any { t -> t.contains(text) } }
        }
        for (i in 0 until view.childCount) rowOf(view.getChildAt(i), text)?.let { return it }
    }
    return null
}

/** The first view under [view] whose text is [text]. */
fun viewWithText(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view !is ViewGroup) return null
    return (0 until view.childCount).firstNotNullOfOrNull { viewWithText(view.getChildAt(it), text) }
}

/** A finger pulls [view] down from y 100 to 900 and lets go. */
fun pullDown(view: View) {
    val start = android.os.SystemClock.uptimeMillis()
    for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, action, 200f, y, 0))
    }
}

/** Runs the main looper until [condition] holds (15 s at most, for slower machines). */
fun waitFor(condition: () -> Boolean) {
    for (i in 0 until 300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    throw AssertionError("condition not met")
}
