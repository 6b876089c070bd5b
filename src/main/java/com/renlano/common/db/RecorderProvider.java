/*
 * Exposes the recorder's SQLite tables (records, status, convert, upload, picture_mark, key_word,
 * summary) to other components through content URIs. A static UriMatcher turns each URI into a
 * code, and every operation switches on that code to pick a table and, for URIs ending in a
 * numeric id, an extra id condition that is merged with the caller's selection. Single and batched
 * inserts both go through insertInternal. Changes are announced with notifyChange on the request
 * URI, so cursors registered by query can refresh. The helper is created in onCreate; most
 * operations return null or 0 when it or its database is unavailable, while bulkInsert throws
 * instead.
 */
package com.renlano.common.db;

import util.LogUtil;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.constant.DatabaseConstant;

import java.util.ArrayList;
import java.util.List;

public class RecorderProvider extends ContentProvider {

    private static final String TAG = "RecorderProvider";

    /**
     * Replacement text for the word "uuid" in update's log line, so a values dump such as
     * "uuid=abc" is logged as "mHashId=abc".
     */
    private static final String HASHID = "mHashId";
    /**
     * Set once in onCreate. Every operation checks it for null before opening a database through
     * it.
     */
    private RecorderDatabaseHelper mDatabaseHelper;
    /**
     * Codes returned by the URI matcher.
     */
    public interface TABLESCODE {
        /**
         * Most tables have a collection code and an id code one higher, for example CONVERT 30 and
         * CONVERT_ID 31. PICTURE_MARK and NOTE have only a collection code, so URIs with an id on
         * those paths do not match.
         */
        int RECORDS = 1;
        int RECORD_ID = 2;
        int GLOBAL_STATUS = 20;
        int GLOBAL_STATUS_ID = 21;
        int CONVERT = 30;
        int CONVERT_ID = 31;
        int UPLOAD = 40;
        int UPLOAD_ID = 41;
        int PICTURE_MARK = 50;
        int KEY_WORD = 60;
        int KEY_WORD_ID = 61;
        int NOTE = 70;
    }

    /**
     * Built once when the class loads and shared by every call. Unregistered URIs match as
     * NO_MATCH, which falls to the default branch of each switch and throws IllegalStateException.
     */
    private static final UriMatcher URI_MATCHER;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = DatabaseConstant.AUTHORITY;

        URI_MATCHER.addURI(authority, "records", TABLESCODE.RECORDS);
        // The "#" wildcard matches only a numeric last segment, so "records/12" gives RECORD_ID
        // while "records/abc" gives no match.
        URI_MATCHER.addURI(authority, "records/#", TABLESCODE.RECORD_ID);

        URI_MATCHER.addURI(authority, "status", TABLESCODE.GLOBAL_STATUS);
        URI_MATCHER.addURI(authority, "status/#", TABLESCODE.GLOBAL_STATUS_ID);
        URI_MATCHER.addURI(authority, "convert", TABLESCODE.CONVERT);
        URI_MATCHER.addURI(authority, "convert/#", TABLESCODE.CONVERT_ID);
        URI_MATCHER.addURI(authority, "upload", TABLESCODE.UPLOAD);
        URI_MATCHER.addURI(authority, "upload/#", TABLESCODE.UPLOAD_ID);

        URI_MATCHER.addURI(authority, "picture_mark", TABLESCODE.PICTURE_MARK);

        URI_MATCHER.addURI(authority, "key_word", TABLESCODE.KEY_WORD);
        URI_MATCHER.addURI(authority, "key_word/#", TABLESCODE.KEY_WORD_ID);

        // The "summary" path is served by the NOTE code and maps to the summary table.
        URI_MATCHER.addURI(authority, "summary", TABLESCODE.NOTE);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Unlike the other operations, a missing helper or database here throws rather than
        // returning 0.
        if (mDatabaseHelper == null) {
            throw new IllegalStateException("Couldn't open database for " + uri + ", mDatabaseHelper is null");
        }
        final SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        if (null == db){
            throw new IllegalStateException("Couldn't open database for " + uri + ", db is null");
        }
        int numInserted = 0;
        // The loop runs inside one transaction, which is committed only if
        // setTransactionSuccessful is reached. A SQLiteException from any row is caught and
        // logged, and endTransaction then rolls back every row of the batch.
        db.beginTransaction();
        try {
            int len = values.length;
            for (int i = 0; i < len; i++) {
                // insertInternal does not notify per row. Change notification comes once, after
                // the loop.
                Uri currentUri = insertInternal(uri, values[i]);
                if (currentUri != null) {
                    numInserted++;
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException ex) {
            DebugUtil.e(TAG, "bulkInsert insertInternal SQLiteException", ex);
        } finally {
            db.endTransaction();
        }
        // One notification covers the whole batch. It is sent even when the batch was rolled back.
        getContext().getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 0 rather than throwing when the helper or the writable database cannot be had,
        // so callers see "nothing deleted".
        if (mDatabaseHelper == null) {
            return 0;
        }
        final SQLiteDatabase db;
        try {
            db = mDatabaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            DebugUtil.e(TAG, "delete, getReadableDatabase failed.", e);
            return 0;
        }
        if (db == null) {
            return 0;
        }
        String tableName = null;
        String where = null;
        int operateCode = URI_MATCHER.match(uri);
        switch (operateCode) {
            case TABLESCODE.RECORDS: {
                tableName = "records";
                break;
            }
            // For id URIs, parseId reads the numeric last path segment, so "records/5" gives the
            // condition "_id=5". The key_word table uses the column "id" instead of "_id".
            case TABLESCODE.RECORD_ID: {
                where = "_id=" + ContentUris.parseId(uri);
                tableName = "records";
                break;
            }
            case TABLESCODE.GLOBAL_STATUS: {
                tableName = "status";
                break;
            }
            case TABLESCODE.GLOBAL_STATUS_ID: {
                where = "_id=" + ContentUris.parseId(uri);
                tableName = "status";
                break;
            }
            case TABLESCODE.CONVERT: {
                tableName = "convert";
                break;
            }
            case TABLESCODE.CONVERT_ID: {
                where = "_id=" + ContentUris.parseId(uri);
                tableName = "convert";
                break;
            }
            case TABLESCODE.UPLOAD: {
                tableName = "upload";
                break;
            }
            case TABLESCODE.UPLOAD_ID: {
                where = "_id=" + ContentUris.parseId(uri);
                tableName = "upload";
                break;
            }
            case TABLESCODE.PICTURE_MARK: {
                tableName = "picture_mark";
                break;
            }
            case TABLESCODE.KEY_WORD: {
                tableName = "key_word";
                break;
            }
            case TABLESCODE.KEY_WORD_ID: {
                where = "id=" + ContentUris.parseId(uri);
                tableName = "key_word";
                break;
            }
            case TABLESCODE.NOTE: {
                tableName = "summary";
                break;
            }
            default: {
                throw new IllegalStateException("Unknown URL: " + uri.toString());
            }
        }
        // Merges the id condition with the caller's selection. For "records/5" with selection
        // "name=?" the clause becomes "_id=5 AND (name=?)". With no selection the id condition
        // alone is used, and with neither the clause stays null, which deletes every row of the
        // table.
        if (!TextUtils.isEmpty(selection)) {
            if (!TextUtils.isEmpty(where)) {
                where = where + " AND (" + selection + ")";
            } else {
                where = selection;
            }
        }
        int count = 0;
        // Any failure, including a bad selection, is logged and leaves count at 0 instead of
        // propagating.
        try {
            count = db.delete(tableName, where, selectionArgs);
        } catch (Throwable e) {
            LogUtil.logError("delete, error=", e, TAG);
        }
        // Observers are told only when rows were removed and no transaction is open on this
        // database.
        if (count > 0 && !db.inTransaction()) {
            final ContentResolver resolver = getContext().getContentResolver();
            resolver.notifyChange(uri, null);
        }
        DebugUtil.d(TAG, "delete, selection=" + selection + ", count=" + count);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Each id URI returns the same type string as its collection URI.
        final int match = URI_MATCHER.match(uri);
        switch (match) {
            case TABLESCODE.RECORDS: {
                return "vnd.android.cursor.dir/record";
            }
            case TABLESCODE.RECORD_ID: {
                return "vnd.android.cursor.dir/record";
            }
            case TABLESCODE.GLOBAL_STATUS: {
                return "vnd.android.cursor.dir/status";
            }
            case TABLESCODE.GLOBAL_STATUS_ID: {
                return "vnd.android.cursor.dir/status";
            }
            case TABLESCODE.CONVERT: {
                return "vnd.android.cursor.dir/convert";
            }
            case TABLESCODE.CONVERT_ID: {
                return "vnd.android.cursor.dir/convert";
            }
            case TABLESCODE.UPLOAD: {
                return "vnd.android.cursor.dir/upload";
            }
            case TABLESCODE.UPLOAD_ID: {
                return "vnd.android.cursor.dir/upload";
            }
            case TABLESCODE.PICTURE_MARK: {
                return "vnd.android.cursor.dir/picture_mark";
            }
            case TABLESCODE.KEY_WORD: {
                return "vnd.android.cursor.dir/key_word";
            }
            case TABLESCODE.KEY_WORD_ID: {
                return "vnd.android.cursor.dir/key_word";
            }
            case TABLESCODE.NOTE: {
                return "vnd.android.cursor.dir/note";
            }
            default: {
                throw new IllegalStateException("Unknown URL: " + uri);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only a successful insert, one that produced a row URI, triggers a change notification.
        Uri result = insertInternal(uri, values);
        if (result != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    /**
     * Shared by insert and bulkInsert. It returns the new row's URI, or null when the database is
     * unavailable or the insert fails. Only collection URIs are accepted; id URIs such as
     * "records/3" reach the default branch and throw.
     */
    private Uri insertInternal(Uri uri, ContentValues values) {
        if (mDatabaseHelper == null) {
            return null;
        }
        final SQLiteDatabase db;
        try {
            db = mDatabaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            DebugUtil.e(TAG, "query, getReadableDatabase failed.", e);
            return null;
        }
        if (db == null) {
            return null;
        }
        // The insert works on a copy, so the caller's ContentValues object is not modified. Null
        // values become an empty set.
        final ContentValues valuesCopy = values == null ? new ContentValues() : new ContentValues(values);
        String tableName = null;
        int operateCode = URI_MATCHER.match(uri);
        switch (operateCode) {
            case TABLESCODE.RECORDS: {
                tableName = "records";
                break;
            }
            case TABLESCODE.GLOBAL_STATUS: {
                tableName = "status";
                break;
            }
            case TABLESCODE.CONVERT: {
                tableName = "convert";
                break;
            }
            case TABLESCODE.UPLOAD: {
                tableName = "upload";
                break;
            }
            case TABLESCODE.PICTURE_MARK: {
                tableName = "picture_mark";
                break;
            }
            case TABLESCODE.KEY_WORD: {
                tableName = "key_word";
                break;
            }
            case TABLESCODE.NOTE: {
                tableName = "summary";
                break;
            }
            default: {
                throw new IllegalStateException("Unknown URL: " + uri.toString());
            }
        }
        long rowId = db.insert(tableName, null, valuesCopy);
        DebugUtil.d(TAG, "insertInternal, rowId=" + rowId);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a result.
        // Row 7 inserted via "records" gives "records/7".
        if (rowId > 0) {
            return ContentUris.withAppendedId(uri, rowId);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; databases are requested from it in each operation.
        mDatabaseHelper = new RecorderDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query failures of any kind, including a missing helper, an open failure or a bad query,
        // end in a null cursor rather than an exception.
        if (mDatabaseHelper == null) {
            return null;
        }
        int operateCode = URI_MATCHER.match(uri);
        DebugUtil.v(TAG, "query, uri=" + uri + ", selection:" + selection + ", table:" + operateCode);
        final SQLiteDatabase db;
        try {
            db = mDatabaseHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            DebugUtil.e(TAG, "query, getReadableDatabase failed.", e);
            return null;
        }
        if (db == null) {
            return null;
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        ArrayList<String> whereArgs = new ArrayList<>();
        // An optional "limit" query parameter is passed straight to the builder, so "?limit=20"
        // caps the rows at 20. When it is absent the value is null and no limit applies.
        String limit = uri.getQueryParameter("limit");
        switch (operateCode) {
            case TABLESCODE.RECORDS:
                builder.setTables("records");
                break;
            case TABLESCODE.RECORD_ID:
                builder.setTables("records");
                // The builder ANDs this appended condition ahead of the caller's selection, so its
                // "?" comes first. That is why combine puts the id argument before selectionArgs.
                builder.appendWhere("_id=?");
                whereArgs.add(ContentUris.parseId(uri) + "");
                break;
            case TABLESCODE.GLOBAL_STATUS:
                builder.setTables("status");
                break;
            case TABLESCODE.GLOBAL_STATUS_ID:
                builder.setTables("status");
                builder.appendWhere("_id=?");
                whereArgs.add(ContentUris.parseId(uri) + "");
                break;
            case TABLESCODE.CONVERT:
                builder.setTables("convert");
                break;
            case TABLESCODE.CONVERT_ID:
                builder.setTables("convert");
                builder.appendWhere("_id=?");
                whereArgs.add(ContentUris.parseId(uri) + "");
                break;
            case TABLESCODE.UPLOAD:
                builder.setTables("upload");
                break;
            case TABLESCODE.UPLOAD_ID:
                builder.setTables("upload");
                builder.appendWhere("_id=?");
                whereArgs.add(ContentUris.parseId(uri) + "");
                break;
            case TABLESCODE.PICTURE_MARK:
                builder.setTables("picture_mark");
                break;
            case TABLESCODE.KEY_WORD:
                builder.setTables("key_word");
                break;
            case TABLESCODE.KEY_WORD_ID:
                builder.setTables("key_word");
                builder.appendWhere("id=?");
                whereArgs.add(ContentUris.parseId(uri) + "");
                break;
            case TABLESCODE.NOTE:
                builder.setTables("summary");
                break;
            default:
                throw new IllegalStateException("Unknown URL: " + uri.toString());
        }
        Cursor result = null;
        try {
            result = builder.query(db, projection, selection, combine(whereArgs, selectionArgs), null, null, sortOrder, limit);
        } catch (Exception e) {
            DebugUtil.e(TAG, "query, failed ", e);
        }
        // A "nonotify=1" query parameter leaves the cursor without a notification URI, so it is
        // not told about later changes. Any other value, or none, registers it on the request URI.
        if (result != null) {
            String notify = uri.getQueryParameter("nonotify");
            if (!TextUtils.isEmpty(notify) && notify.equals("1")) {
                // Caller asked not to be notified of changes
            } else {
                result.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Logs the values with "uuid" replaced, through replaceAllUUID.
        DebugUtil.v(TAG, "update, uri=" + uri + ", values=" + replaceAllUUID(values.toString()));
        if (mDatabaseHelper == null) {
            return 0;
        }
        // Like delete, it returns 0 when the helper or the writable database is unavailable.
        // Unknown URIs still throw.
        final int operateCode = URI_MATCHER.match(uri);
        final SQLiteDatabase db;
        try {
            db = mDatabaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            DebugUtil.e(TAG, "query, getReadableDatabase failed.", e);
            return 0;
        }
        if (db == null) {
            return 0;
        }
        String tableName = null;
        String where = null;
        switch (operateCode) {
            case TABLESCODE.RECORDS: {
                tableName = "records";
                break;
            }
            case TABLESCODE.RECORD_ID: {
                where = "_id = " + ContentUris.parseId(uri);
                tableName = "records";
                break;
            }
            case TABLESCODE.GLOBAL_STATUS: {
                tableName = "status";
                break;
            }
            case TABLESCODE.GLOBAL_STATUS_ID: {
                where = "_id = " + ContentUris.parseId(uri);
                tableName = "status";
                break;
            }
            case TABLESCODE.CONVERT: {
                tableName = "convert";
                break;
            }
            case TABLESCODE.CONVERT_ID: {
                where = "_id = " + ContentUris.parseId(uri);
                tableName = "convert";
                break;
            }
            case TABLESCODE.UPLOAD: {
                tableName = "upload";
                break;
            }
            case TABLESCODE.UPLOAD_ID: {
                where = "_id=" + ContentUris.parseId(uri);
                tableName = "upload";
                break;
            }
            case TABLESCODE.PICTURE_MARK: {
                tableName = "picture_mark";
                break;
            }
            case TABLESCODE.KEY_WORD: {
                tableName = "key_word";
                break;
            }
            case TABLESCODE.KEY_WORD_ID: {
                where = "id=" + ContentUris.parseId(uri);
                tableName = "key_word";
                break;
            }
            case TABLESCODE.NOTE: {
                tableName = "summary";
                break;
            }
            default: {
                throw new IllegalStateException("Unknown URL: " + uri.toString());
            }
        }
        // For "records/3" with selection "state=?" the clause becomes "_id = 3 AND (state=?)". A
        // selection without an id condition is kept as is. With no selection only the id condition
        // is used, or null, which updates every row.
        if (!TextUtils.isEmpty(selection)) {
            if (!TextUtils.isEmpty(where)) {
                selection = where + " AND (" + selection + ")";
            }
        } else {
            selection = where;
        }
        // Unlike delete, errors from the update itself are not caught here and reach the caller.
        int count = db.update(tableName, values, selection, selectionArgs);
        // As in delete, notification happens only when rows changed and no transaction is open.
        if (count > 0 && !db.inTransaction()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Builds the argument array for query. The id arguments go first and the caller's arguments
     * after them, matching the order of the "?" placeholders. For ["5"] and ["a","b"] the result
     * is ["5","a","b"]. With no id arguments, selectionArgs is returned unchanged, even when null.
     */
    private String[] combine(List<String> whereArgs, String[] selectionArgs) {
        int whereCount = whereArgs.size();
        if (whereCount == 0) {
            return selectionArgs;
        }
        int oldLength = selectionArgs != null ? selectionArgs.length : 0;
        String[] result = new String[whereCount + oldLength];
        for (int i = 0; i < whereCount; i++) {
            result[i] = whereArgs.get(i);
        }
        for (int i = 0; i < oldLength; i++) {
            result[whereCount + i] = selectionArgs[i];
        }
        return result;
    }

    private String replaceAllUUID(String logText) {
        // replaceAll treats "uuid" as a regular expression, but it has no special characters, so
        // every literal occurrence is replaced.
        return logText.replaceAll("uuid", HASHID);
    }
}
