/*
 * Builds non-colliding file names by appending _1, _2 and so on before the extension, and renames
 * or moves files on disk. create only returns a File object for a free name, while rename and
 * renameTo actually move the file; renameTo first makes sure the destination folder exists,
 * replacing a plain file that sits at that path.
 */
package com.renlano.base.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于文件重命名
 */
public class FileRenameUtil {
    private static final String TAG = "FileRenameUtil";

    /**
     * 通过参考过的文件列表、文件夹路径、文件名称创建出一个新的对象
     * @param folder  文件夹路径
     * @param fileName  文件名称
     * @return
     */
    public static File create(String folder, String fileName) {
        File mainFile = null;
        if (!TextUtils.isEmpty(folder) && !TextUtils.isEmpty(fileName)) {
            //查找文件夹里所有文件
            List fileList = scanFolderFilePath(folder);
            String fullName = folder + File.separator + fileName;
            // The extension is split at the last dot of the full path, e.g. "/rec" and "a.mp3"
            // give base "/rec/a" and extension ".mp3"; with no dot past position 0 the extension
            // stays empty.
            int index = fullName.lastIndexOf(".");
            String extention = "";
            if (index > 0) {
                extention = fullName.substring(index);
                fullName = fullName.substring(0, index);
            }
            //自增 i值
            int i = 0;
            // Tries the plain name first, then "/rec/a_1.mp3", "/rec/a_2.mp3" and so on with no
            // upper limit, until a candidate neither exists on disk nor appears in the list; the
            // file itself is not created.
            while (true) {
                String newName = null;
                if (i == 0) {
                    newName = (new StringBuilder(fullName)).append(extention).toString();
                } else {
                    newName = (new StringBuilder(fullName)).append("_").append(i).append(extention).toString();
                }

                File generateFile = new File(newName);
                //生成文件对象存在或者已经生成的列表里有这个文件，自增加 i 知道不存在
                if (generateFile.exists() || fileList.contains(newName)) {
                    i++;
                    continue;
                }
                mainFile = generateFile;
                break;
            }
        }
        return mainFile;
    }

    /**
     * 创建文件夹，如果是文件夹，则创建
     * @param file
     * @return
     */
    private static boolean ensureMakeDirectory(File file) {
        boolean success = false;
        if (!file.exists()) {
            success = file.mkdirs();
        } else {
            if (file.isFile()) {
                DebugUtil.v(TAG,"ensureMakeDirectory, directory is a file, we need delete it and recreate the directory:" + file);
                // Whether or not the delete succeeds, the returned result is decided by the
                // following mkdirs.
                success = file.delete();
                if (!success) {
                    DebugUtil.d(TAG,"ensureMakeDirectory, file delete failed.");
                }
                success = file.mkdirs();
            } else {
                // 文件夹存在
                success = true;
            }
        }
        return success;
    }

    /**
     * 重命名文件
     * @param src 文件原路径
     * @param existing 此文件对应的文件名，有重复；
     * @return
     */
    public static String rename(File src,List<String> existing) {
        String fullPath = src.getAbsolutePath();
        int sep = fullPath.lastIndexOf(".");
        String  prefix= fullPath;
        String suffix = "";
        if(sep>0) {
            suffix = fullPath.substring(sep);
            prefix = fullPath.substring(0,sep);
        }
        String newName;
        // Only suffixes _1 to _99 are tried; a candidate is skipped if it exists, is listed in
        // existing, or renameTo fails, e.g. "/rec/a.mp3" becomes "/rec/a_1.mp3" when that is free.
        // After 99 misses null is returned and the source keeps its name.
        for(int i = 1; i < 100; i++) {
            newName = (new StringBuilder(prefix)).append("_").append(i).append(suffix).toString();
            File generateFile = new File(newName);
            if(generateFile.exists() || existing.contains(newName)) {
                continue;
            } else if (src.renameTo(generateFile)) {
                DebugUtil.d(TAG,"rename, " +  src.getName() +"  to  " + generateFile.getName());
                return newName;
            }
        }
        return null;
    }

    /**
     * 文件重命名
     * @param srcPath  原始文件路径
     * @param dstPath  重命名文件路径
     * @return
     */
    public static boolean renameTo(String srcPath, String dstPath) {
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(dstPath)) {
            File src = new File(srcPath);
            File dst = new File(dstPath);
            return renameTo(src, dst);
        }
        return false;
    }

    /**
     * 重命名文件
     * @param srcFile 原始文件对象
     * @param dstFile 重命名文件对象
     * @return
     */
    private static boolean renameTo(File srcFile, File dstFile) {
        if (srcFile != null && dstFile != null) {
            if (!srcFile.exists())
                return false;
            File dstDirectory = dstFile.getParentFile();
            // A null parent, as for a bare relative name, skips directory creation and renames in
            // place.
            if (dstDirectory != null) {
                boolean ensured = ensureMakeDirectory(dstDirectory);
                if (!ensured)
                    return false;
            }

            return srcFile.renameTo(dstFile);
        } else
            return false;
    }

    /**
     * 扫描文件夹
     * @param folder
     * @return
     */
    private static List scanFolderFilePath(String folder) {
        ArrayList filePaths = new ArrayList();
        if (TextUtils.isEmpty(folder)) {
            DebugUtil.i(TAG,"scanFolderFilePath folderPath empty");
            return filePaths;
        }
        File fileFolder = new File(folder);
        if (fileFolder.isDirectory()) {
            String list[] = fileFolder.list();
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    DebugUtil.i(TAG,"scanFolderFilePath: for name: " + FileUtils.getDisplayNameByPath(list[i]));
                    File child = new File(fileFolder, list[i]);
                    if (child.isFile()) {
                        // Only the entry name is stored, so files with the same name in different
                        // subfolders appear more than once.
                        filePaths.add(list[i]);
                    } else if (child.isDirectory()) {
                        filePaths.addAll(scanFolderFilePath(child.getPath()));
                    }
                }
            }
        }
        return filePaths;
    }

}
