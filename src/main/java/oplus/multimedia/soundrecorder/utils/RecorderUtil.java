/*
 * Helpers for a recorder app: finding a MIME type from a path, loading typefaces with a default
 * fallback, setting background-restriction info and deleting log files. deleteLogs runs the
 * cleanups on a background thread. First it removes app-monitor trace files, through MediaStore
 * per volume on Android R and later, or by walking external-storage folders on earlier versions.
 * Then it removes everything under the app's documents folder.
 */
package oplus.multimedia.soundrecorder.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.AddonAdapterCompatUtil;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SoundRecorder common util for application
 */
public class RecorderUtil {
    private static final String TAG = "RecorderUtil";

    private static final char UNIX_SEPARATOR = '/';
    private static final char WINDOWS_SEPARATOR = '\\';
    private static final char EXTENSION_SEPARATOR = '.';

    /**
     * Returns null for a null path; otherwise it looks up the text after the last dot of the file
     * name in the platform MIME map, so "a/rec.mp3" is looked up as "mp3".
     */
    public static String getMimeTypeByPath(String path) {
        if (path == null) {
            return null;
        }
        String extension = getExtension(path);
        String type = null;
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns null for null input, and "" when there is no dot or the last dot comes before the
     * last slash or backslash. Example: "dir.v2/track" has its dot at 3 and its slash at 6, so the
     * result is ""; "dir/track.m4a" gives "m4a".
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = Math.max(filename.lastIndexOf(UNIX_SEPARATOR), filename.lastIndexOf(WINDOWS_SEPARATOR));
        if (lastSeparator > index) {
            // a dot inside a directory name is no extension
            index = -1;
        }
        return index == -1 ? "" : filename.substring(index + 1);
    }

    public static void deleteLogs() {
        // delete on a background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        runAppLogMonitorCleanup();
                        runFeedbackLogCleanup();
                    }
                });
        executor.shutdown();
    }

    public static void runAppLogMonitorCleanup() {
        deleteAppLogMonitorFiles();
    }

    public static void runFeedbackLogCleanup() {
        deleteFeedbackLog();
    }

    private static void deleteAppLogMonitorFiles() {
        // On R and later, only the Downloads traces are removed, through MediaStore; earlier
        // versions walk the file system and also cover another root folder and other packages'
        // folders.
        if (BaseUtil.isAndroidROrLater()) {
            deleteDownloadAppLogMonitorFilesOnR();
        } else {
            deleteColorOsAppLogMonitorFilesOnQ();
            deleteDownloadAppLogMonitorFilesOnQ();
            deleteClockAppLogMonitorFilesOnQ();
        }
    }

    /**
     * Walks from the external storage root down through rootDirectoryName, AppMonitorSDKLogs, the
     * package folder and normal, returning silently at the first level that does not exist. An
     * empty package name falls back to this app's package, and any exception is logged, not
     * thrown.
     */
    private static void deleteAppLogMonitorFilesOnQ(String rootDirectoryName, String packageName) {
        if (TextUtils.isEmpty(rootDirectoryName)) {
            DebugUtil.e(TAG, "input middeDirecotryName is null, return");
            return;
        }
        try {
            if (TextUtils.isEmpty(packageName)){
                packageName = BaseApplication.getAppContext().getPackageName();
            }
            File rootDirectory = new File(AddonAdapterCompatUtil.getExternalStorageDirectory(), rootDirectoryName);
            if (!rootDirectory.exists()) {
                return;
            }
            File appMonitorSDKLogsDir = new File(rootDirectory, "AppMonitorSDKLogs");
            if (!appMonitorSDKLogsDir.exists()) {
                return;
            }
            File packageNameDir = new File(appMonitorSDKLogsDir, packageName);
            if (!packageNameDir.exists()) {
                return;
            }
            File normalDir = new File(packageNameDir, "normal");
            if (!normalDir.exists()) {
                return;
            }
            // Only names that start with "trace" and end in ".txt" match, e.g. "trace_1.txt";
            // "trace.log" is kept.
            File[] fs = normalDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if(TextUtils.isEmpty(name)) {
                        return false;
                    }
                    return (name.startsWith("trace") && name.endsWith(".txt"));
                }
            });
            // listFiles returns null when the directory cannot be read.
            if (fs == null) {
                return;
            }
            for (File file : fs) {
                if (file != null && file.exists()) {
                    // Each result is logged with the file name; a failed delete does not stop the
                    // loop.
                    boolean ret = file.delete();
                    DebugUtil.i(TAG, "deleteAppLogMonitorFilesOnQ result: " + ret + ", file.name: " + file.getName());
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "deleteColorOsAppLogMonitorFilesOnQ failed", e);
        }
    }

    public static void deleteClockAppLogMonitorFilesOnQ() {
        // logs of other apps: <root>/AppMonitorSDKLogs/<package>/normal/trace*.txt
        deleteAppLogMonitorFilesOnQ("ColorOS", "com.coloros.alarmclock");

        // The same walk under the Downloads root for three more packages.
        deleteAppLogMonitorFilesOnQ(Environment.DIRECTORY_DOWNLOADS, "com.heytap.colorfulengine");
        deleteAppLogMonitorFilesOnQ(Environment.DIRECTORY_DOWNLOADS, "com.coloros.assistantscreen");
        deleteAppLogMonitorFilesOnQ(Environment.DIRECTORY_DOWNLOADS, "com.redteamobile.roaming");
    }

    public static void deleteColorOsAppLogMonitorFilesOnQ() {
        deleteAppLogMonitorFilesOnQ("ColorOS", null);
    }

    public static void deleteDownloadAppLogMonitorFilesOnQ() {
        deleteAppLogMonitorFilesOnQ(Environment.DIRECTORY_DOWNLOADS, null);
    }

    /**
     * Runs one MediaStore delete per external volume, matching rows whose relative path equals
     * Downloads/AppMonitorSDKLogs/<package>/normal/ regardless of case. Unlike the Q walk, this
     * matches every file in that folder, not only trace files.
     */
    public static void deleteDownloadAppLogMonitorFilesOnR() {
        String packageName = BaseApplication.getAppContext().getPackageName();
        Iterable<String> volumes = MediaStore.getExternalVolumeNames(BaseApplication.getAppContext());
        for (String volume : volumes) {
            String where = MediaStore.MediaColumns.RELATIVE_PATH + " COLLATE NOCASE = ?";
            String[] whereArgs = new String[]{Environment.DIRECTORY_DOWNLOADS + File.separator + "AppMonitorSDKLogs" + File.separator + packageName
                    + File.separator + "normal" + File.separator};
            Uri uri = MediaStore.Files.getContentUri(volume);
            // Stays -1 in the error log when delete throws, which tells a failed call apart from a
            // delete of zero rows.
            int deleteCnt = -1;
            try {
                deleteCnt = BaseApplication.getAppContext().getContentResolver().delete(uri, where, whereArgs);
                DebugUtil.i(TAG, "deleteDownloadAppLogMonitorFilesOnR: where: " + where +
                        ", whereArgs: " + Arrays.toString(whereArgs) + ", volumn: " + volume
                        + ", uri: " + uri + ", deleteCnt: " + deleteCnt);
            } catch (Exception e) {
                DebugUtil.e(TAG, "deleteDownloadAppLogMonitorFilesOnR error: where: " + where +
                        ", whereArgs: " + Arrays.toString(whereArgs) + ", volumn: " + volume
                        + ", uri: " + uri + ", deleteCnt: " + deleteCnt, e);
            }
        }
    }

    private static void deleteFeedbackLog() {
        try {
            // getExternalFilesDir can return null when shared storage is unavailable.
            File docLogDirectory = BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (docLogDirectory == null || !docLogDirectory.exists()) {
                return;
            }
            File[] files = docLogDirectory.listFiles();
            if (files == null) {
                return;
            }
            // Each child, whether file or folder, goes to FileUtils.deleteDirOrFile; the documents
            // directory itself is kept.
            for (File file : files) {
                FileUtils.deleteDirOrFile(BaseApplication.getAppContext(), file);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "deleteColorOsAppLogMonitorFilesOnQ failed", e);
        }
    }

    /**
     * Passes this app's package name both as the owner and as the only list entry; catching
     * Throwable means a failing compatibility call is only logged.
     */
    public static void enableBackgroundService(Context context) {
        try {
            ArrayList<String> restrictPkgs = new ArrayList<>();
            final String pkgName = context.getPackageName();
            restrictPkgs.add(pkgName);
            AddonAdapterCompatUtil.addBackgroundRestrictedInfo(pkgName, restrictPkgs);
        } catch (Throwable tr) {
            DebugUtil.e(TAG, "enable background service error", tr);
        }
    }

    public static Typeface getMediumTypeFont() {
        Typeface typeface = null;
        try {
            // If creation throws, the default typeface is returned instead.
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } catch (Exception e) {
            DebugUtil.d(TAG, "getMediumTypeFont error, the  e is " + e);
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public static Typeface getXTypeFont() {
        Typeface typeface = null;
        try {
            // createFromFile throws when the font file cannot be loaded, so on such devices this
            // returns Typeface.DEFAULT.
            typeface = Typeface.createFromFile("/system/fonts/XType-Bold.otf");
        } catch (Exception e) {
            DebugUtil.d(TAG, "getXTypeFont error, the  e is " + e);
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }
}
