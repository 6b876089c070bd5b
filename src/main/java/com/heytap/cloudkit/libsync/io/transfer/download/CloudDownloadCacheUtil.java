/*
 * Manages the local files that downloads are written into. A download either resumes into the file
 * named by its cache URI or gets a new empty file in a per-module folder under the app's external
 * files directory, after a free-space check and a name choice that avoids clashes. The cleanup
 * methods walk the download root and an older cache root two levels deep, root then module folder
 * then file, and delete the files a filter accepts. Failures are reported through
 * GetDownloadCacheFileResult flags rather than exceptions, and each step logs through
 * CloudIOLogger.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import config.CloudSdkSettings;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CloudDownloadCacheUtil {
    private static final String TAG = "CloudDownloadCacheUtil";

    /**
     * Filter that decides, per cache file, whether the cleanup walk deletes it.
     */
    public interface IDeleteDownloadCacheFile {
        boolean isDelete(File file);
    }

    /**
     * Returns free bytes on the external storage volume as block size times available blocks, e.g.
     * 4096 bytes times 1,000,000 blocks gives 4,096,000,000. Negative values are error codes: -3
     * when storage is not mounted, -2 when the directory is null, -1 when StatFs throws;
     * newDownloadCacheFile treats any of them as too little space for a non-negative file size.
     */
    public static long availableStorage() {
        if (!isExternalStorageAvailable()) {
            StringBuilder sb = new StringBuilder();
            sb.append("availableStorage not isExternalStorageAvailable, getExternalStorageState:");
            sb.append(Environment.getExternalStorageState());
            CloudIOLogger.e(TAG, sb.toString());
            return -3;
        }
        StatFs statFs;
        long total;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory == null) {
            CloudIOLogger.e(TAG, "availableStorage getExternalCacheDir is null");
            return -2;
        }
        String errorPrefix = "availableStorage e= ";
        try {
            statFs = new StatFs(externalStorageDirectory.getPath());
            total = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(errorPrefix);
            stringBuilder.append(e);
            CloudIOLogger.e(TAG, stringBuilder.toString());
            return -1;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("availableStorage total= ");
        stringBuilder.append(total);
        CloudIOLogger.d(TAG, stringBuilder.toString());
        return total;
    }

    /**
     * Deletes only files of the download type; other types are left alone, and the delete result
     * is only logged.
     */
    public static void deleteDownloadCacheFile(Context context, CloudIOFile cloudIOFile) {
        if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("deleteDownloadCacheFile deleteFile result:");
            boolean deleteFile = CloudFileIOUtil.deleteFile(context, cloudIOFile);
            stringBuilder.append(deleteFile);
            stringBuilder.append(" ");
            stringBuilder.append(CloudIOLogger.getPrintLog(cloudIOFile));
            CloudIOLogger.d(TAG, stringBuilder.toString());
        }
    }

    /**
     * Cleans the old cache root first, then the current download root, each with a range filter
     * over an age of expiredDays in milliseconds, e.g. 7 days gives 7 * 86,400,000 = 604,800,000.
     * Only the count from the current download root is returned; the old root's count is just
     * logged.
     */
    public static int deleteExpiredDownloadCacheFile(Context context, long currentTime, int expiredDays) {
        File cacheFile = getOldCloudKitCacheDir(context);
        int cacheFileResult = deleteDownloadCacheFile(context, cacheFile, new CacheFileRangeDeleteFilter(currentTime, expiredDays * 24 * 60 * 60 * 1000L, 0));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("deleteExpiredDownloadCacheFile oldCloudKitCacheDir:");
        stringBuilder.append(cacheFile);
        stringBuilder.append(", result:");
        stringBuilder.append(cacheFileResult);
        CloudIOLogger.w(TAG, stringBuilder.toString());
        File downloadDir = getCurrentCloudKitDownloadDir(context);
        int result = deleteDownloadCacheFile(context, downloadDir, new CacheFileRangeDeleteFilter(currentTime, expiredDays * 24 * 60 * 60 * 1000L, 1));
        stringBuilder = new StringBuilder();
        stringBuilder.append("deleteExpiredDownloadCacheFile downloadDir:");
        stringBuilder.append(downloadDir);
        stringBuilder.append(", result:");
        stringBuilder.append(result);
        CloudIOLogger.w(TAG, stringBuilder.toString());
        return result;
    }

    /**
     * Builds <download root>/<module> and creates it when missing. A failed mkdirs is only logged
     * and the path is still returned, so the later createNewFile is where that failure shows up.
     * Returns an empty string when the download root is unavailable.
     */
    private static String getCacheParentDir(Context context, CloudIOFile cloudIOFile) {
        String cloudKitCacheParentDir = getCloudKitCacheParentDir(context);
        if (TextUtils.isEmpty(cloudKitCacheParentDir)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(cloudKitCacheParentDir);
        stringBuilder.append(File.separator);
        stringBuilder.append(cloudIOFile.getModule());
        cloudKitCacheParentDir = stringBuilder.toString();
        File file = new File(cloudKitCacheParentDir);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            StringBuilder mkdirsLog = new StringBuilder();
            mkdirsLog.append("getCachePath mkdirs moduleCachePath:");
            mkdirsLog.append(cloudKitCacheParentDir);
            mkdirsLog.append(" result:");
            mkdirsLog.append(mkdirs);
            CloudIOLogger.w(TAG, mkdirsLog.toString());
        }
        return file.getAbsolutePath();
    }

    /**
     * The download root is the download folder inside the app's external files directory named
     * cloudkit_file; an empty string means the platform gave no external directory.
     */
    private static String getCloudKitCacheParentDir(Context context) {
        File externalCacheDir = context.getExternalFilesDir("cloudkit_file");
        if (externalCacheDir == null) {
            CloudIOLogger.e(TAG, "getCloudKitCacheParentDir externalCacheDir is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(externalCacheDir);
        String separator = File.separator;
        stringBuilder.append(separator);
        stringBuilder.append("download");
        return stringBuilder.toString();
    }

    /**
     * Null when the download root cannot be resolved; the cleanup walk treats null as nothing to
     * delete.
     */
    private static File getCurrentCloudKitDownloadDir(Context context) {
        String cloudKitCacheParentDir = getCloudKitCacheParentDir(context);
        if (!TextUtils.isEmpty(cloudKitCacheParentDir)) {
            return new File(cloudKitCacheParentDir);
        }
        CloudIOLogger.e(TAG, "getCurrentCloudKitDownloadDir getCloudKitCacheParentDir is null");
        return null;
    }

    /**
     * Resumes when the cache URI is non-empty and points at an existing file: the result has
     * isSuccess and isContinue set and takes its file from the URI path, so writing continues into
     * the partial file. Otherwise a fresh file comes from newDownloadCacheFile, which does not set
     * isContinue.
     */
    public static GetDownloadCacheFileResult getDownloadCacheFile(Context context, CloudIOFile cloudIOFile) {
        String cacheUri = cloudIOFile.getCacheUri();
        String tag = TAG;
        GetDownloadCacheFileResult newDownloadCacheFile;
        StringBuilder stringBuilder;
        if (TextUtils.isEmpty(cacheUri) || !CloudFileIOUtil.isExist(context, Uri.parse(cacheUri))) {
            newDownloadCacheFile = newDownloadCacheFile(context, cloudIOFile);
            stringBuilder = new StringBuilder();
            stringBuilder.append("newDownloadCacheFile cacheFile:");
            stringBuilder.append(newDownloadCacheFile.file);
            stringBuilder.append(" ");
            stringBuilder.append(CloudIOLogger.getPrintLog(cloudIOFile));
            CloudIOLogger.i(tag, stringBuilder.toString());
            return newDownloadCacheFile;
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append("getDownloadCacheFile exists ");
        stringBuilder.append(CloudIOLogger.getPrintLog(cloudIOFile));
        CloudIOLogger.i(tag, stringBuilder.toString());
        newDownloadCacheFile = new GetDownloadCacheFileResult();
        newDownloadCacheFile.file = new File(Uri.parse(cloudIOFile.getCacheUri()).getPath());
        newDownloadCacheFile.isSuccess = true;
        newDownloadCacheFile.isContinue = true;
        return newDownloadCacheFile;
    }

    /**
     * Old cache root under the external cache directory, used only by the expired-file cleanup.
     */
    private static File getOldCloudKitCacheDir(Context context) {
        String oldCloudKitCacheParentDir = getOldCloudKitCacheParentDir(context);
        if (oldCloudKitCacheParentDir == null) {
            return null;
        }
        return new File(oldCloudKitCacheParentDir);
    }

    private static String getOldCloudKitCacheParentDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            CloudIOLogger.e(TAG, "getCloudKitCacheParentDir externalCacheDir is null");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(externalCacheDir);
        String separator = File.separator;
        stringBuilder.append(separator);
        stringBuilder.append("cloudkit");
        stringBuilder.append(separator);
        stringBuilder.append("file");
        return stringBuilder.toString();
    }

    /**
     * Checks space, resolves the module folder, derives a name, avoids clashes, then creates the
     * empty file. Each failure returns isSuccess false with an errorMsg; only the space check also
     * sets isNoSpace.
     */
    public static GetDownloadCacheFileResult newDownloadCacheFile(Context context, CloudIOFile cloudIOFile) {
        StringBuilder stringBuilder;
        long availableStorage = availableStorage();
        // Compares free bytes against the whole file size, so a negative error code from
        // availableStorage fails here for any non-negative size.
        if (availableStorage < cloudIOFile.getFileSize()) {
            GetDownloadCacheFileResult getDownloadCacheFileResult = new GetDownloadCacheFileResult();
            getDownloadCacheFileResult.isSuccess = false;
            getDownloadCacheFileResult.isNoSpace = true;
            stringBuilder = new StringBuilder();
            stringBuilder.append("getDownloadCacheFile local space not enough ");
            stringBuilder.append(availableStorage);
            stringBuilder.append(", fileSize:");
            stringBuilder.append(cloudIOFile.getFileSize());
            stringBuilder.append(", maxLocalSpace ");
            stringBuilder.append(CloudSdkSettings.cloudConfig.getMinAvailableLocalSpace());
            String errorMsg = stringBuilder.toString();
            getDownloadCacheFileResult.errorMsg = errorMsg;
            stringBuilder = new StringBuilder();
            stringBuilder.append("getDownloadCacheFile fail ");
            stringBuilder.append(errorMsg);
            CloudIOLogger.e(TAG, stringBuilder.toString());
            return getDownloadCacheFileResult;
        }
        String cacheParentDir = getCacheParentDir(context, cloudIOFile);
        String suffix = "";
        String baseName;
        if (TextUtils.isEmpty(cacheParentDir)) {
            GetDownloadCacheFileResult getDownloadCacheFileResult = new GetDownloadCacheFileResult();
            getDownloadCacheFileResult.isSuccess = false;
            getDownloadCacheFileResult.errorMsg = "getCacheParentDir is empty";
            return getDownloadCacheFileResult;
        }
        String fileNameFromCloudIOFile;
        // The cache file takes its name from the last segment of the target file path; with no
        // path the name falls back to the MD5, then to a random UUID.
        if (TextUtils.isEmpty(cloudIOFile.getFilePath())) {
            CloudIOLogger.e(TAG, "getFilePath is null ");
            fileNameFromCloudIOFile = "";
        } else {
            fileNameFromCloudIOFile = new File(cloudIOFile.getFilePath()).getName();
        }
        String cacheFilePath;
        // These fallback names have no extension, so the suffix stays empty for the clash
        // numbering below.
        if (TextUtils.isEmpty(fileNameFromCloudIOFile)) {
            if (TextUtils.isEmpty(cloudIOFile.getMd5())) {
                StringBuilder warnLog = new StringBuilder();
                warnLog.append("getDownloadCacheFile md5 and fileName is empty, user random uuid set save FileName ");
                warnLog.append(CloudIOLogger.getPrintLog(cloudIOFile));
                CloudIOLogger.w(TAG, warnLog.toString());
                baseName = UUID.randomUUID().toString();
            } else {
                StringBuilder warnLog = new StringBuilder();
                warnLog.append("getDownloadCacheFile FileName is empty, user md5 set save FileName ");
                warnLog.append(CloudIOLogger.getPrintLog(cloudIOFile));
                CloudIOLogger.w(TAG, warnLog.toString());
                baseName = cloudIOFile.getMd5();
            }
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(cacheParentDir);
            pathBuilder.append(File.separator);
            pathBuilder.append(baseName);
            cacheFilePath = pathBuilder.toString();
        } else {
            // split the name at the last '.' into base name and extension
            int dotIndex = fileNameFromCloudIOFile.lastIndexOf(46);
            // With no dot the whole name is the base and the suffix is empty; e.g. photo.jpg gives
            // base photo and suffix .jpg, while README gives base README. A leading dot, as in
            // .cfg, gives an empty base and suffix .cfg.
            if (dotIndex == -1) {
                dotIndex = fileNameFromCloudIOFile.length();
            } else {
                suffix = fileNameFromCloudIOFile.substring(dotIndex);
            }
            baseName = fileNameFromCloudIOFile.substring(0, dotIndex);
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(cacheParentDir);
            pathBuilder.append(File.separator);
            pathBuilder.append(fileNameFromCloudIOFile);
            cacheFilePath = pathBuilder.toString();
        }
        File file = new File(cacheFilePath);
        // Numbering starts at 1 and rises until a free path is found, e.g. with photo.jpg taken
        // the next tries are photo(1).jpg, then photo(2).jpg; a fallback name abc becomes abc(1).
        if (file.exists()) {
            // append "(n)" to the base name until an unused name is found
            int i = 1;
            do {
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(cacheParentDir);
                pathBuilder.append(File.separator);
                pathBuilder.append(baseName);
                pathBuilder.append("(");
                pathBuilder.append(i);
                pathBuilder.append(")");
                pathBuilder.append(suffix);
                file = new File(pathBuilder.toString());
                i++;
            } while (file.exists());
        }
        try {
            // isSuccess follows from the absence of an IOException, not from createNewFile's
            // return value, so a file that appeared in the meantime is still returned as the
            // target.
            boolean createNewFile = file.createNewFile();
            GetDownloadCacheFileResult getDownloadCacheFileResult = new GetDownloadCacheFileResult();
            getDownloadCacheFileResult.isSuccess = true;
            getDownloadCacheFileResult.file = file.getAbsoluteFile();
            stringBuilder = new StringBuilder();
            stringBuilder.append("getDownloadCacheFile createNewFile ");
            stringBuilder.append(file.getAbsolutePath());
            stringBuilder.append(", success:");
            stringBuilder.append(createNewFile);
            CloudIOLogger.i(TAG, stringBuilder.toString());
            return getDownloadCacheFileResult;
        } catch (IOException e) {
            GetDownloadCacheFileResult getDownloadCacheFileResult = new GetDownloadCacheFileResult();
            getDownloadCacheFileResult.isSuccess = false;
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("getDownloadCacheFile createNewFile exception ");
            errorBuilder.append(e.getMessage());
            getDownloadCacheFileResult.errorMsg = errorBuilder.toString();
            errorBuilder = new StringBuilder();
            errorBuilder.append("getDownloadCacheFile createNewFile exception ");
            errorBuilder.append(e.getMessage());
            errorBuilder.append(", ");
            errorBuilder.append(file.getAbsolutePath());
            CloudIOLogger.e(TAG, errorBuilder.toString());
            return getDownloadCacheFileResult;
        }
    }

    /**
     * Filter that accepts every file.
     */
    private static boolean acceptAll(File file) {
        return true;
    }

    /**
     * Walks the current download root; a null root deletes nothing and returns 0.
     */
    private static int deleteDownloadCacheFile(Context context, IDeleteDownloadCacheFile iDeleteDownloadCacheFile) {
        return deleteDownloadCacheFile(context, getCurrentCloudKitDownloadDir(context), iDeleteDownloadCacheFile);
    }

    /**
     * True when the time since last modification exceeds offsetTime, all in milliseconds, e.g.
     * currentTime 10,000, lastModified 4,000 and offset 5,000 give 6,000 > 5,000. A missing file
     * has lastModified 0, so it counts as old for any realistic current time.
     */
    private static boolean isOlderThan(long currentTime, long offsetTime, File file) {
        return currentTime - file.lastModified() > offsetTime;
    }

    /**
     * Looks only at entries exactly two levels below the root: each child of the root is listed as
     * a module folder, and each entry of a module folder goes to the filter. Plain files at root
     * level list as null and are skipped. The returned count includes every accepted file whether
     * or not delete succeeded; a null or missing root, or unreadable or empty folders, give 0.
     */
    private static int deleteDownloadCacheFile(Context context, File file, IDeleteDownloadCacheFile iDeleteDownloadCacheFile) {
        StringBuilder stringBuilder;
        if (file != null) {
            if (file.exists()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    if (listFiles.length != 0) {
                        int deletedCount = 0;
                        // the directory holds one sub directory per module
                        for (File moduleDir : listFiles) {
                            File[] moduleFiles = moduleDir.listFiles();
                            if (!(moduleFiles == null || moduleFiles.length == 0)) {
                                for (File cacheFile : moduleFiles) {
                                    if (cacheFile.exists() && iDeleteDownloadCacheFile.isDelete(cacheFile)) {
                                        boolean delete = cacheFile.delete();
                                        stringBuilder = new StringBuilder();
                                        stringBuilder.append("deleteDownloadCacheFile delete result:");
                                        stringBuilder.append(delete);
                                        stringBuilder.append(", file:");
                                        stringBuilder.append(cacheFile);
                                        CloudIOLogger.i(TAG, stringBuilder.toString());
                                        deletedCount++;
                                    }
                                }
                            }
                        }
                        return deletedCount;
                    }
                }
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same test as isOlderThan, with a strict comparison, so an age exactly equal to offsetTime is
     * not expired.
     */
    private static boolean isExpired(long currentTime, long offsetTime, File file) {
        return currentTime - file.lastModified() > offsetTime;
    }

    public static boolean isFileExpired(long currentTime, long offsetTime, File file) {
        return isExpired(currentTime, offsetTime, file);
    }

    public static boolean isFileOlderThan(long currentTime, long offsetTime, File file) {
        return isOlderThan(currentTime, offsetTime, file);
    }

    public static boolean acceptAllFiles(File file) {
        return acceptAll(file);
    }

    /**
     * Clears the current download root only, with the shared delete filter; the old cache root is
     * not visited.
     */
    public static void deleteAllDownloadCacheFile(Context context) {
        deleteDownloadCacheFile(context, CacheFileDeleteFilter.INSTANCE);
    }

    /**
     * Only the mounted state counts as usable; a read-only mount reports a different state and is
     * rejected.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals("mounted");
    }
}
