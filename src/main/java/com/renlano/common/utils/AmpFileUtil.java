/*
 * Keeps waveform sampling data for recordings in standalone files. ampFileIsExists asks the record
 * content provider for the amplitude file path stored against an audio path and checks that the
 * file is on disk. saveAmpFile writes a string into a newly named file under the app's private
 * files directory and returns that file, and parseAmpFile reads such a file back into one string.
 * Each method logs its I/O and query errors instead of throwing them.
 */
package com.renlano.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.constant.Constants;
import com.renlano.common.constant.DatabaseConstant;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class AmpFileUtil {

    private static final String TAG = "AmpFileUtil";

    private static final int AMP_FILE_COPY_BUF_SIZE = 4 * 1024;

    //判断波形图的采样数据文件是否存在
    public static boolean ampFileIsExists(Context ctx, final String dataPath) {
        // An empty or null path returns false without querying.
        if (TextUtils.isEmpty(dataPath)) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            String[] selectArgs = new String[]{dataPath};
            // The stored _data column is matched case-insensitively, and only the first matching
            // row is read; a missing column or null value leaves the result false.
            cursor = ctx.getContentResolver().query(DatabaseConstant.RecordUri.RECORD_CONTENT_URI,
                    new String[]{"amp_file_path"},
                    "_data COLLATE NOCASE = ?",
                    selectArgs, null);
            String ampFilePath = null;
            if (cursor != null && cursor.moveToFirst()) {
                int pos = cursor.getColumnIndex("amp_file_path");
                if (pos >= 0) {
                    ampFilePath = cursor.getString(pos);
                }
            }
            if (ampFilePath != null) {
                File ampFile = new File(ampFilePath);
                result = ampFile.exists();
            }
        } catch (Exception e) {
            DebugUtil.d(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    //生成波形图数据文件存储的路径
    private static File genAmpFilePath(Context ctx) {
        // Combining a random UUID with the current time in milliseconds gives each call its own
        // .tmp name inside getFilesDir().
        long now = System.currentTimeMillis();
        String ampFileName = UUID.randomUUID().toString() + "_" + now + ".tmp";
        File filesDir = ctx.getFilesDir();
        return new File(filesDir, ampFileName);
    }

    //解析波形图数据文件内容
    public static String parseAmpFile(Context ctx, final String ampFilePath) {
        // Only an empty path returns null; a file that cannot be opened or read yields an empty or
        // partial string instead.
        if (TextUtils.isEmpty(ampFilePath)) {
            DebugUtil.i(TAG, "input ampFilePath is empty, return");
            return null;
        }
        File ampFile = new File(ampFilePath);

        BufferedReader reader = null;
        InputStream inputStream = null;
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        try {
            inputStream = new FileInputStream(ampFile.getAbsoluteFile());
            reader = new BufferedReader(new InputStreamReader(inputStream, Constants.UTF_8));
            // readLine strips line terminators and nothing is re-added, so a file holding the
            // lines "1,2" and "3" comes back as "1,23".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            DebugUtil.e(TAG, "read buffer:", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                DebugUtil.e(TAG, "close stream io error:", e);
            }
        }
        return stringBuilder.toString();
    }

    //保存波形图数据文件
    public static File saveAmpFile(Context ctx, String content) {
        // Empty content returns null and creates no file.
        if (TextUtils.isEmpty(content)) {
            DebugUtil.i(TAG, "input ampString is empty, return ");
            return null;
        }
        File ampFile = genAmpFilePath(ctx);
        byte[] tmpCopy = content.getBytes(Constants.UTF_8);
        byte[] buffer = new byte[AMP_FILE_COPY_BUF_SIZE];
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        boolean ok = false;
        try {
            outputStream = new FileOutputStream(ampFile);
            inputStream = new ByteArrayInputStream(tmpCopy);
            int n = 0;
            // The copy goes through a 4 KiB buffer, so 10,000 encoded bytes are written as chunks
            // of 4096, 4096 and 1808.
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            ok = true;
        } catch (FileNotFoundException e) {
            ok = false;
            DebugUtil.e(TAG, "saveAmpFile file not found exception:", e);
        } catch (IOException e) {
            ok = false;
            DebugUtil.e(TAG, "saveAmpFile copy byte to file id exception:", e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                DebugUtil.e(TAG, "close stream io error:", e);
            }
            // Any open or write failure makes the method return null, so callers must treat null
            // as not saved.
            if (!ok) {
                ampFile = null;
            }
        }
        return ampFile;
    }
}
