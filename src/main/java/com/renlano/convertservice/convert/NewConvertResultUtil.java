/*
 * Stores speech-to-text results as slash-separated text lines, one segment per line, in a folder
 * under the app's files directory, and reads them back as ConvertVad objects. appendConvertVad
 * adds one short line at the end of a file. reWriteConvertFile replaces a file's lines with full
 * seven-field lines built from a BeanConvertText. readConvertFile splits each line and picks a
 * ConvertVad constructor by the number of fields. These three methods are static synchronized, so
 * they share the class lock and never run at the same time as each other; all file paths come from
 * getConvertSavePath.
 */
package com.renlano.convertservice.convert;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.ConvertVad;
import com.renlano.convertservice.bean.BeanConvertText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NewConvertResultUtil {

    public static final String TAG = "NewConvertResultUtil";
    /**
     * Subfolder appended to the app's files directory; every method here that touches a file
     * resolves its name against it.
     */
    public static final String CONVERT_PATH_FLAG = "/convert";
    public static final String LINE_END = "\n";
    public static final String AMR_POSTFIX = "";
    public static final String TRANS_POSTFIX = ".txt";
    public static final String MP3_POSTFIX = "";
    /**
     * Field separator in saved lines; slashes inside text become spaces on write so that they
     * cannot split a field.
     */
    public static final String SPLIT_FLAG = "/";
    public static final String SPLIT_SPACE = " ";
    public static final String TRANS_SPLIT = "_";
    public static final String TRANS_PREFIX = "convert_";
    public static final long MS = 1000L;
    /**
     * Factor from seconds to microseconds, used when saving SubItem times.
     */
    public static final long US = 1000000L;

    public static final int CONTENT_LEN = 3;
    public static final int CONTENT_3 = 3;
    public static final int CONTENT_5 = 5;
    public static final int CONTENT_7 = 7;
    /**
     * Field positions within a split full line: start, end, text, raw text, timestamp, role id,
     * role name.
     */
    public static final int POS_0 = 0;
    public static final int POS_1 = 1;
    public static final int POS_2 = 2;
    public static final int POS_3 = 3;
    public static final int POS_4 = 4;
    public static final int POS_5 = 5;
    public static final int POS_6 = 6;

    /**
     * Adds one segment line to the named file, creating the file first if it is absent. The stream
     * opens in append mode, so earlier lines stay.
     */
    public static synchronized void appendConvertVad(Context context, String name, ConvertVad vad) throws IOException {
        long start = System.currentTimeMillis();
        if (!isExternalStorageWritable()) {
            throw new IOException("external storage not writeable!");
        }
        File convertFile = checkOrCreateFile(context, name);

        // The writer is closed in finally so the file handle is released even when the append
        // throws.
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(convertFile, true), StandardCharsets.UTF_8));
        try {
            bufferedWriter.append(combineContents(vad));
            bufferedWriter.flush();
        } finally {
            bufferedWriter.close();
        }
        long timeConsume = System.currentTimeMillis() - start;
        DebugUtil.d(TAG, "appendConvertVad:  time:" + timeConsume);
    }

    /**
     * Resolves name under the convert folder and creates the file if it is absent, making only its
     * immediate parent directory when that is missing. An IOException reports a failure of either
     * step; an existing file is returned untouched.
     */
    public static File checkOrCreateFile(Context context, String name) throws IOException {
        File convertDir = new File(getConvertSavePath(context));
        File convertFile = new File(convertDir, name);
        if (!convertFile.exists()) {
            if (convertFile.getParentFile() != null && !convertFile.getParentFile().exists()) {
                boolean mkdirs = convertFile.getParentFile().mkdir();
                DebugUtil.i(TAG, "parentDir : " + convertFile.getParentFile() + ""+mkdirs);
                if (!mkdirs) {
                    throw new IOException(name + " make file path failed!");
                }
            }
            if (!convertFile.createNewFile()) {
                throw new IOException(name + " make file failed!");
            }
        }
        return convertFile;
    }

    /**
     * Builds start/end/text/ plus a newline; e.g. 100, 2500 and "a/b" give 100/2500/a b/. A null
     * text is written as the word null by String.valueOf.
     */
    private static String combineContents(ConvertVad vad) {
        return vad.getMStartTime() +
                SPLIT_FLAG +
                vad.getMEndTime() +
                SPLIT_FLAG +
                String.valueOf(vad.getMText()).replaceAll(SPLIT_FLAG, SPLIT_SPACE) +
                SPLIT_FLAG +
                LINE_END;
    }

    /**
     * Result is convert_ + recordId + _ + stem + .txt. The stem is name without AMR_POSTFIX when
     * it ends with it, otherwise name without MP3_POSTFIX when it ends with that, otherwise name
     * lower-cased.
     */
    public static String genFileName(long recordId, String name) {
        String lowerName = name.toLowerCase();
        String strippedName = name.endsWith(MP3_POSTFIX) ? name.replace(MP3_POSTFIX, "") : lowerName;
        return TRANS_PREFIX + recordId + TRANS_SPLIT
                + (name.endsWith(AMR_POSTFIX) ? name.replace(AMR_POSTFIX, "") : strippedName) + TRANS_POSTFIX;
    }

    /**
     * Length in bytes, or 0 when the file does not exist, so a missing file reads the same as an
     * empty one.
     */
    public static long getConvertFileSize(Context context, String name) {
        long size = 0;
        File convertFile = new File(getConvertSavePath(context), name);
        if (convertFile.exists()) {
            size = convertFile.length();
        } else {
            DebugUtil.i(TAG, name + " not found.");
        }
        DebugUtil.d(TAG, "getConvertFileSize: " + name + " size = " + size);
        return size;
    }

    /**
     * Accepts mounted or mounted read-only, while the writable check below accepts only fully
     * mounted.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * A malformed number is logged and becomes 0 rather than aborting the whole read; parseLong
     * does the same.
     */
    private static int parseInt(String content) {
        int contentInt = 0;
        try {
            contentInt = Integer.parseInt(content);
        } catch (NumberFormatException e) {
            DebugUtil.e(TAG, "parseInt Exception: ", e);
        }
        return contentInt;
    }

    private static long parseLong(String content) {
        long contentLong = 0;
        try {
            contentLong = Long.parseLong(content);
        } catch (NumberFormatException e) {
            DebugUtil.e(TAG, "parseLong Exception: ", e);
        }
        return contentLong;
    }

    /**
     * Replaces the file's contents with one line per item that has recognized text; the stream
     * opens without append, so the old contents are truncated. When the sublist is null or empty,
     * the file is only made to exist and its old lines remain.
     */
    public static synchronized void reWriteConvertFile(Context context, String name,
                                                       BeanConvertText sendText) throws IOException {
        long start = System.currentTimeMillis();
        if (!isExternalStorageWritable()) {
            throw new IOException("external storage not writeable!");
        }
        File convertFile = checkOrCreateFile(context, name);
        DebugUtil.d(TAG, "writeConvertFile: " + name);
        List<BeanConvertText.SubItem> sublist = sendText.getSublist();
        if (sublist != null && sublist.size() > 0) {
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter outputStreamWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                fileOutputStream = new FileOutputStream(convertFile);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
                bufferedWriter = new BufferedWriter(outputStreamWriter);
                for (BeanConvertText.SubItem vad : sublist) {
                    String recgText = vad.getRecgText();
                    // Items with empty recognized text are skipped, so the file may hold fewer
                    // lines than the sublist.
                    if (!TextUtils.isEmpty(recgText)) {
                        bufferedWriter.write(combineContents(vad));
                        bufferedWriter.flush();
                    }
                }
            } catch (Exception e) {
                DebugUtil.e(TAG, "writeConvertFile error", e);
                // Thrown on, so a file left partly written is reported as a failure, not as saved.
                throw e;
            } finally {
                // Each close is guarded on its own so that a failure in one still lets the others
                // run; close errors are logged, not thrown.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        DebugUtil.e(TAG, "writeConvertFile fileOutputStream close error", e);
                    }
                }
                if (outputStreamWriter != null) {
                    try {
                        outputStreamWriter.close();
                    } catch (Exception e) {
                        DebugUtil.e(TAG, "writeConvertFile outputStreamWriter close error", e);
                    }
                }
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (Exception e) {
                        DebugUtil.e(TAG, "writeConvertFile BufferedWriter close error", e);
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        long timeConsume = end - start;
        DebugUtil.d(TAG, "writeConvertFile: size:" + (sublist == null ? 0 : sublist.size()) + ", time:" + timeConsume);
    }

    /**
     * Parses the named file back into segments in file order. It throws if storage is not readable
     * or the file is missing. Bad numbers become 0 instead of failing.
     */
    public static synchronized List<ConvertVad> readConvertFile(
            Context context, String name) throws IOException {
        long start = System.currentTimeMillis();
        if (!isExternalStorageReadable()) {
            throw new IOException("external storage not readable!");
        }
        File convertFile = new File(getConvertSavePath(context), name);
        DebugUtil.d(TAG, "readConvertFile: " + convertFile.getName());
        if (!convertFile.exists()) {
            throw new IOException(name + " not found!");
        }
        List<ConvertVad> convertResultList = new ArrayList<>();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(convertFile), StandardCharsets.UTF_8));
        try {
            String lineCont;
            // Reading stops at end of file or at the first empty line, so lines after a blank one
            // are ignored.
            while ((lineCont = bufferedReader.readLine()) != null && !TextUtils.isEmpty(lineCont)) {
                // split drops trailing empty strings, so the closing slash adds no field. A short
                // line gives 3 fields, or 2 when its text is empty, and a full line gives 7.
                String[] originVad = lineCont.split(SPLIT_FLAG);
                // Two fields means start/end/ with empty text, e.g. 0/1000/, which gives a segment
                // with empty text.
                if (originVad.length == 2) {
                    long startTime = parseLong(originVad[POS_0]);
                    long endTime = parseLong(originVad[POS_1]);
                    ConvertVad convertVad = new ConvertVad(startTime, endTime, "");
                    convertResultList.add(convertVad);
                } else if (originVad.length < CONTENT_7) {
                    long startTime = parseLong(originVad[POS_0]);
                    long endTime = parseLong(originVad[POS_1]);
                    ConvertVad convertVad = new ConvertVad(startTime, endTime, originVad[POS_2]);
                    convertResultList.add(convertVad);
                } else {
                    long startTime = parseLong(originVad[POS_0]);
                    long endTime = parseLong(originVad[POS_1]);
                    int speakerId = parseInt(originVad[POS_5]);
                    String speakerName = originVad[POS_6];
                    ConvertVad convertVad = new ConvertVad(startTime, endTime, originVad[POS_2],
                            speakerId, speakerName);
                    convertResultList.add(convertVad);
                }
            }
        } finally {
            bufferedReader.close();
        }
        long end = System.currentTimeMillis();
        long timeConsume = end - start;
        DebugUtil.d(TAG, "readConvertFile: size:" + convertResultList.size() + ", time:" + timeConsume);
        return convertResultList;
    }

    /**
     * Builds a full line of seven slash-terminated fields. Begin and end are second strings scaled
     * to microseconds, e.g. 1.5 becomes 1500000. A null raw text leaves its field empty. The role
     * name comes from ConvertServiceUtils for the role id.
     */
    private static String combineContents(BeanConvertText.SubItem item) {
        StringBuilder sb = new StringBuilder();
        long startTime = (long) (Float.parseFloat(item.getBeginTime()) * US);
        long endTime = (long) (Float.parseFloat(item.getEndTime()) * US);
        sb.append(startTime).append(SPLIT_FLAG);
        sb.append(endTime).append(SPLIT_FLAG);
        String recgText = item.getRecgText();
        sb.append(recgText.replaceAll(SPLIT_FLAG, SPLIT_SPACE))
                .append(SPLIT_FLAG);
        String rawText = item.getRawText();
        if (null != rawText) {
            sb.append(rawText.replaceAll(SPLIT_FLAG, SPLIT_SPACE));
        }
        sb.append(SPLIT_FLAG);
        sb.append(item.getTimestamp()).append(SPLIT_FLAG);
        sb.append(item.getRoleId()).append(SPLIT_FLAG);
        sb.append(ConvertServiceUtils.genRoleNameByRoleId(item.getRoleId())).append(SPLIT_FLAG);
        sb.append(LINE_END);
        return sb.toString();
    }

    /**
     * Built from getFilesDir, so the folder lies in the app's own internal storage.
     */
    public static String getConvertSavePath(Context context) {
        return context.getFilesDir() + CONVERT_PATH_FLAG;
    }
}
