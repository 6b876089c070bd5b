/*
 * Static helpers for files on local storage and in the Android MediaStore audio collection:
 * formatting and measuring sizes, parsing names, generating unique names, creating directories,
 * copying and deleting. On Android Q and later, existence and size checks go through content URIs.
 * getMediaUriByRelativePath resolves those URIs from a relative path and display name, while older
 * releases use java.io.File paths directly. getNewDisplayName builds a free name by calling
 * isFileExist on numbered candidates, which calRequireLengthTitle trims to the length limit.
 * Methods that need a Context but take none use BaseApplication.getAppContext(), and most I/O
 * failures are logged and turned into false, null, -1 or an empty string.
 */
package com.renlano.base.utils;

import util.LogUtil;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    public static final String TAG = "FileUtils";
    public static final String AUTHORITY = "media";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Multiplier that turns the seconds passed to modifyFileLastModifyTimeByShell into the
     * milliseconds File.setLastModified expects.
     */
    public static final int SECONDS_1000 = 1000;
    /**
     * Length bound used by calRequireLengthTitle: a merged title shorter than this is kept, and a
     * longer one is cut back to exactly this length.
     */
    public static final int MAX_FILE_NAME_LENGTH = 50;

    /**
     * JSON key read by getMimeType from the extra info string.
     */
    private static final String MIMETYPE_KEY = "mimeType";
    /**
     * Subdirectory under the app's private files dir where getAppFile places its files.
     */
    private static final String TABLE_NAME_PICTURE_NAME = "picture_mark";

    private static final long KB = 1024;
    private static final String KBSTRING = "KB";
    /**
     * 1024 * 1024 = 1048576 bytes, the threshold for reporting in MB.
     */
    private static final long MB = KB * KB;
    private static final String MBSTRING = "MB";
    /**
     * 1024^3 = 1073741824 bytes, the threshold for reporting in GB.
     */
    private static final long GB = KB * KB * KB;
    private static final String GBSTRING = "GB";
    private static final String BSTRING = "B";

    /**
     * Picks the largest unit the size reaches and divides by it with a right shift, so the value
     * is truncated rather than rounded. For example 1536 >> 10 = 1 gives "1KB", and 1048575 gives
     * "1023KB". Sizes below 1024 are printed as whole bytes, and zero or negative sizes become
     * "0B".
     */
    public static String getSizeDescription(final long size) {
        StringBuilder builder = new StringBuilder();
        NumberFormat formatter = new DecimalFormat("#");// Format as integer

        if (size >= GB) {
            double uSize = (double) (size >> 30);//long value >> n equal to long value / 2^n
            builder.append(formatter.format(uSize));
            builder.append(GBSTRING);
        } else if (size >= MB) {
            double uSize = (double) (size >> 20);
            builder.append(formatter.format(uSize));
            builder.append(MBSTRING);
        } else if (size >= KB) {
            double uSize = (double) (size >> 10);
            builder.append(formatter.format(uSize));
            builder.append(KBSTRING);
        } else {
            if (size <= 0) {
                builder.append("0");
            } else {
                builder.append((int) size);
            }
            builder.append(BSTRING);
        }

        return builder.toString();
    }

    /**
     * Strips everything from the last dot on, so "a.b.mp3" gives "a.b" and ".nomedia" gives an
     * empty string. Null, empty or dotless names come back unchanged.
     */
    public static String getFileNameNoEx(String name) {
        if ((name != null) && (name.length() > 0)) {
            int dot = name.lastIndexOf('.');
            // lastIndexOf never returns a value equal to the length, so in practice only the dot >
            // -1 half decides.
            if ((dot > -1) && (dot < (name.length()))) {
                return name.substring(0, dot);
            }
        }
        return name;
    }

    /**
     * Returns true if the path already is a directory or mkdirs creates it. An existing plain file
     * at that path yields false.
     */
    private static boolean createOrExistsDir(final File mFile) {
        return mFile != null && (mFile.exists() ? mFile.isDirectory() : mFile.mkdirs());
    }

    /**
     * Returns true when the path ends up as a regular file. The parent directories are created
     * first because createNewFile cannot make them and would throw instead.
     */
    private static boolean createOrExistsFile(final File mFile) {
        if (mFile == null) {
            return false;
        }
        if (mFile.exists()) {
            // An existing directory at the path counts as failure, not success.
            return mFile.isFile();
        }
        if (!createOrExistsDir(mFile.getParentFile())) {
            return false;
        }
        try {
            return mFile.createNewFile();
        } catch (IOException e) {
            DebugUtil.e(TAG, "createOrExistsFile createNewFile e=$e");
            return false;
        }
    }

    /**
     * Makes sure the path is a directory. A plain file blocking the path is first renamed to the
     * same path plus the current millisecond time. If the rename fails, the file is deleted, and
     * only then is mkdirs retried. Empty or null paths are ignored, and mkdirs results are only
     * logged.
     */
    public static void ensureDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File storageDir = new File(path);
            if (!storageDir.exists()) {
                boolean ans = storageDir.mkdirs();
                LogUtil.logWithValue("ensureDirectory  not exist " +
                        "file.mkdirs() ans;", ans, TAG);
            } else if (!storageDir.isDirectory()) {
                DebugUtil.d(TAG,
                        " ensureDirectory " + getDisplayNameByPath(path)
                                + " is actually a normal file! ");
                // Renaming keeps the blocking file's content instead of losing it, and moves it
                // out of the way so mkdirs can use the name.
                boolean rename = storageDir.renameTo(
                        new File(path + System.currentTimeMillis()));
                if (rename) {
                    boolean ans = storageDir.mkdirs();
                    LogUtil.logWithValue("ensureDirectory after rename " +
                            "file.mkdirs() ans;", ans, TAG);
                } else {
                    DebugUtil.d("RecorderUtil",
                            " ensureDirectory rename failed! ");
                    boolean delete = storageDir.delete();
                    if (delete) {
                        boolean ans = storageDir.mkdirs();
                        LogUtil.logWithValue("ensureDirectory after delete " +
                                "file.mkdirs() ans;", ans, TAG);
                    } else {
                        DebugUtil.d(TAG,
                                "ensureDirectory delete failed! ");
                    }
                }
            }
        }
    }

    /**
     * Returns true when the file is missing or empty. From Android Q the check uses the content
     * URI, and earlier releases use the path. On the URI branch getFileSize may return -1, but
     * that only happens together with a failed open, so isFileExist is already false.
     */
    public static boolean checkFileNotExistOrFileSizeZero(String path, Uri uri) {
        boolean isFileExist;
        long fileSize;
        if (BaseUtil.isAndroidQOrLater()) {
            isFileExist = isFileExist(uri);
            fileSize = getFileSize(uri);
        } else {
            File file = new File(path);
            isFileExist = file.exists();
            fileSize = file.length();
        }

        if (!isFileExist || fileSize == 0) {
            DebugUtil.i(TAG, "input name file not exist or file length == 0 , return : "
                    + getDisplayNameByPath(path));
            return true;
        }
        return false;
    }

    /**
     * Copies srcfile into destpath under a name chosen by FileRenameUtil.create, creating the
     * directory first. Returns null if the source is missing or no destination could be made.
     * Otherwise it returns destfile, and copy errors inside the channel transfer are only logged.
     */
    public static File copyFile(File srcfile, String destpath, String displayName) {
        if (srcfile != null && srcfile.exists()) {

            DebugUtil.i(TAG, "srcfile: " + srcfile + ", destName: "
                    + getDisplayNameByPath(destpath) + ", displayName: " + displayName);
            ensureDirectory(destpath);
            File destfile = FileRenameUtil.create(destpath, displayName);
            DebugUtil.i(TAG, "create file dest " + destfile);

            if (destfile == null) {
                DebugUtil.i(TAG, "create file failed: " + srcfile + ", destName: "
                        + getDisplayNameByPath(destpath) + ", displayName: " + displayName);
                return null;
            }
            try {
                // createNewFile returns false when the file already exists; the FileOutputStream
                // below opens it either way and truncates it.
                boolean suc = destfile.createNewFile();
                if (!suc) {
                    DebugUtil.e(TAG, "create dest file failed:" + destfile.getName());
                }
            } catch (IOException e) {
                DebugUtil.e(TAG, "copy file create dest file error:", e);
            }

            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel finc = null;
            FileChannel foutc = null;

            try {
                fis = new FileInputStream(srcfile);
                fos = new FileOutputStream(destfile);
                finc = fis.getChannel();
                foutc = fos.getChannel();
                // transferFrom copies from position 0 for the whole source size reported by the
                // input channel.
                foutc.transferFrom(finc, 0, finc.size());
            } catch (FileNotFoundException e) {
                DebugUtil.e(TAG, "copy file not found error:", e);
                e.printStackTrace();
            } catch (IOException e) {
                DebugUtil.e(TAG, "copy file io error:", e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (finc != null) {
                        finc.close();
                    }
                    if (foutc != null) {
                        foutc.close();
                    }
                } catch (IOException e) {
                    DebugUtil.e(TAG, "close file io error:", e);
                }
            }
            return destfile;
        }
        return null;
    }

    /**
     * Returns false for null or missing files, otherwise the result of File.delete. The context
     * argument is not read.
     */
    public static boolean delete(Context context, File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        } else {
            return file.delete();
        }
    }

    /**
     * Deletes depth first: each child directory is emptied recursively before its own delete,
     * because File.delete fails on a non-empty directory. listFiles can return null on an I/O
     * error, in which case only the final delete of the directory itself is tried.
     */
    public static void deleteDirOrFile(Context context, File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.exists()) {
                            if (child.isDirectory()) {
                                deleteDirOrFile(context, child);
                            } else {
                                delete(context, child);
                            }
                        }
                    }
                }
            }
            delete(context, fileOrDirectory);
        }
    }

    // Deletes the given files and returns the paths that were actually deleted
    public static ArrayList<String> deleteFileList(List<String> deleteList) {
        ArrayList<String> deletedList = new ArrayList<>();
        if (deleteList == null || deleteList.isEmpty()) {
            DebugUtil.i(TAG, "deleteFileList, deleteList is empty!");
            return deletedList;
        }
        for (String path : deleteList) {
            // Each path is handled in its own try, so one bad entry does not stop the rest. Only
            // paths whose delete returned true are added to the result; directories and missing
            // paths are skipped.
            try {
                File file = new File(path);
                DebugUtil.i(TAG, "deleteFileList, name=" + getDisplayNameByPath(path)
                        + ", exists=" + file.exists() + ", isFile=" + file.isFile());
                if (file.exists() && file.isFile()) {
                    if (file.delete()) {
                        deletedList.add(path);
                    } else {
                        DebugUtil.i(TAG, "deleteFileList, delete file failed: " + getDisplayNameByPath(path));
                    }
                } else {
                    DebugUtil.i(TAG, "deleteFileList, delete file not exist or not a file: "
                            + getDisplayNameByPath(path));
                }
            } catch (Exception e) {
                DebugUtil.e(TAG, "deleteFileList, delete file exception: " + getDisplayNameByPath(path)
                        + ",e:" + e.getMessage());
            }
        }
        return deletedList;
    }

    /**
     * Keeps the directory and the last four characters of srcfilename, taking those as the
     * extension. For example src "new" with "/a/b/old.mp3" gives "/a/b/new.mp3". When the name is
     * four characters or shorter, no extension is appended.
     */
    public static String core2Full(String src, String srcfilename) {
        String destfullname;
        File srcfile = new File(srcfilename);
        if ((srcfilename.length() - 4) > 0) {
            destfullname = srcfile.getParent() +
                    File.separator + src + srcfilename.substring(srcfilename.length() - 4);
        } else {
            destfullname = srcfile.getParent() + File.separator + src;
        }
        return destfullname;
    }

    /**
     * Puts src into the same directory as srcfilename without touching any extension. For example
     * "new.wav" with "/a/b/old.mp3" gives "/a/b/new.wav".
     */
    public static String core2FullWithEdit(String src, String srcfilename) {
        String destfullname;
        File srcfile = new File(srcfilename);
        destfullname = srcfile.getParent() + File.separator + src ;
        return destfullname;
    }

    /**
     * Returns -1 for an empty path or a missing file, so callers can tell "absent" from a real
     * zero-length file.
     */
    public static long getFileSizeLong(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return -1;
        } else {
            return file.length();
        }
    }

    /**
     * Returns the part after the last separator. It returns an empty string when the path is
     * empty, has no separator, has the separator only at index 0 (so "/x" gives "") or ends with a
     * separator.
     */
    public static String getFileNameFromFullPath(String filePath) {
        String fileName = "";
        if (!TextUtils.isEmpty(filePath)
                    && (filePath.lastIndexOf(File.separator) > 0)
                    && (filePath.lastIndexOf(File.separator) < (filePath.length() - 1))) {
            fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        }
        return fileName;
    }

    /**
     * Opens the URI through the ContentResolver and reads the size from the stream's FileChannel.
     * Returns -1 when the open fails, when the resolver returns null, or when the stream is not a
     * FileInputStream, since that cast failure lands in the generic catch.
     */
    public static long getFileSize(final Uri uri) {
        long size = -1;
        FileInputStream ins = null;
        FileChannel fc = null;
        try {
            ins = (FileInputStream) BaseApplication.getAppContext().getContentResolver().openInputStream(uri);
            if (ins != null) {
                fc = ins.getChannel();
                size = fc.size();
            }
        } catch (FileNotFoundException e) {
            DebugUtil.e(TAG, "get file size file not found, uri: " + uri);
        } catch (Exception e) {
            DebugUtil.e(TAG, "get file size error", e);
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    //Get the uri for media provider
    public static Uri getMediaUriByRelativePath(Context context,
                                                String relativePath, String displayName) {
        Uri uri = null;
        Cursor cur = null;
        try {
            // -1 marks "no matching row" and is the only value that prevents building a URI.
            long id = -1;
            String[] searchColumn = new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE};
            // COLLATE NOCASE makes both the relative path and the display name match
            // case-insensitively.
            String whereClause = MediaStore.Audio.Media.RELATIVE_PATH
                    + " COLLATE NOCASE" + " = ? AND "
                    + MediaStore.Audio.Media.DISPLAY_NAME + " COLLATE NOCASE" + " = ? AND "
                    + MediaStore.Audio.Media.SIZE + " > ? ";
            //Skip 0 byte files
            String[] bindArgs = new String[]{relativePath, displayName, String.valueOf(0)};

            cur = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, searchColumn, whereClause,
                    bindArgs, null);
            // Only the first matching row is used if several share the path and name.
            if (cur != null && cur.moveToFirst()) {
                int idIndex = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                if (idIndex >= 0) {
                    id = cur.getLong(idIndex);
                } else {
                    id = -1;
                }
            } else {
                id = -1;
            }
            if (id != -1) {
                uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            }
            DebugUtil.i(TAG, "getMediaUriByRelativePath: uri: " + uri);
        } catch (Exception e) {
            DebugUtil.e(TAG, "isFileExist query mediaStore: ", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return uri;
    }

    /**
     * Copies between two content URIs through file channels. Returns true only when both streams
     * opened and transferFrom returned without throwing. Null arguments return false at once, and
     * any failure is logged and leaves the result false.
     */
    public static boolean copyFile(Context context, Uri sourceUri, Uri destUri) {
        if (sourceUri == null || context == null || destUri == null) {
            return false;
        }

        boolean isSuc = false;

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel finc = null;
        FileChannel foutc = null;

        try {
            fis = (FileInputStream) context.getContentResolver().openInputStream(sourceUri);
            fos = (FileOutputStream)context.getContentResolver().openOutputStream(destUri);
            if (fis != null) {
                finc = fis.getChannel();
                if (fos != null) {
                    foutc = fos.getChannel();
                    foutc.transferFrom(finc, 0, finc.size());
                    isSuc = true;
                }
            }
        } catch (FileNotFoundException e) {
            DebugUtil.e(TAG, "copy file not found error:", e);
        } catch (IOException e) {
            DebugUtil.e(TAG, "copy file io error:", e);
        } catch (NullPointerException e) {
            DebugUtil.e(TAG, "copy file io error:", e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (finc != null) {
                    finc.close();
                }
                if (foutc != null) {
                    foutc.close();
                }
            } catch (IOException e) {
                DebugUtil.e(TAG, "close file io error:", e);
            }
        }

        return isSuc;
    }

    /**
     * Creates a new, randomly named file under the picture directory; the random UUID makes a
     * collision with an existing file practically impossible.
     */
    public static File getAppFile() {
        return getAppFile("", true);
    }

    /**
     * Resolves a file under filesDir/picture_mark. An empty fileName produces "IMG_SOUNDER_<random
     * UUID>.jpg". With isCreate, the parent directory and the empty file are created when missing,
     * and the File is returned whether or not creation succeeded.
     */
    public static File getAppFile(String fileName, boolean isCreate) {
        File file;
        if (fileName.isEmpty()) {
            file = new File(BaseApplication.getAppContext().getFilesDir() +
                    File.separator + TABLE_NAME_PICTURE_NAME,
                    "IMG_SOUNDER_" + UUID.randomUUID() + ".jpg");
        } else {
            file = new File(BaseApplication.getAppContext().getFilesDir() +
                    File.separator + TABLE_NAME_PICTURE_NAME, fileName);
        }
        DebugUtil.i(TAG, "getAppFile com.renlano.base.utils" + file);
        if (isCreate && !file.exists()) {
            createOrExistsFile(file);
        }
        return file;
    }

    /**
     * Same rules as getFileNameFromFullPath: an empty result for empty paths, paths without a
     * separator or with it only at index 0, and paths ending in a separator.
     */
    public static String getDisplayNameByPath(String path) {
        String displayName = "";
        if (TextUtils.isEmpty(path)) {
            return displayName;
        }
        int index = path.lastIndexOf(File.separator);
        if (index > 0 && (index + 1) <= path.length()) {
            displayName = path.substring(index + 1);
        }
        return displayName;
    }

    /**
     * Existence here means MediaStore has an audio row with this relative path and name, matched
     * case-insensitively and larger than 0 bytes, and that the row's URI can be opened.
     */
    public static boolean isFileExist(String relativePath, String displayName) {
        Uri uri = getMediaUriByRelativePath(BaseApplication.getAppContext(),
                relativePath, displayName);
        return isFileExist(uri);
    }

    /**
     * Treats a successful open of the URI as existence and closes the stream right away. Missing
     * files, permission denials and any other exception all yield false.
     */
    public static boolean isFileExist(Uri uri) {
        if (uri == null) {
            return false;
        }
        boolean isExist = false;
        InputStream stream = null;
        try {
            stream = BaseApplication.getAppContext().getContentResolver()
                    .openInputStream(uri);
            isExist = true;
        } catch (FileNotFoundException e) {
            DebugUtil.e(TAG, "isFileExist no file found: uri: " + uri);
        } catch (SecurityException e) {
            DebugUtil.e(TAG, "isFileExist no security exception: uri: " + uri);
        } catch (Exception e) {
            DebugUtil.e(TAG, "other exception: uri: " + uri, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    DebugUtil.e(TAG, "isFileExist close pfd ", e);
                }
            }
        }
        return isExist;
    }

    public static boolean modifyFileLastModifyTimeByShell(final String newFile,
                                                          final long modifyTime) {
        File file = new File(newFile);
        DebugUtil.i(TAG, "before modifyFileLastModifyTimeByShell: name: "
                + getDisplayNameByPath(newFile) + ", before time: " + file.lastModified());
        // modifyTime is taken in seconds, so 5 becomes 5000 ms. The return value is whatever
        // File.setLastModified reports.
        boolean modifiedSuc = file.setLastModified(modifyTime * SECONDS_1000);
        DebugUtil.i(TAG, "modifyFileLastModifyTimeByShell: name: "
                + getDisplayNameByPath(newFile) + ", modifyTime: " + modifyTime
                + ", modifiedSuc: " + modifiedSuc + ", after time: " + file.lastModified());
        return modifiedSuc;
    }

    public static String getNewDisplayName(String relativePath, String fileName) {
        return getNewDisplayName(relativePath, fileName, "");
    }

    /**
     * Splits off the extension at the last dot, or keeps the whole name when that dot is at index
     * 0 or absent. It then probes MediaStore until a candidate is free. Without a suffix the
     * candidates run "rec_1.mp3", "rec_2.mp3" and so on. With suffix "x" the first try is
     * "rec_x.mp3", then "rec_x_1.mp3", "rec_x_2.mp3". Each probe is a MediaStore query plus an
     * open.
     */
    public static String getNewDisplayName(String relativePath, String fileName, String suffix) {
        String name = fileName;
        String extName = "";
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            extName = fileName.substring(index);
            name = fileName.substring(0, index);
        }
        String newDisplayName = "";

        int number = 0;
        if (!TextUtils.isEmpty(suffix)) {
            // The suffix becomes part of the base name, so later numbers are appended after it
            // rather than replacing it.
            name = calRequireLengthTitle(name, suffix, "_");
            newDisplayName = name + extName;
        } else {
            number = 1;
            newDisplayName = calRequireLengthTitle(name, String.valueOf(number),
                    "_") + extName;
        }

        while (isFileExist(relativePath, newDisplayName)) {
            number++;
            newDisplayName = calRequireLengthTitle(name, String.valueOf(number),
                    "_") + extName;
        }

        return newDisplayName;
    }

    /**
     * Joins title, separator and newString, and only shortens the title part when the result would
     * reach the limit. For example a 55-character title with "_" and "1" gives 57, over by 7, so
     * the title is cut to 48 and the result is 50 characters. A merge of exactly 50 is cut by 0
     * and so stays at 50.
     */
    public static String calRequireLengthTitle(final String title,
                                               final String newString, final String separator) {
        String mergeString = title + separator + newString;
        if (mergeString.length() < MAX_FILE_NAME_LENGTH) {
            return mergeString;
        }

        String newTitle = title;
        int overLength = mergeString.length() - MAX_FILE_NAME_LENGTH;
        newTitle = title.substring(0, title.length() - overLength);
        newTitle = newTitle + separator + newString;

        return newTitle;
    }

    /**
     * Returns the extension including its dot. A name whose only dot is at index 0, such as
     * ".mp3", gives an empty string.
     */
    public static String getSuffix(String fileName) {
        String suffix = "";
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (index > 0) {
                suffix = fileName.substring(index);
            }
        }
        return suffix;
    }

    // Reads the mime type from the extra info JSON, falling back to audio/mpeg
    public static String getMimeType(String extraInfo) {
        String mimeType = "audio/mpeg";
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                JSONObject extraInfoJSON = new JSONObject(extraInfo);
                // getString throws JSONException when the key is absent as well as when the text
                // is not JSON, so both cases keep the default.
                mimeType = extraInfoJSON.getString(MIMETYPE_KEY);
            } catch (JSONException e) {
                DebugUtil.e(TAG, "extraInfo from cloud is not json object. ", e);
            }
        }
        return mimeType;
    }

    /**
     * Returns -1 both when MediaStore has no matching non-empty row and when the resolved URI
     * cannot be opened for its size.
     */
    public static long getRealFileSize(String relativePath, String displayName) {
        long fileSize = -1;
        Uri uri = getMediaUriByRelativePath(BaseApplication.getAppContext(), relativePath, displayName);
        if (uri != null) {
            fileSize = getFileSize(uri);
        } else {
            DebugUtil.i(TAG, "getRealFileSize: no record found " + ", relativePath: " + relativePath + ", displayName: " + displayName);
        }
        return fileSize;
    }
}
