package com.renlano.browsefile

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.renlano.convertservice.convert.RecordingFixture
import java.io.File

/**
 * Test fixture standing in for the system's media provider (authority "media"): audio and image rows
 * in in-memory SQLite tables, queried with the caller's own selection and sort order; files opened
 * from their _data path. As the system's provider does, a new row of a WAV file gets the file's
 * duration, a new display name renames the file, a deleted row's file is removed, and each change
 * notifies the uri's observers.
 */
class FakeMediaProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, " +
                "title TEXT, relative_path TEXT, mime_type TEXT, _size INTEGER DEFAULT 0, " +
                "duration INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, " +
                "owner_package_name TEXT, is_pending INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0, " +
                "volume_name TEXT DEFAULT 'external_primary')"
        )
        db.execSQL(
            "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, relative_path TEXT, " +
                "owner_package_name TEXT, datetaken INTEGER)"
        )
        return true
    }

    private fun table(uri: Uri) = if (uri.pathSegments.contains("images")) "images" else "audio"

    private fun idSelection(uri: Uri, selection: String?): String? {
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection
        return if (selection.isNullOrEmpty()) "_id = $id" else "($selection) AND _id = $id"
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        // As the media scanner does once a file is written: a row whose file is on disk has its size, and its
        // duration where it had none.
        db.rawQuery("SELECT _id, _data, duration FROM audio", null).use {
            while (it.moveToNext()) {
                val file = File(it.getString(1) ?: continue)
                if (file.exists()) db.execSQL("UPDATE audio SET _size = ? WHERE _id = ?", arrayOf<Any>(file.length(), it.getLong(0)))
                if (it.getLong(2) == 0L) RecordingFixture.wavDurationMs(file)?.let { ms ->
                    db.execSQL("UPDATE audio SET duration = ? WHERE _id = ?", arrayOf<Any>(ms, it.getLong(0)))
                }
            }
        }
        return db.query(table(uri), projection, idSelection(uri, selection), selectionArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        // A new recording without a path gets a file in its relative path's folder of external storage (made
        // as needed), or in the cache dir without one.
        if (!row.containsKey("_data") && row.containsKey("_display_name")) {
            val folder = row.getAsString("relative_path")?.let { File(Environment.getExternalStorageDirectory(), it).apply { mkdirs() } }
            row.put("_data", File(folder ?: context!!.cacheDir, row.getAsString("_display_name")).path)
        }
        if (table(uri) == "audio" && (row.getAsLong("duration") ?: 0L) == 0L) {
            RecordingFixture.wavDurationMs(File(row.getAsString("_data") ?: ""))?.let { row.put("duration", it) }
        }
        val base = if (table(uri) == "images") MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        return ContentUris.withAppendedId(base, db.insert(table(uri), null, row)).also { changed(it) }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val name = values?.getAsString("_display_name")
        val row = ContentValues(values)
        if (name != null && table(uri) == "audio") {
            // A new display name moves the file to it, as the system's provider does.
            val files = paths(uri, selection, selectionArgs)
            for (file in files) {
                val renamed = File(file.parentFile, name)
                if (file.exists() && file != renamed && file.renameTo(renamed) && files.size == 1) row.put("_data", renamed.path)
            }
        }
        return db.update(table(uri), row, idSelection(uri, selection), selectionArgs).also { if (it > 0) changed(uri) }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        paths(uri, selection, selectionArgs).forEach { it.delete() }
        return db.delete(table(uri), idSelection(uri, selection), selectionArgs).also { if (it > 0) changed(uri) }
    }

    private fun paths(uri: Uri, selection: String?, selectionArgs: Array<out String>?): List<File> {
        val files = ArrayList<File>()
        db.query(table(uri), arrayOf("_data"), idSelection(uri, selection), selectionArgs, null, null, null).use {
            while (it.moveToNext()) it.getString(0)?.let { path -> files.add(File(path)) }
        }
        return files
    }

    private fun changed(uri: Uri) = context!!.contentResolver.notifyChange(uri, null)

    /** Opens the row's file (_data), as the media provider does; no row or no file: not found. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = query(uri, arrayOf("_data"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
            ?: throw java.io.FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? = null
}
