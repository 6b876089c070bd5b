package com.renlano.browsefile

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore

/**
 * Test fixture standing in for the system's media provider (authority "media"): audio rows in an
 * in-memory SQLite table, queried with the caller's own selection and sort order.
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
        return true
    }

    private fun idSelection(uri: Uri, selection: String?): String? {
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection
        return if (selection.isNullOrEmpty()) "_id = $id" else "($selection) AND _id = $id"
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        return db.query("audio", projection, idSelection(uri, selection), selectionArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = db.insert("audio", null, values)
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return db.update("audio", values, idSelection(uri, selection), selectionArgs)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return db.delete("audio", idSelection(uri, selection), selectionArgs)
    }

    /** Opens the row's file (_data), as the media provider does; no row or no file: not found. */
    override fun openFile(uri: Uri, mode: String): android.os.ParcelFileDescriptor {
        val path = query(uri, arrayOf("_data"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
            ?: throw java.io.FileNotFoundException(uri.toString())
        return android.os.ParcelFileDescriptor.open(java.io.File(path), android.os.ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? = null
}
