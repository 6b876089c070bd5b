/*
 * Converts recording paths between the form stored in the cloud and local storage paths, choosing
 * the layout by Android version. On Android Q and later, local files sit under the shared Music
 * directory, so uploads strip that prefix and downloads add it back. Earlier versions use paths
 * relative to the phone storage root. It also splits paths into directory and name, and builds a
 * timestamp-suffixed display name when a synced recording clashes with an existing one.
 */
package com.milelia.cloudkit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.databean.Record;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class PathUtil {
    private static final String MUSIC_LOWER_CASE = "music";
    private static final String TAG = "PathUtil";

    public static String getDownloadRelativePath(String cloudPath) {
        StringBuilder sb = new StringBuilder();
        String relativePathFroConcatedPath = getRelativePathFroConcatedPath(cloudPath);
        if (!TextUtils.isEmpty(relativePathFroConcatedPath)) {
            // On Q and later, the Music directory is prepended unless the cloud path already
            // starts with "music" in any letter case; for example, "Recordings/a.mp3" gives
            // "Music/Recordings/". A path with no usable directory part gives an empty string.
            if (BaseUtil.isAndroidQOrLater() && !cloudPath.toLowerCase().startsWith(MUSIC_LOWER_CASE)) {
                sb.append(Environment.DIRECTORY_MUSIC);
                sb.append(File.separator);
                sb.append(relativePathFroConcatedPath);
                sb.append(File.separator);
            } else {
                sb.append(relativePathFroConcatedPath);
                sb.append(File.separator);
            }
        }
        DebugUtil.i(TAG, "getDownloadRelativePath: " + ((Object) sb));
        return sb.toString();
    }

    public static String getUploadConcatedPath(Record record) {
        StringBuilder sb = new StringBuilder();
        if (BaseUtil.isAndroidQOrLater()) {
            // replace removes every occurrence of the Music directory plus separator, not only a
            // leading one. Before Q, the storage root is stripped from the absolute path instead.
            sb.append(record.getConcatRelativePath().replace(Environment.DIRECTORY_MUSIC + File.separator, ""));
        } else {
            sb.append(record.getData().replace(BaseUtil.getPhoneStorageDir(BaseApplication.getAppContext()) + File.separator, ""));
        }
        DebugUtil.i(TAG, "getUploadRelativePath: " + ((Object) sb));
        return sb.toString();
    }

    public static String getDownloadDataPath(Context context, String relativePathFromCloud) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(relativePathFromCloud)) {
            if (BaseUtil.isAndroidQOrLater()) {
                sb.append(BaseUtil.getPhoneStorageDir(context));
                sb.append(File.separator);
                sb.append(Environment.DIRECTORY_MUSIC);
                sb.append(File.separator);
                sb.append(relativePathFromCloud);
            } else {
                sb.append(BaseUtil.getPhoneStorageDir(context));
                sb.append(File.separator);
                sb.append(relativePathFromCloud);
            }
        }
        DebugUtil.i(TAG, "getDownloadDataPath: relativePathFromCloud: " + relativePathFromCloud);
        return sb.toString();
    }

    public static String getNameFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int lastIndexOf = path.lastIndexOf(File.separator);
        // Returns the part after the last separator, so "Recordings/a.mp3" gives "a.mp3". A path
        // with no separator, with its only separator at index 0, or ending in a separator gives an
        // empty string.
        return (lastIndexOf <= 0 || path.length() - 1 <= lastIndexOf) ? "" : path.substring(lastIndexOf + 1);
    }

    public static String getFilePath(String relativePath, String fileName) {
        if (!TextUtils.isEmpty(relativePath) && !TextUtils.isEmpty(fileName)) {
            Context appContext = BaseApplication.getAppContext();
            // relativePath and fileName are joined with no separator, so relativePath must end with one, as
            // getDownloadRelativePath output does.
            return BaseUtil.getPhoneStorageDir(appContext) + File.separator + relativePath + fileName;
        }
        return "";
    }

    public static String getRelativePathFroConcatedPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int lastIndexOf = path.lastIndexOf(File.separator);
        // Same split as getNameFromPath, but keeps the part before the last separator, so
        // "Recordings/Call/a.mp3" gives "Recordings/Call".
        return (lastIndexOf <= 0 || path.length() - 1 <= lastIndexOf) ? "" : path.substring(0, lastIndexOf);
    }

    public static String getNewNameForSyncRecordConflict(Record record) {
        String newNameSuffixByConflict = getNewNameSuffixByConflict(record.getDateCreated());
        // If the name without extension plus the suffix reaches 50 characters, the suffix is
        // rebuilt from the modified date instead.
        if (FileUtils.getFileNameNoEx(record.getDisplayName() + newNameSuffixByConflict).length() >= 50) {
            newNameSuffixByConflict = getNewNameSuffixByConflict(Long.valueOf(record.getDateModied()));
        }
        return FileUtils.getNewDisplayName(record.getRelativePath(), record.getDisplayName(), newNameSuffixByConflict);
    }

    @SuppressLint({"SimpleDateFormat"})
    public static String getNewNameSuffixByConflict(Long dateModified) {
        if (dateModified != null && dateModified.longValue() > 0) {
            // The value is taken as seconds and multiplied by 1000 for Date, then formatted as 14
            // digits in the device's default time zone. Null or a non-positive value falls back to
            // the current local time.
            return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(dateModified.longValue() * 1000));
        }
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }
}
