/*
 * Deletes folder trees recursively and creates a file after making its parent folders. delFolder
 * empties a folder through delAllFile and then removes the folder itself, since File.delete only
 * removes empty directories.
 */
package com.renlano.base.utils;

import java.io.File;
import java.io.IOException;

/**
 * 用于文件创建、删除
 */
public class MakeFileUtils {
    private static final String TAG = "MakeFileUtils";

    /**
     * 批量删除文件
     * @param legacyPath
     * @return
     */
    public static boolean delAllFile(String legacyPath) {
        // Stays false for a missing path or a non-folder, and becomes true only when at least one
        // subfolder was found; a folder holding only files returns false even though they are
        // deleted.
        boolean flag = false;
        File file = new File(legacyPath);
        if (!file.exists())
            return flag;
        if (!file.isDirectory())
            return flag;
        String tempList[] = file.list();
        if (tempList != null) {
            File temp = null;
            int i = 0;
            while (i < tempList.length) {
                String s;
                // Avoids a doubled separator when the path already ends with one.
                if (legacyPath.endsWith(File.separator))
                    temp = new File((new StringBuilder(String.valueOf(legacyPath))).append(tempList[i]).toString());
                else
                    temp = new File((new StringBuilder(String.valueOf(legacyPath))).append(File.separator).append(tempList[i]).toString());
                if (temp.isFile())
                    temp.delete();
                if (temp.isDirectory()) {
                    s = (new StringBuilder(String.valueOf(legacyPath))).append(File.separator).append(tempList[i]).toString();
                    // The subfolder is emptied first because delete on a non-empty folder does not
                    // remove it.
                    delAllFile(s);
                    s = (new StringBuilder(String.valueOf(legacyPath))).append(File.separator).append(tempList[i]).toString();
                    (new File(s)).delete();
                    flag = true;
                }
                i++;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     * @param legacyPath
     */
    public static void delFolder(String legacyPath) {
        if (legacyPath != null) {
            String s = legacyPath;
            delAllFile(s);
            s = legacyPath;
            File myFilePath = new File(s);
            myFilePath.delete();
        }
    }

    /**
     * 创建文件
     * @param basePath  文件夹根路径
     * @param path  文件名称
     * @return
     */
    public static File makeFile(String basePath, String path) {
        File file = new File(basePath);
        // The mkdirs result is not checked; if the folders cannot be made, createNewFile throws
        // and the error is only logged.
        file.mkdirs();
        file = new File(basePath + File.separator + path);
        try {
            // createNewFile leaves an existing file untouched, and the File is returned in every
            // case, so callers must check exists themselves.
            file.createNewFile();
        } catch (IOException e) {
            DebugUtil.w(TAG,"makeFile error: " + e, Boolean.valueOf(false));
        }
        return file;
    }
}
