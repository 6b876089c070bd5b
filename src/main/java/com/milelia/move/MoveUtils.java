/*
 * Copies files between local storage and descriptors supplied by the backup plugin, rewrites
 * recording paths between two folder layouts, and decides whether a backup notice may be shown.
 * copyOverwriteFileForBackup streams a local file into the descriptor the plugin opens for a name.
 * copyOverwriteFileForRestore streams a plugin descriptor into a local path, creating its parent
 * directories first. Both copy with one FileChannel.transferFrom call, log errors, and report
 * success as a boolean rather than throwing.
 */
package com.milelia.move;

import android.text.TextUtils;

import com.heytap.backup.sdk.component.plugin.AbstractPlugin;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.FileUtils;
import com.renlano.common.utils.FunctionOption;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 备份和恢复辅助工具类
 **/

public class MoveUtils {
    public static final String TAG = "MoveUtils";

    /**
     * Returns false for a null plugin, a missing source or a null descriptor, and true only once
     * transferFrom has returned without an exception.
     */
    public static boolean copyOverwriteFileForBackup(AbstractPlugin plugin, final File sourceFile, final String dstFileName) {
        if (sourceFile == null || !sourceFile.exists() || null == plugin) {
            return false;
        }

        boolean rst = false;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        FileInputStream inputFile = null;
        FileOutputStream dstFile = null;
        DebugUtil.i(TAG, " copyOverwriteFileForBackup: srcfile: " + sourceFile + ", destName: "
                + FileUtils.getDisplayNameByPath(dstFileName));

        // The plugin resolves the destination name to an open descriptor, so the destination is
        // never opened by a local path.
        FileDescriptor fd = plugin.getFileDescriptor(dstFileName);
        if (fd == null) {
            return false;
        }
        try {
            inputFile = new FileInputStream(sourceFile);
            dstFile = new FileOutputStream(fd);
            srcChannel = inputFile.getChannel();
            dstChannel = dstFile.getChannel();
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            rst = true;
        } catch (FileNotFoundException notFound) {
            DebugUtil.e(TAG, "copy file not found error:", notFound);
            notFound.printStackTrace();
        } catch (IOException e) {
            DebugUtil.e(TAG, "copy file io error:", e);
        } finally {
            try {
                if (null != inputFile) {
                    inputFile.close();
                }
                if (null != dstFile) {
                    dstFile.close();
                }
                if (null != srcChannel) {
                    srcChannel.close();
                }
                if (null != dstChannel) {
                    dstChannel.close();
                }
            } catch (IOException e) {
                DebugUtil.e(TAG, "close file io error:", e);
            }
        }
        return rst;
    }

    /**
     * Unlike the backup copy, a null descriptor returns true, treating an absent source as nothing
     * to restore; a destination path with no usable parent returns false.
     */
    public static boolean copyOverwriteFileForRestore(AbstractPlugin plugin, final String srcfileName,
                                                      final String dstFileName) {
        if (TextUtils.isEmpty(srcfileName) || null == plugin) {
            return false;
        }

        boolean rst = false;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        FileInputStream inputFile = null;
        FileOutputStream dstFile = null;
        DebugUtil.i(TAG, " copyOverwriteFileForRestore srcfile: " + FileUtils.getDisplayNameByPath(srcfileName) + ", destName: "
                + FileUtils.getDisplayNameByPath(dstFileName));
        FileDescriptor fd = plugin.getFileDescriptor(srcfileName);
        if (fd == null) {
            return true;
        }
        // An empty parent means the path has no separator past index 0, as with "/a.mp3" or
        // "a.mp3", and the restore then fails.
        String parentPath = getParentDirectoryFromFullPath(dstFileName);
        if (TextUtils.isEmpty(parentPath)) {
            return false;
        }
        // Parent directories must exist before FileOutputStream opens the file, or it throws
        // FileNotFoundException.
        FileUtils.ensureDirectory(parentPath);

        File outputFile = new File(dstFileName);

        try {
            inputFile = new FileInputStream(fd);
            // Opening without append truncates an existing file, which is what makes this copy an
            // overwrite.
            dstFile = new FileOutputStream(outputFile);
            srcChannel = inputFile.getChannel();
            dstChannel = dstFile.getChannel();
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            rst = true;
        } catch (FileNotFoundException notFound) {
            DebugUtil.e(TAG, "copy file not found error:", notFound);
            notFound.printStackTrace();
        } catch (IOException e) {
            DebugUtil.e(TAG, "copy file io error:", e);
        } finally {
            try {
                if (null != inputFile) {
                    inputFile.close();
                }
                if (null != dstFile) {
                    dstFile.close();
                }
                if (null != srcChannel) {
                    srcChannel.close();
                }
                if (null != dstChannel) {
                    dstChannel.close();
                }
            } catch (IOException e) {
                DebugUtil.e(TAG, "close file io error:", e);
            }
        }
        return rst;
    }

    /**
     * Converts between the "/Recordings/" and "/Music/Recordings/" layouts. On Android Q or later,
     * a path without "Music/Recordings/" gains it; before Q, a path with it loses the "Music"
     * level; all other paths pass through unchanged. Example on Q: "/sdcard/Recordings/a.mp3"
     * becomes "/sdcard/Music/Recordings/a.mp3". A null path throws at contains, and replace
     * rewrites every occurrence.
     */
    public static String getDataByData(String dataPath) {
        String dir = "Music/Recordings/";
        boolean notData = !dataPath.contains(dir);
        String separator = File.separator;
        if (BaseUtil.isAndroidQOrLater()) {
            if (notData) {
                return dataPath.replace(separator + "Recordings" + separator, separator + dir);
            } else {
                return dataPath;
            }
        } else {
            if (notData) {
                return dataPath;
            } else {
                return dataPath.replace(separator + dir, separator + "Recordings/");
            }
        }
    }

    /**
     * 根据文件全路径获取父目录
     *
     * @return 父目录全路径名
     **/
    private static String getParentDirectoryFromFullPath(final String fullPath) {
        // Example: "/sdcard/Recordings/a.mp3" gives "/sdcard/Recordings"; a path with no
        // separator, or with its only separator at index 0, gives "".
        if (!TextUtils.isEmpty(fullPath)) {
            int lastPS = fullPath.lastIndexOf(File.separator);
            if (lastPS > 0 && lastPS < fullPath.length()) {
                return fullPath.substring(0, lastPS);
            }
        }
        return "";
    }

    // 判断是否可以弹备份提示框
    public static boolean checkCanBackUserNotice() {
        // EXP builds never show the notice; otherwise it may show only when sell mode is not
        // supported.
        if (BaseUtil.isEXP()) {
            return false;
        }
        return !(FunctionOption.isSupportSellMode());
    }
}
