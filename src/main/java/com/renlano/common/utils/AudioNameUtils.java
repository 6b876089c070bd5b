/*
 * Generates recording names that do not clash with audio already in MediaStore. A head such as
 * "Rec_" or "Meeting " is built, genDefaultTitle queries display names in the target folder
 * starting with it, getLastNum pulls each one's trailing number, and getDefaultNum returns one
 * past the largest. Title style separates with an underscore; file-name style uses a space and
 * only counts names without underscores. Results reaching 50 characters are shortened and
 * regenerated.
 */
package com.renlano.common.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renlano.base.BaseApplication;
import com.renlano.base.utils.BaseUtil;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;

public class AudioNameUtils {
    public static final int MAX_CHAR_LENGTH = 50;
    private static final String TAG = "AudioNameUtils";

    private static final String SPLIT_UNDERLINE = "_";
    private static final String SPLIT_ESCAPE = "@";
    private static final String SPLIT_SPACE = " ";
    public static final int SKIP_CHAR_LENGTH = 2;

    /**
     * 去掉文件名的扩展名，得到标题
     */
    private static String captureTitle(String path) {
        // Returns an empty string when there is no dot, e.g. "Rec_3.mp3" gives "Rec_3" but "Rec3"
        // gives "".
        String name = "";
        if (!TextUtils.isEmpty(path)) {
            int lastPos = path.lastIndexOf(".");
            if (lastPos > -1) {
                name = path.substring(0, lastPos);
            }
        }
        return name;
    }

    public static String genDefaultFileName(String pathPrefix, String defaultName) {
        String name = "";
        // defaultName must contain a dot; with none, lastIndexOf gives -1 and substring(-1) throws
        // StringIndexOutOfBoundsException.
        int lastPos = defaultName.lastIndexOf(".");
        String sub = defaultName.substring(lastPos);
        String nameNoExt = defaultName.substring(0, lastPos);

        //文件名不小于50字符时截取
        if (nameNoExt.length() >= MAX_CHAR_LENGTH) {
            String newName = defaultName.substring(0, MAX_CHAR_LENGTH - SKIP_CHAR_LENGTH);
            DebugUtil.i(TAG, "genDefaultFileName newNme :" + newName);
            return genDefaultFileName(pathPrefix, newName + sub);
        }

        String title;
        // Everything from the last underscore on is dropped and a space appended, e.g.
        // "Meeting_3.mp3" gives head "Meeting ", and if "Meeting 3.mp3" exists the result is
        // "Meeting 4.mp3".
        if (defaultName.contains("_")) {
            title = defaultName.substring(0, defaultName.lastIndexOf("_")) + " ";
        } else {
            title = defaultName.replace(sub,"")+ " ";
        }
        title = genDefaultTitle(pathPrefix, title, false);

        StringBuilder builder = new StringBuilder();
        builder.append(title);
        builder.append(sub);
        name = builder.toString();

        return name;
    }

    /**
     * 根据默认文件名生成标题，后缀数字从1开始计数，如：录音_1
     * 获取录音列表，找到相同前缀最大后缀值
     * 指定文件名后缀为最大后缀值+1
     * 文件名长度最大50个字符，超过最大长度，则截取文件名
     */
    public static String genDefaultFileTitle(String pathPrefix, String defaultName) {
        String name = "";
        int lastPos = defaultName.lastIndexOf(".");
        String sub = defaultName.substring(lastPos);

        String head = "";
        // A numeric tail after the last underscore is treated as a counter and removed, so
        // "Rec_2.mp3" gives head "Rec_" while "Rec_a.mp3" gives "Rec_a_".
        if (defaultName.contains("_")) {
            int endPos = defaultName.lastIndexOf("_");
            String endName = defaultName.substring(endPos + 1, lastPos);
            if (isNumeric(endName)) {
                head = defaultName.substring(0, endPos) + SPLIT_UNDERLINE;
            } else {
                head = defaultName.replace(sub, "") + SPLIT_UNDERLINE;
            }
        } else {
            head = defaultName.replace(sub, "") + SPLIT_UNDERLINE;
        }

        // The title comes back without an extension, e.g. "Rec_5" when "Rec_4.mp3" is the highest
        // existing one.
        name = genDefaultTitle(pathPrefix, head, true);
        return name;
    }

    private static String genDefaultTitle(String pathPrefix, String head, boolean isTitle) {
        String[] mColumn = new String[]{"_display_name"};
        String selection = "";
        String[] selectionArgs = null;
        String orderBy = null;
        // In title mode each underscore gets an @ prefix and the clause adds escape '@', because a
        // bare underscore in LIKE matches any single character.
        String path = RecordModeUtil.checkSingleQuotes(isTitle ? head.replaceAll(SPLIT_UNDERLINE, SPLIT_ESCAPE + SPLIT_UNDERLINE) : head);
        // From Android Q the folder is matched through relative_path as a bound, case-insensitive
        // argument; earlier versions match the _data path under the phone storage directory.
        if (BaseUtil.isAndroidQOrLater()) {
            selection = "relative_path COLLATE NOCASE =  ? AND _display_name"
                    + " like '" + path + "%'";
            selection = selection + (isTitle ? " escape '" + SPLIT_ESCAPE + "'" : " and instr(_display_name,'_') = 0");
            selectionArgs = new String[]{pathPrefix};
        } else {
            String dir = BaseUtil.getPhoneStorageDir(BaseApplication.getAppContext());
            selection = "_data" + " like '" + dir + File.separator + pathPrefix
                    + path + "%'";
            selection = selection + (isTitle ? " escape '" + SPLIT_ESCAPE + "'" : " and instr(_display_name,'_') = 0");
        }
        int maxDefaultNum = getDefaultNum(mColumn, selection, selectionArgs, orderBy, head, isTitle);

        DebugUtil.i(TAG, "genDefaultTitle = " + head + maxDefaultNum);
        // When head plus number reaches 50 characters, the trimmed head loses its last two
        // characters and the separator is re-added; a 48-character head with number 12 gives 50,
        // so it retries with 47 characters.
        if ((head + maxDefaultNum).length() >= MAX_CHAR_LENGTH) {
            String newName = head.trim().substring(0, head.trim().length() - SKIP_CHAR_LENGTH);
            DebugUtil.i(TAG, "genDefaultTitle second newName = " + newName);
            return genDefaultTitle(pathPrefix, newName + (isTitle ? SPLIT_UNDERLINE : SPLIT_SPACE), isTitle);
        } else {
            return head + maxDefaultNum;
        }
    }

    public static String genSaveFileName(int recordMode, String extension, boolean isShort) {
        String name = "";
        String relativePath = RecordModeUtil.getRelativePathByRecordType(recordMode, true);
        String tempname = "";
        Resources resource = BaseApplication.getAppContext().getResources();
        // Modes 0 to 2 pick a localized label, short or long by isShort; any other mode uses a
        // bare space as head, so the name is a space followed by the number.
        switch (recordMode) {
            case 0:
                tempname += isShort ? resource.getString(R.string.normal_record) : resource.getString(R.string.recording_mode_standard);
                tempname += " ";
                break;
            case 1:
                tempname += isShort ? resource.getString(R.string.meeting_record) : resource.getString(R.string.recording_mode_conference);
                tempname += " ";
                break;
            case 2:
                tempname += isShort ? resource.getString(R.string.interview_record) : resource.getString(R.string.recording_mode_interview);
                tempname += " ";
                break;
            default:
                tempname += " ";
                break;
        }
        name = genDefaultTitle(relativePath, tempname, false) + extension;
        DebugUtil.d(TAG, "gen save file name :" + name);
        return name;
    }

    /*
     * 获取当前文件夹下名称中包含altName的文件，其后数字的最大值加1
     */
    private static int getDefaultNum(String[] columns, String where, String[] selectionArgs, String orderBy, String altName, boolean isTitle) {
        ContentResolver mContentResolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        // With no matching rows the result stays 1; a failed query returns whatever value was
        // reached before the failure.
        int maxDefaultNum = 1; // 默认后继数字
        try {
            cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where, selectionArgs, orderBy);
            DebugUtil.i(TAG, "getDefaultNum: " + where + ", whereArgs: " + Arrays.toString(selectionArgs));

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    int lastNum = getLastNum(displayName, altName, isTitle);
                    // Keeps one past the largest number seen: rows yielding 1, 3 and 2 move the
                    // result to 2, then 4, and leave it at 4; rows yielding 0 never change it.
                    if (lastNum >= maxDefaultNum) {
                        maxDefaultNum = (lastNum + 1);
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "query exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxDefaultNum;
    }

    private static int getLastNum(String lastName, String altName, boolean isTitle) {
        int lastNum = 0;
        if (!TextUtils.isEmpty(lastName)) {
            String tempName = captureTitle(lastName).replace(altName, "");
            // Title style keeps the text after the last remaining underscore; file-name style
            // keeps the text before the first space, so "Meeting 3 copy.mp3" with head "Meeting "
            // yields 3.
            if (isTitle) {
                int pos = tempName.lastIndexOf("_");
                if (pos > -1 && tempName.length() > pos + 1) {
                    tempName = tempName.substring(pos + 1);
                }
            } else {
                if (tempName.contains(" ")) {
                    tempName = tempName.substring(0, tempName.indexOf(" "));
                }
            }

            // A name equal to the head alone, or an empty display name, counts as 1; a non-numeric
            // remainder is logged and counts as 0.
            try {
                if (!TextUtils.isEmpty(tempName)) {
                    lastNum = Integer.parseInt(tempName);
                } else {
                    lastNum = 1;
                }
            } catch (NumberFormatException e) {
                DebugUtil.e(TAG, "genDefaultTitle lastNum is no number.", e);
            }
        } else {
            lastNum = 1;
        }
        return lastNum;
    }

    /**
     * Any text BigDecimal accepts counts, so "1.5" and "1e3" return true, while empty text throws
     * NumberFormatException and returns false.
     */
    public static boolean isNumeric(String text) {
        boolean isSucc = false;
        try {
            new BigDecimal(text); // 如果不是纯数字 就会异常
            isSucc = true;
        } catch (NumberFormatException e) {
            isSucc = false;
            DebugUtil.d(TAG, "不是纯数字 str = " + text);
        }
        return isSucc;
    }
}
