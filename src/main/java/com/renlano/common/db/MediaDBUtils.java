/*
 * Static helpers that read and write rows of the external audio MediaStore table for recording
 * files. Rows are found by absolute path, by relative path plus display name, or by row id.
 * Inserts and refreshes measure the file itself: length and timestamps from File, and a
 * MediaMetadataRetriever duration read from a path or from a descriptor opened through
 * getFileDescriptors. The three rename methods all funnel into renameInternal, which updates the
 * row and, if the provider rejects the values with IllegalArgumentException, renames the file on
 * disk and hands the new path to MediaDataScanner. Most lookups log their exceptions and return a
 * sentinel such as -1, 0, null or an empty string, while rename and delete rethrow
 * RecoverableSecurityException to their callers.
 */
package com.renlano.common.db;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.base.utils.MediaDataScanner;
import com.renlano.common.databean.Record;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaDBUtils {

    private static final String TAG = "MediaUtils";
    /**
     * Collection used by every path- and id-based query, by getNeedMoveRecordFileCount and by both
     * genUri overloads. Methods that take a Uri act on whatever uri they are given.
     */
    public static final Uri BASE_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Registers a file in the audio table. If a row already matches its absolute path (compared
     * case-insensitively), only the date modified, duration and size are refreshed and null is
     * returned. Otherwise a new row is inserted and its uri is returned. Null is also returned
     * when the lookup or the insert throws. The needScan flag queues and flushes the file through
     * MediaDataScanner, but only after a successful insert.
     */
    public static Uri addToMediaDBForRecoveryCopy(Context context, File file, String relativePath, boolean needScan) {
        Cursor cursor = null;
        Uri uri = null;
        DebugUtil.d(TAG, "add to media DB start !");
        DebugUtil.d(TAG, "file Name = " + file.getName());
        ContentResolver resolver = context.getContentResolver();
        Uri base = BASE_URI;
        ContentValues values = new ContentValues();

        // lastModified is in milliseconds, while the MediaStore date columns written below hold
        // seconds, hence each division by 1000; for example 5000 ms is stored as 5.
        long current = file.lastModified();
        long time = 0;
        long size = file.length();
        String name = file.getName();
        // The title is everything before the last dot, so "memo.final.mp3" gives "memo.final".
        String title = name.substring(0, name.lastIndexOf('.'));
        String path_temp = file.getAbsolutePath();
        //add for check if file is existed in media database,if not exist,add it to database
        String where = MediaStore.Audio.Media.DATA + " COLLATE NOCASE = ? ";
        // The where clause is used only when the absolute path is non-empty. The same path is
        // bound to its single placeholder in both the query and the update.
        String path = TextUtils.isEmpty(path_temp) ? null : where;
        try {
            cursor = resolver.query(base, CursorHelper.getProjection(), path, new String[]{path_temp},
                    null);
            // A matching row means the file is already known, so only the measured fields are
            // rewritten and no second row is created.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                //only update info for exist file
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(file.getPath());
                    // The duration metadata is a string in milliseconds. A missing value makes
                    // parseLong throw, and the catch turns that into 0, so a file the retriever
                    // cannot read is stored with duration 0.
                    time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    DebugUtil.e(TAG, "addToMediaDB setDataSource get Exception " + e);
                    time = 0;
                } finally {
                    // release is wrapped separately so that a failure while freeing the retriever
                    // cannot abort the update that follows.
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        DebugUtil.e(TAG, " retriever.release() error:", e);
                    }
                }
                DebugUtil.d(TAG, "file name = " + name + "long file time = " + time + " file size = " + size);
                // DATA, TITLE and MIME type are left as they are; only date modified, duration and
                // size change for an existing row.
                values.put(MediaStore.Audio.Media.DATE_MODIFIED, current / 1000);
                values.put(MediaStore.Audio.AudioColumns.DURATION, time);
                values.put(MediaStore.Audio.Media.SIZE, size);
                resolver.update(base, values, path, new String[]{path_temp});
                // uri is still null at this point, so callers cannot tell a refreshed existing row
                // from a failure by the return value alone.
                return uri;
            }
            // Reached when no row matched or the cursor was null; execution falls through to the
            // insert below.
            DebugUtil.w(TAG, "addToMediaDB resolver.query null");
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB query get Exception ", e);
            // A failed lookup returns before inserting, so a query error never produces a
            // duplicate row.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        //insert uri to db
        values.put(MediaStore.Audio.Media.IS_MUSIC, "0");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        // The RELATIVE_PATH column only exists from Android Q, so older versions rely on DATA
        // alone.
        if (BaseUtil.isAndroidQOrLater()) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);
        }
        values.put(MediaStore.MediaColumns.DATE_ADDED, current / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, current / 1000);
        values.put(MediaStore.Audio.Media.SIZE, size);
        // The extension is taken as the last three characters, trimmed and lower-cased. "Note.MP3"
        // therefore maps to audio/mpeg, while an ending such as "aac" matches none of the three
        // checks and leaves mimeType as the empty string.
        String szExt = name.substring(name.length() - 3);
        szExt = szExt.trim().toLowerCase();
        String mimeType = "";
        if ("amr".equals(szExt)) {
            mimeType = "audio/amr";
        }
        if ("wav".equals(szExt)) {
            mimeType = "audio/x-wav";
        }
        if ("mp3".equals(szExt)) {
            mimeType = "audio/mpeg";
        }
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        DebugUtil.v(TAG, "File mimeType: " + mimeType);

        // Duration is measured again here because the earlier retriever only ran in the
        // existing-row branch.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(file.getPath());
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            DebugUtil.e(TAG, "--get Exception " + e);
            time = 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                DebugUtil.e(TAG, " retriever.release() error:", e);
            }
        }
        values.put(MediaStore.Audio.Media.DURATION, time);

        DebugUtil.v(TAG, "File time: " + values.get(MediaStore.Audio.Media.DURATION));

        DebugUtil.v(TAG, "Inserting audio record: " + values.toString());
        try {
            // An insert error returns null and skips the scan. A successful insert may still yield
            // a null uri from the provider, and that null is returned as is.
            uri = resolver.insert(base, values);
        } catch (Exception e) {
            DebugUtil.e(TAG, "setDataSource insert get Exception", e);
            return null;
        }

        DebugUtil.v(TAG, "insertUri: " + uri);
        // let the media scanner register the new file
        if (needScan) {
            MediaDataScanner.getInstance().add(context, file.getAbsolutePath());
            MediaDataScanner.getInstance().flush(context);
        }
        return uri;
    }

    /**
     * Updates the row at uri with the application context's resolver. Exceptions propagate to the
     * caller; moveRecordFileByCursor catches them.
     */
    public static int update(Uri uri, ContentValues values) {
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        return contentResolver.update(uri, values, null, null);
    }

    /**
     * True when the media store holds a row with this id and its file is on disk.
     */
    public static boolean queryAudioFileExist(long mediaId) {
        // Only DATA is projected. A row whose path is empty counts as absent, as does a query that
        // throws. try-with-resources closes the cursor on every path.
        String[] projection = new String[]{MediaStore.Audio.AudioColumns.DATA};
        try (Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(
                ContentUris.withAppendedId(BASE_URI, mediaId), projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                return !TextUtils.isEmpty(path) && new File(path).exists();
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "queryAudioFileExist error", e);
        }
        return false;
    }

    /**
     * The argument is matched against the DATA column (the full path), case-insensitively, not
     * against the title. The _ID of the first matching row is returned, or -1 when nothing matches
     * or the query throws. Throwable is caught, so even errors raised by the provider yield -1.
     */
    public static long queryIdByData(String title) {
        long id = -1;
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
        };

        String selection = MediaStore.Audio.AudioColumns.DATA + " COLLATE NOCASE = ?";
        String[] selectionArgs = new String[]{
                title
        };

        Cursor cursor = null;
        try {
            cursor = BaseApplication.getAppContext().getContentResolver()
                    .query(BASE_URI, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
                if (idIndex >= 0) {
                    id = cursor.getLong(idIndex);
                }
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "queryIdByData error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * rename media db file record
     *
     * @param uri          file record uri
     * @param title        file title
     * @param suffix       file suffix appended to the title
     * @param fromMimeType mime type to set
     * @return effected record num
     * @throws RecoverableSecurityException exception
     */
    public static int rename(Uri uri, String title, String suffix, String fromMimeType) throws RecoverableSecurityException {
        int count;
        // Returns -1 without contacting the provider when uri is null or title or suffix is empty.
        // fromMimeType is not checked and is written as given.
        if (null == uri || TextUtils.isEmpty(title) || TextUtils.isEmpty(suffix)) {
            DebugUtil.i(TAG, "one of param is null");
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Media.TITLE, title);
        // The display name is the title plus the suffix, so "Meeting" and ".mp3" give
        // "Meeting.mp3". The suffix must carry its own dot.
        contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, title + suffix);
        //设置MediaStore音频文件属性的方法是 MediaStore.Audio.Media.MIME_TYPE
        //需要注意的是，Android中wav文件的mime type是audio/x-wav
        contentValues.put(MediaStore.Audio.Media.MIME_TYPE, fromMimeType);
        count = renameInternal(uri, contentValues);
        DebugUtil.d("MediaUtils", "rename result:" + count + " ,from manual mimeType = " + fromMimeType);
        return count;
    }

    /**
     * Drops the text from the last dot onward: "a.b.m4a" gives "a.b". A name with no dot, or whose
     * only dot is at index 0 such as ".hidden", is returned unchanged. Null or empty input is
     * returned as is.
     */
    private static String getTitleFromDisplayName(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        int index = displayName.lastIndexOf(".");
        if (index > 0 && index < displayName.length()) {
            return displayName.substring(0, index);
        }
        return displayName;
    }

    /**
     * Returns the text after the last separator: "/a/b/x.mp3" gives "x.mp3". A path with no
     * separator gives the empty string rather than the path itself.
     */
    private static String getDisplayNameFromFullPath(String fullPath) {
        String fileName = "";
        final char c = File.separatorChar;
        int index = fullPath.lastIndexOf(c);
        if (index > 0 && index < fullPath.length()) {
            fileName = fullPath.substring(index + 1);
        }
        return fileName;
    }

    /**
     * rename media db file record
     *
     * @param uri         file record uri
     * @param displayName file name with suffix
     * @return effected record num
     * @throws RecoverableSecurityException exception
     */
    public static int rename(Uri uri, String displayName) throws RecoverableSecurityException {
        // The title is derived from the display name through getTitleByName, so "Memo 2.amr"
        // becomes the title "Memo 2". A null uri returns -1 before any update is attempted.
        if (null == uri) {
            DebugUtil.e(TAG, "rename uriWithId is null");
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.TITLE, getTitleByName(displayName));
        values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, displayName);
        int count = renameInternal(uri, values);
        DebugUtil.d(TAG, "rename result:" + count + " , newDisplayName = " + displayName);
        return count;
    }

    /**
     * get file title by displayName
     *
     * @param path name with suffix
     * @return title
     */
    public static String getTitleByName(String path) {
        // Takes the part after the last separator and cuts it at the last dot of the whole string.
        // For example "/sdcard/Rec/a.b.mp3" gives "a.b", and "clip" with no dot or separator gives
        // "clip". Null or empty input returns "". If the path ends with a separator, index equals
        // the length and the whole path is returned unchanged.
        String title = path;
        if (TextUtils.isEmpty(path)) {
            DebugUtil.w(TAG, "getTitleByName  isEmpty");
            return "";
        }
        int index = 0;
        int point = path.lastIndexOf(".");
        final char c = File.separatorChar;
        if (path.contains(c + "")) {
            index = path.lastIndexOf(c + "") + 1;
        }
        if (index < path.length()) {
            if (point > 0) {
                title = path.substring(index, point);
            } else {
                title = path.substring(index);
            }
        }
        DebugUtil.i(TAG, "get title by name :" + title);
        return title;
    }

    /**
     * Deletes the rows whose DATA exactly matches the given paths. Each batch of at most 500 paths
     * is turned into one IN selection. Ids are read before each delete because the rows cannot be
     * queried afterwards, and each id is then passed to the convert and note cleanup calls. An
     * exception ends all remaining batches. The recordings folder is rescanned in every case, even
     * for a null or empty list.
     */
    public static void deleteRecordsInMediaDB(Context context, List<String> fullPaths) {
        if (fullPaths != null && !fullPaths.isEmpty()) {
            try {
                int lowerMaxDeleteSizeLimit = 500;
                double everyBatchCount = fullPaths.size();
                // The number of batches is ceil(n / 500). For 1200 paths that gives 3 batches,
                // covering indices 0-500, 500-1000 and 1000-1200.
                int insertTime = (int) Math.ceil(everyBatchCount * 1.0 / lowerMaxDeleteSizeLimit);

                //batch delete
                for (int i = 1; i <= insertTime; i++) {
                    int startTotalIndex = (i - 1) * lowerMaxDeleteSizeLimit;
                    int endTotalIndex = i * lowerMaxDeleteSizeLimit;
                    // The last batch ends at the list size rather than at i * 500, so subList
                    // never runs past the end of the list.
                    if (i == insertTime) {
                        endTotalIndex = fullPaths.size();
                    }
                    List<String> mediaDeleteIdListPart = fullPaths.subList(startTotalIndex, endTotalIndex);
                    // One placeholder is built per path in the batch, so the same inArgs array can
                    // be bound to both the id query and the delete.
                    String inArgument = getWhereForInKeyword(mediaDeleteIdListPart.size(), MediaStore.Audio.AudioColumns.DATA).toString();
                    String[] inArgs = new String[mediaDeleteIdListPart.size()];
                    mediaDeleteIdListPart.toArray(inArgs);
                    // Ids are collected first. After the delete the rows are gone, and their ids
                    // could no longer be used to clean up the linked convert and note data.
                    List<Long> ids = getMediaRecordIds(context, inArgument, inArgs);
                    int count = context.getContentResolver().delete(BASE_URI, inArgument, inArgs);
                    if (!ids.isEmpty()) {
                        for (Long id : ids) {
                            // Cleanup runs for every id that was found, regardless of the count
                            // the delete reports.
                            ConvertDeleteUtil.deleteConvertData(context, id);
                            NoteDbUtils.deleteNoteByMediaId(String.valueOf(id));
                        }
                    }
                    // The log compares this batch's delete count with the size of the whole input
                    // list, not with the batch size.
                    DebugUtil.w(TAG, "deleteRecordsInMediaDB, real delete media result=" + count + "input delete size: " + fullPaths.size(), true);
                }
            } catch (Exception e) {
                DebugUtil.w(TAG, "deleteRecordsInMediaDB, media, e=" + e);
            }
        }
        scanRecordingsDir(context);
    }

    //get ids
    private static List<Long> getMediaRecordIds(Context context, String where, String[] whereArgs) {
        // Returns every _ID matching the selection, in cursor order. On a query error it returns
        // whatever was gathered so far, possibly an empty list, and never null.
        List<Long> id = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri base = BASE_URI;
            cursor = resolver.query(base, new String[]{MediaStore.Audio.AudioColumns._ID}, where, whereArgs,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                int columns = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
                while (cursor.moveToNext()) {
                    if (columns >= 0) {
                        long idItem = cursor.getLong(columns);
                        id.add(idItem);
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "getMediaRecordIds error", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Queues the recordings folder on primary storage for MediaDataScanner and flushes it at once.
     * Q and later use Music/Recordings/, older versions use Recordings/ at the storage root. The
     * fixed path below is used when BaseUtil returns no storage directory.
     */
    private static void scanRecordingsDir(Context context) {
        String path = null;
        String storage = BaseUtil.getPhoneStorageDir(context);
        if (storage == null) {
            storage = "/storage/emulated/0";
        }
        if(BaseUtil.isAndroidQOrLater()) {
            path = storage + File.separator + "Music/Recordings/";
        }else{
            path = storage + File.separator + "Recordings/";
        }
        MediaDataScanner.getInstance().add(context,path);
        MediaDataScanner.getInstance().flush(context);
    }

    /**
     * Builds a placeholder IN clause. Size 3 with DATA gives "_data IN ( ?,?,?)". Size 0 returns
     * an empty builder; deleteRecordsInMediaDB never passes 0, because every batch holds at least
     * one path.
     */
    public static StringBuilder getWhereForInKeyword(int size, String parameter) {
        StringBuilder where = new StringBuilder();
        if (size == 0) {
            return where;
        }
        where.append(parameter);
        where.append(" IN ( ");
        for (int i = 0; i < size; i++) {
            where.append("?");
            where.append(",");
        }
        // Every placeholder is followed by a comma, so the trailing comma is removed before the
        // closing parenthesis.
        if (where.lastIndexOf(",") == where.length() - 1) {
            where.deleteCharAt(where.length() - 1);
        }
        where.append(")");
        return where;
    }

    /**
     * Builds the content uri of a single row by appending its id to BASE_URI; no query is made.
     */
    public static Uri genUri(long fileId) {
        return ContentUris.withAppendedId(BASE_URI, fileId);
    }

    /**
     * Unlike the other overload, this inserts a new row with the given values and returns the
     * provider's uri, which may be null. Exceptions propagate to the caller.
     */
    public static Uri genUri(ContentValues contentValues) {
        return BaseApplication.getAppContext().getContentResolver().insert(BASE_URI, contentValues);
    }

    /**
     * Copies the display name, the title derived from it, the relative path and the MIME type from
     * the record, then writes them through renameInternal. RELATIVE_PATH is written whatever the
     * Android version. A null uri returns -1.
     */
    public static int rename(Uri uri, Record record) throws RecoverableSecurityException {
        if (uri == null) {
            DebugUtil.e(TAG, "rename uriWithId is null");
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.TITLE, getTitleByName(record.getDisplayName()));
        values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, record.getDisplayName());
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, record.getRelativePath());
        String mimeType = record.getMimeType();
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        // An ".amr" name paired with audio/amr-wb is written with audio/raw instead. For example
        // "call.amr" is stored as audio/raw, while "call.AMR" keeps audio/amr-wb because equals is
        // case-sensitive. The log below still shows the record's original type.
        if (!TextUtils.isEmpty(record.getDisplayName()) && !TextUtils.isEmpty(mimeType)) {
            int index = record.getDisplayName().lastIndexOf(".");
            if (index > 0) {
                String extension = record.getDisplayName().substring(index);
                if (extension.equals(".amr") && "audio/amr-wb".equals(mimeType)) {
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/raw");
                }
            }
        }
        int count = renameInternal(uri, values);
        DebugUtil.d(TAG, "rename result:" + count + " ,from cloud mimeType = " + mimeType);
        return count;
    }

    /**
     * The row is read first because its DATA path is still needed after the row is gone. A
     * RecoverableSecurityException from the delete is rethrown so the caller can ask the user for
     * access; any other error leaves count at -1. Below Android Q the file is also removed from
     * disk; from Q on, only the provider delete runs. The return value is the provider's row
     * count, not the result of deleting the file.
     */
    public static int delete(Uri uri) {
        int count = -1;
        boolean isDeleted = false;
        String dataPath = "";
        Record record = getRecordFromMediaByUriId(uri);
        if (record != null) {
            dataPath = record.getData();
        }
        //先调用mediaprovider中的接口删除数据库记录
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        try {
            count = contentResolver.delete(uri, null, null);
        } catch (Throwable e) {
            DebugUtil.e(TAG, "delete uri error", e);
            if (e instanceof RecoverableSecurityException) {
                throw e;
            }
        }

        // The file is deleted only when the row lookup produced a non-empty path, and whether or
        // not the provider delete succeeded.
        if (!BaseUtil.isAndroidQOrLater()) {
            if (!TextUtils.isEmpty(dataPath)) {
                File file = new File(dataPath);
                if (file.exists()) {
                    isDeleted = file.delete();
                }
            }
        }
        DebugUtil.i(TAG, "delete uri:" + uri + ", deleteResult:" + count + ", file delete: " + isDeleted);
        return count;
    }

    /**
     * Maps an old absolute path to a relative path under Music/Recordings by substring checks, in
     * order. The specific subfolders are tested before the plain /Recordings/ prefix, so
     * "/x/Recordings/Call Recordings/a.mp3" gives "Music/Recordings/Call Recordings/" rather than
     * "Music/Recordings/". Paths under /Record/ go to Standard Recordings. Anything else returns
     * "", which moveRecordFileByCursor treats as nothing to move.
     */
    public static String getMusicRelativePathByPath(String path) {
        String musicRelativePath = "";
        String storePortion = File.separator + "Recordings" + File.separator;
        String storeNote = storePortion + "Standard Recordings" + File.separator;
        String storeMeeting = storePortion + "Meeting Recordings" + File.separator;
        String storeInterview = storePortion + "Interview Recordings" + File.separator;
        String storeCall = storePortion + "Call Recordings" + File.separator;
        String storeRecord = File.separator + "Record" + File.separator;
        final char c = File.separatorChar;
        String musicRecoderPath = Environment.DIRECTORY_MUSIC + c + "Recordings" + c;
        String musicNotePath = musicRecoderPath + "Standard Recordings" + c;
        String musiMeetingPath = musicRecoderPath + "Meeting Recordings" + c;
        String musiInterviewPath = musicRecoderPath + "Interview Recordings" + c;
        String musicCalllPath = musicRecoderPath + "Call Recordings" + c;

        if (path.contains(storeNote)) {
            //放到标准录音子文件夹下
            musicRelativePath = musicNotePath;
        } else if (path.contains(storeMeeting)) {
            //放到会议录音子文件夹下
            musicRelativePath = musiMeetingPath;
        } else if (path.contains(storeInterview)) {
            //放到采访录音子文件夹下
            musicRelativePath = musiInterviewPath;
        } else if (path.contains(storeCall)) {
            //放到电话录音子文件夹下
            musicRelativePath = musicCalllPath;
        } else if (path.contains(storePortion)) {
            //放到默认子文件夹下
            musicRelativePath = musicRecoderPath;
        } else if (path.contains(storeRecord)) {
            //放到标准录音子文件夹下
            musicRelativePath = musicNotePath;
        }
        return musicRelativePath;
    }

    /**
     * Returns the _ID of the first row matching the selection, or -1 when there is no match, the
     * query throws, or the projection lacks _ID.
     */
    private static long getIdForMediaRecord(String[] columns, String where, String[] whereArgs) {
        long id = -1;
        Context context = BaseApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    BASE_URI, columns, where, whereArgs, null);
            DebugUtil.i(TAG, "getIdForMediaRecord: " + where + ", whereArgs: " + Arrays.toString(whereArgs));
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                long number = -1;
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                if (idColumn >= 0) {
                    number = cursor.getLong(idColumn);
                }
                id = number;
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "query exception", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Counts the rows that getNeedMoveRecordFileWhere selects, with
     * CursorHelper.getsAcceptableAudioTypes() supplying the selection args. Returns 0 when the
     * query fails or the cursor is null.
     */
    public static int getNeedMoveRecordFileCount() {
        Context context = BaseApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = contentResolver.query(BASE_URI, new String[]{MediaStore.Audio.Media._ID}, getNeedMoveRecordFileWhere(),
                    CursorHelper.getsAcceptableAudioTypes(), null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "query exception", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        DebugUtil.d(TAG, "get need move record file count : " + count);
        return count;
    }

    /**
     * Reads DATA and _ID from the cursor's current row and rewrites only RELATIVE_PATH, using
     * getMusicRelativePathByPath. The caller must position the cursor; it is neither moved nor
     * closed here. Returns the update count, or -1 when the path or id is missing, no target
     * folder applies, or the update throws.
     */
    public static int moveRecordFileByCursor(Cursor cursor) {
        long start = System.currentTimeMillis();
        String data = null;
        int result = -1;
        int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        if (dataColumn >= 0) {
            data = cursor.getString(dataColumn);
        }
        int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        long id = -1;
        if (idColumn >= 0) {
            id = cursor.getLong(idColumn);
        }
        // Both values are needed: the path decides the target folder, and the id addresses the row
        // through genUri.
        if (!TextUtils.isEmpty(data) && id != -1) {
            String relativePath = MediaDBUtils.getMusicRelativePathByPath(data);
            if (!TextUtils.isEmpty(relativePath)) {
                Uri uri = MediaDBUtils.genUri(id);
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath);
                try {
                    result = MediaDBUtils.update(uri, contentValues);
                } catch (Exception e) {
                    DebugUtil.e(TAG, "move record file exception", e);
                }
            }
        }

        DebugUtil.i(TAG, "moveRecordFileByCursor: result : " + result + ", use time:" + (System.currentTimeMillis() - start) + " ms, name: " + FileUtils.getDisplayNameByPath(data));
        return result;
    }

    /**
     * Builds a raw selection from three parts: the MIME type is in the accepted list, the size is
     * non-zero, and DATA starts with one of the recording roots on internal or SD storage. The SD
     * prefix is added even when getSDCardStorageDir gives no directory. When the BaseUtil vendor
     * check is true, the Record and Record/SoundRecord roots are added as well, placed under Music
     * on versions other than Q.
     */
    public static String getNeedMoveRecordFileWhere() {
        Context context = BaseApplication.getAppContext();
        String internalStorage = BaseUtil.getPhoneStorageDir(context);
        String sdStorage = BaseUtil.getSDCardStorageDir(context);
        String internalRecordPath = internalStorage + File.separator + "Recordings";
        String sdRecordPath = sdStorage + File.separator + "Recordings";
        List<String> whereList = new ArrayList<>();
        whereList.add(internalRecordPath);
        whereList.add(sdRecordPath);
        if (BaseUtil.isOnePlus()) {
            String recordDir, soundRecordDir;
            if (BaseUtil.isAndroidQ()) {
                recordDir = "Record";
                soundRecordDir = "Record/SoundRecord";
            } else {
                recordDir = "Music/Record";
                soundRecordDir = "Music/Record/SoundRecord";
            }
            String path = internalStorage + File.separator + recordDir + File.separator;
            String sdPath = sdStorage + File.separator + recordDir + File.separator;
            String soundRecordPath = internalStorage + File.separator + soundRecordDir + File.separator;
            String soundRecordPathSD = sdStorage + File.separator + soundRecordDir + File.separator;

            whereList.add(path);
            whereList.add(sdPath);
            whereList.add(soundRecordPath);
            whereList.add(soundRecordPathSD);
        }

        // Unlike the other queries in this file, the path prefixes are inlined into the SQL text.
        // Only the MIME-type part relies on the selection args passed by
        // getNeedMoveRecordFileCount.
        String where = "(" + MediaStore.Audio.Media.MIME_TYPE + " " + CursorHelper.getsAcceptableAudioTypesSQL() + ") "
                + " AND (" + MediaStore.Audio.AudioColumns.SIZE + "!=" + 0 + ")";
        int lastIndex = whereList.size() - 1;

        // The first prefix opens the group and the last one closes it. With two prefixes A and B
        // the tail reads " and ( _data LIKE 'A%' OR _data LIKE 'B%')".
        for (int i = 0; i <= lastIndex; i++) {
            if (i == 0) {
                where += " and ( ";
            }
            where += MediaStore.Audio.Media.DATA + " LIKE " + "'" + whereList.get(i) + "%'" + (i == lastIndex ? ")" : " OR ");
        }
        DebugUtil.e(TAG, "getNeedMoveRecordFileWhere is " + where);
        return where;
    }

    /**
     * Queries all columns of the row at uri and builds a Record from the first row. Returns null
     * when there is no row or the query throws.
     */
    public static Record getRecordFromMediaByUriId(Uri uri) {
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        Record record = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                record = new Record(cursor, 1);
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "getRecordFromMediaByUriId e: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Refreshes SIZE from FileUtils.getFileSize and DURATION from the metadata read through a
     * descriptor. DURATION is written only when non-zero, so a failed read keeps the stored value,
     * while SIZE is written unconditionally. Returns true when at least one row changed.
     * Exceptions from the final update propagate to the caller.
     */
    public static boolean updateRealSizeAndDuration(Uri uri) {
        if (uri == null) {
            DebugUtil.i(TAG, "updateRealSize: uri is null, return ");
            return false;
        }
        DebugUtil.d(TAG, "updateRealSize File Name: " + uri);
        DebugUtil.d(TAG, "updateRealSize start !");
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        long size = FileUtils.getFileSize(uri);
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // getFileDescriptors always returns a Pair, so its fields can be read without a null check
        // on the pair. The raw descriptor belongs to the ParcelFileDescriptor, which is closed in
        // finally only after the retriever has released it.
        Pair<FileDescriptor, ParcelFileDescriptor> fileDescriptors = getFileDescriptors(uri, "r");
        try {
            if (fileDescriptors.first != null) {
                mmr.setDataSource(fileDescriptors.first);
                time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                DebugUtil.i(TAG, "updateRealSizeAndDuration time = " + time);
            } else {
                DebugUtil.e(TAG, "updateRealSizeAndDuration getFileDescriptor is null !");
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB setDataSource get Exception " + e);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                DebugUtil.e(TAG, " retriever.release() error:", e);
            }
            if (fileDescriptors.second != null) {
                try {
                    fileDescriptors.second.close();
                } catch (IOException e) {
                    DebugUtil.v(TAG, "close error:" + e);
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.SIZE, size);
        if (time != 0) {
            values.put(MediaStore.Audio.AudioColumns.DURATION, time);
        }
        int count = resolver.update(uri, values, null, null);
        DebugUtil.d(TAG, "updateRealSize end ! count = " + count);
        return count > 0;
    }

    /**
     * Works like updateRealSizeAndDuration(Uri), with three differences: SIZE is written only when
     * it is 0 or more, an update error is logged and returns false, and updateNameAndPath also
     * writes DATA, DISPLAY_NAME and TITLE. For example, newFullPath "/a/b/Memo 1.mp3" gives the
     * display name "Memo 1.mp3" and the title "Memo 1".
     */
    public static boolean updateRealSizeAndDurationAndName(Uri uri, String newFullPath, boolean updateNameAndPath) {
        if (uri == null) {
            DebugUtil.i(TAG, "updateRealSizeAndDurationAndName: uri is null, return ");
            return false;
        }
        DebugUtil.d(TAG, "updateRealSizeAndDurationAndName File Name: " + uri + ", fileName: " + FileUtils.getDisplayNameByPath(newFullPath) + ", start");
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        long size = FileUtils.getFileSize(uri);
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The pair starts as null and is obtained inside the try, so finally checks it for null
        // before closing the descriptor.
        Pair<FileDescriptor, ParcelFileDescriptor> fileDescriptors = null;
        try {
            fileDescriptors = getFileDescriptors(uri, "r");
            if (fileDescriptors.first != null) {
                mmr.setDataSource(fileDescriptors.first);
                time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                DebugUtil.i(TAG, "updateRealSizeAndDurationAndName time = " + time);
            } else {
                DebugUtil.e(TAG, "updateRealSizeAndDurationAndName getFileDescriptor is null !");
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateRealSizeAndDurationAndName setDataSource get Exception " + e);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                DebugUtil.e(TAG, " retriever.release() error:", e);
            }
            if (fileDescriptors != null && fileDescriptors.second != null) {
                try {
                    fileDescriptors.second.close();
                } catch (IOException e) {
                    DebugUtil.v(TAG, "close error:" + e);
                }
            }
        }

        ContentValues values = new ContentValues();
        if (size > -1) {
            values.put(MediaStore.MediaColumns.SIZE, size);
        }
        if (time != 0) {
            values.put(MediaStore.Audio.AudioColumns.DURATION, time);
        }
        // DATA, DISPLAY_NAME and TITLE are written together, so that the row's name fields always
        // agree with the new path.
        if (updateNameAndPath) {
            //如果需要更新name和path，则两个字段都更新
            values.put(MediaStore.Audio.Media.DATA, newFullPath);
            String displayName = getDisplayNameFromFullPath(newFullPath);
            String title = getTitleFromDisplayName(displayName);
            DebugUtil.i(TAG, "updateRealSizeAndDurationAndName: displayName : " + displayName + ", title: " + title);
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        }
        int count = 0;
        try {
            count = resolver.update(uri, values, null, null);
            DebugUtil.d(TAG, "updateRealSize end ! count = " + count);
        } catch (Exception e) {
            DebugUtil.e(TAG, "media db update failed", e);
        }
        return count > 0;
    }

    /**
     * Finds the row by the file's absolute path, compared case-insensitively, and updates its size
     * and, when readable, its duration. Returns false when the file is null or missing, no row
     * matches, or the query throws. Unlike the Uri overload, it never inserts and never fails
     * because of an update exception.
     */
    public static boolean updateRealSizeAndDuration(Context context, File file) {
        if (file == null || !file.exists()) {
            DebugUtil.i(TAG, "updateRealSize: file not exist or file is null, return ");
            return false;
        }
        DebugUtil.d(TAG, "updateRealSize File Name: " + file.getName());
        DebugUtil.d(TAG, "updateRealSize start !");
        ContentResolver resolver = context.getContentResolver();
        Uri base = BASE_URI;
        String pathTemp = file.getAbsolutePath();
        // For example "/r/it's.mp3" becomes "/r/it''s.mp3", and the literal in the selection reads
        // '/r/it''s.mp3'.
        if (pathTemp.contains("'")) {
            pathTemp = pathTemp.replace("'", "''");
        }
        // quotes are doubled above, so the path is a valid SQL string literal
        String where = TextUtils.isEmpty(pathTemp) ? null
                : MediaStore.Audio.Media.DATA + " COLLATE NOCASE ='" + pathTemp + "'";
        long size = file.length();
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(file.getPath());
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB setDataSource get Exception " + e);
            time = 0;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                DebugUtil.e(TAG, " retriever.release() error:", e);
            }
        }

        Cursor cursor = null;
        try {
            cursor = resolver.query(base, CursorHelper.getProjection(), where, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                // The stored size is read only to log it next to the measured size; the update
                // always writes the measured value.
                long dbSize = sizeIndex >= 0 ? cursor.getLong(sizeIndex) : 0;
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.SIZE, size);
                if (time != 0) {
                    values.put(MediaStore.Audio.AudioColumns.DURATION, time);
                }
                // The update reuses the same literal selection as the query and no args. If
                // several rows share the path, all of them are updated.
                int count = resolver.update(base, values, where, null);
                DebugUtil.d(TAG, "filesize from mediaDB: " + dbSize + ", real file size:  " + size
                        + ", updasteCount: " + count + ", parsed time from file is " + time);
                return count > 0;
            }
            DebugUtil.w(TAG, "updateRealSize resolver.query null");
        } catch (Exception e) {
            DebugUtil.e(TAG, "updateRealSize query get Exception ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Looks up a row by absolute path, compared case-insensitively, and ignores zero-size rows
     * through SIZE > 0. Returns the row's uri, or null when no row qualifies or the lookup fails.
     */
    public static Uri getMediaUriForAbsolutePath(String absPath) {
        long id = getIdForMediaRecord(new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + " COLLATE NOCASE = ? AND " + MediaStore.Audio.Media.SIZE + " > ?",
                new String[]{absPath, String.valueOf(0)});
        if (id != -1) {
            return genUri(id);
        }
        return null;
    }

    /**
     * Matches the relative path case-insensitively but the display name exactly, and skips
     * zero-size rows. Returns null when there is no match.
     */
    public static Uri getMediaUriForRelativePathAndDisplayName(String relativePath, String displayName) {
        long id = getIdForMediaRecord(new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.AudioColumns.RELATIVE_PATH + " COLLATE NOCASE = ? AND " + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " = ? AND " + MediaStore.Audio.Media.SIZE + " > ?",
                new String[]{relativePath, displayName, String.valueOf(0)});
        if (id != -1) {
            return genUri(id);
        }
        return null;
    }

    /**
     * Returns the duration in milliseconds, or 0 when the descriptor cannot be opened or the
     * metadata cannot be parsed. The descriptor is closed in every case after the early return.
     */
    public static long getDurationFromUri(Uri uri) {
        Pair<FileDescriptor, ParcelFileDescriptor> fileDescriptors = getFileDescriptors(uri, "r");
        if (fileDescriptors.first == null) {
            return 0;
        }
        long time = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(fileDescriptors.first);
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB setDataSource get Exception " + e);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                DebugUtil.e(TAG, " retriever.release() error:", e);
            }
            try {
                if (fileDescriptors.second != null) {
                    fileDescriptors.second.close();
                }
            } catch (IOException e) {
                DebugUtil.v(TAG, "fd close error" + e);
            }
        }
        return time;
    }

    /**
     * Returns the MIME type reported by the retriever. This is the empty string when the
     * descriptor cannot be opened or the read throws, and it can be null when the retriever has no
     * value for the key.
     */
    public static String getFileFormatFromUri(Uri uri) {
        Pair<FileDescriptor, ParcelFileDescriptor> fileDescriptors = getFileDescriptors(uri, "r");
        if (fileDescriptors.first == null) {
            return "";
        }
        String result = "";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(fileDescriptors.first);
            result = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB setDataSource get Exception " + e);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                DebugUtil.e(TAG, " retriever.release() error:", e);
            }
            try {
                if (fileDescriptors.second != null) {
                    fileDescriptors.second.close();
                }
            } catch (IOException e) {
                DebugUtil.v(TAG, "fd close error" + e);
            }
        }
        return result;
    }

    /**
     * The MIME type is read before the duration. If only parsing the duration fails, the pair
     * keeps the MIME type with duration 0. A descriptor that cannot be opened gives ("", 0).
     */
    public static Pair<String, Long> getFileFormatAndDurationFromUri(Uri uri) {
        Pair<FileDescriptor, ParcelFileDescriptor> fileDescriptors = getFileDescriptors(uri, "r");
        if (fileDescriptors.first == null) {
            return new Pair<>("", 0L);
        }
        long time = 0;
        String result = "";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(fileDescriptors.first);
            result = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            time = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            DebugUtil.e(TAG, "addToMediaDB setDataSource get Exception " + e);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                DebugUtil.e(TAG, " retriever.release() error:", e);
            }
            try {
                if (fileDescriptors.second != null) {
                    fileDescriptors.second.close();
                }
            } catch (IOException e) {
                DebugUtil.v(TAG, "fd close error" + e);
            }
        }
        return new Pair<>(result, time);
    }

    /**
     * Opens the uri in the given mode; every caller in this file uses "r". Returns the raw
     * FileDescriptor together with the ParcelFileDescriptor that owns it, and never returns a null
     * pair. The raw descriptor is usable only while the owner stays open, so the caller must close
     * second when it is non-null. When the open itself throws, both fields are null.
     */
    public static Pair<FileDescriptor, ParcelFileDescriptor> getFileDescriptors(Uri uri, String mode) {
        ParcelFileDescriptor pfd = null;
        FileDescriptor fd = null;
        try {
            pfd = BaseApplication.getAppContext().getContentResolver().openFileDescriptor(uri, mode);
            if (pfd != null) {
                fd = pfd.getFileDescriptor();
                DebugUtil.i(TAG, "getFileDescriptors uri " + uri + ", pfd: " + pfd + ", pfd.stateSize: " + pfd.getStatSize() + ", fd: " + fd);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "open uri get file descriptor error", e);
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException ioEx) {
                    DebugUtil.e(TAG, "pfd close error", ioEx);
                }
            }
        }
        return new Pair<>(fd, pfd);
    }

    /**
     * Reads the duration of the row with this id through its uri, so the result is 0 when the file
     * cannot be opened or parsed.
     */
    public static long getDurationFromMediaId(long mediaId) {
        Uri uri = genUri(mediaId);
        long duration = getDurationFromUri(uri);
        DebugUtil.i(TAG, "checkDuration: get duration from uri: " + uri + ", duration : " + duration);
        return duration;
    }

    /**
     * From Android Q the row is found by relative path plus display name; earlier versions use the
     * record's absolute DATA path. Both lookups skip zero-size rows and return null when nothing
     * matches.
     */
    public static Uri getMediaUriForRecord(Record record) {
        String data;
        Uri uri;
        if (BaseUtil.isAndroidQOrLater()) {
            String relativePath = record.getRelativePath();
            String displayName = record.getDisplayName();
            DebugUtil.i(TAG, "getMediaUriForRecord: relativePath: " + relativePath + ", displayName: " + displayName);
            uri = MediaDBUtils.getMediaUriForRelativePathAndDisplayName(relativePath, displayName);
        } else {
            data = record.getData();
            DebugUtil.i(TAG, "getMediaUriForRecord: name: " + FileUtils.getDisplayNameByPath(data));
            uri = MediaDBUtils.getMediaUriForAbsolutePath(data);
        }
        DebugUtil.i(TAG, "getMediaUriForRecord: result: " + uri);
        return uri;
    }

    /**
     * Applies the values to the row at uri and returns the provider's count. A
     * RecoverableSecurityException is rethrown. An IllegalArgumentException falls back to renaming
     * the file on disk within its current parent folder and queueing the new path for a scan; a
     * successful rename returns 1. Any other error, a missing row or a failed rename returns -1.
     */
    public static int renameInternal(Uri uri, ContentValues values) throws RecoverableSecurityException {
        int count = -1;
        try {
            ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
            count = resolver.update(uri, values, null, null);
        } catch (Throwable e) {
            DebugUtil.e(TAG, "rename exception", e);
            if (e instanceof RecoverableSecurityException) {
                throw e;
            }
            if (e instanceof IllegalArgumentException) {
                Record record = getRecordFromMediaByUriId(uri);
                if (record == null) {
                    return count;
                }
                File file = new File(record.mData);
                DebugUtil.d(TAG, "oldFile: " + file);
                // The new file name comes from DISPLAY_NAME in values. Each rename method in this
                // file puts that key before calling here.
                File newFile = new File(file.getParentFile(), values.getAsString(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                DebugUtil.d(TAG, "newFile: " + newFile);
                if (file.renameTo(newFile)) {
                    MediaDataScanner.getInstance().add(BaseApplication.getAppContext(), newFile.getAbsolutePath());
                    MediaDataScanner.getInstance().flush(BaseApplication.getAppContext());
                    count = 1;
                }
            }
        }
        return count;
    }

    /**
     * Builds a Record from the first row at the given uri using all columns, or returns null. It
     * behaves the same as getRecordFromMediaByUriId.
     */
    public static Record queryRecordByUri(Uri uri) {
        Record record = null;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                record = new Record(cursor, 1);
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query mime type error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Queries BASE_URI with an _ID selection instead of an id-appended uri. Returns null when the
     * id is absent or the query fails.
     */
    public static Record queryRecordById(long id) {
        Record record = null;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BASE_URI, null, MediaStore.Audio.Media._ID + " = ?",
                    new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                record = new Record(cursor, 1);
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query mime type error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Matches DATA exactly and case-sensitively, unlike the COLLATE NOCASE lookups elsewhere, and
     * reads only CursorHelper's projection. An error while closing the cursor is logged instead of
     * being thrown.
     */
    public static Record queryRecordByFullPath(String fullPath) {
        Record record = null;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BASE_URI, CursorHelper.getProjection(), MediaStore.MediaColumns.DATA + " = ?",
                    new String[]{fullPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                record = new Record(cursor, 1);
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "queryRecordByFullPath query error", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    DebugUtil.e(TAG, "queryRecordByFullPath close error", e);
                }
            }
        }
        return record;
    }

    /**
     * Matches the relative path case-insensitively and the display name exactly. Unlike
     * getMediaUriForRelativePathAndDisplayName, there is no SIZE filter, so zero-size rows are
     * returned too.
     */
    public static Record queryRecordByRelativePathAndDisplayName(String relativePath, String displayName) {
        Record record = null;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BASE_URI, CursorHelper.getProjection(),
                    MediaStore.Audio.AudioColumns.RELATIVE_PATH + " COLLATE NOCASE = ? and " + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " = ?",
                    new String[]{relativePath, displayName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                record = new Record(cursor, 1);
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query row id error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Returns 0 when nothing matches or the query fails, whereas getIdForMediaRecord and
     * queryIdByData return -1 in that case.
     */
    public static long queryRowIdByRelativePathAndDisplayName(String relativePath, String displayName) {
        long id = 0;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BASE_URI, new String[]{MediaStore.Audio.AudioColumns._ID},
                    MediaStore.Audio.AudioColumns.RELATIVE_PATH + " COLLATE NOCASE = ? and " + MediaStore.Audio.AudioColumns.DISPLAY_NAME + " = ?",
                    new String[]{relativePath, displayName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int rowIdIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
                if (rowIdIndex >= 0) {
                    id = cursor.getLong(rowIdIndex);
                }
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "query row id error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Collects the record's relative path, MIME type and date modified. The second argument is
     * stored as DISPLAY_NAME as it stands. No provider call is made.
     */
    public static ContentValues getCloudContentValues(Record record, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.RELATIVE_PATH, record.getRelativePath());
        values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, path);
        values.put(MediaStore.Audio.Media.MIME_TYPE, record.getMimeType());
        values.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, record.getDateModied());
        return values;
    }

    /**
     * Reads OWNER_PACKAGE_NAME for the row whose DATA equals the path exactly, and compares it
     * with this app's package name, ignoring case. A missing row, a null owner or a query error
     * all give false.
     */
    public static boolean hasOwnerPackageName(String path) {
        Cursor cursor = null;
        String packageName = null;
        boolean isMatched = false;
        try {
            ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
            cursor = contentResolver.query(BASE_URI, new String[]{MediaStore.Audio.AudioColumns.OWNER_PACKAGE_NAME},
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{String.valueOf(path)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int packageNameIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.OWNER_PACKAGE_NAME);

                if (packageNameIndex >= 0) {
                    packageName = cursor.getString(packageNameIndex);
                }
                DebugUtil.i(TAG, "owner package name is " + packageName);
                isMatched = BaseApplication.getAppContext().getPackageName().equalsIgnoreCase(packageName);
            }
        } catch (Throwable e) {
            DebugUtil.e(TAG, "hasOwnerPackageName ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isMatched;
    }

}
