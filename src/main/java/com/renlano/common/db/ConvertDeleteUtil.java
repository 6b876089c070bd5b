/*
 * Removes all stored data tied to a converted recording: its ConvertRecord row, its converted text
 * file, and a directory under the app's files dir named after the record id. Both
 * deleteConvertData overloads follow the same order. They look the record up, call the keyword
 * hook, delete the text file, delete the database row, then clear the directory with the recursive
 * deleteDir. Each piece has its own success flag that starts true, so a piece that does not exist
 * counts as success. The result is the AND of the three flags.
 */
package com.renlano.common.db;

import android.content.Context;
import android.text.TextUtils;

import com.renlano.base.ext.ExtKt;
import com.renlano.base.utils.DebugUtil;
import com.renlano.common.databean.ConvertRecord;
import com.renlano.common.utils.ConvertDbUtil;

import java.io.File;

public class ConvertDeleteUtil {

    private static final String TAG = "ConvertDeleteUtil";

    /**
     * Only an empty path returns false at once. If no record matches the path, nothing is deleted
     * and the method returns true, because every flag keeps its initial value.
     */
    public static boolean deleteConvertData(Context context, String audioFilePath) {
        DebugUtil.d(TAG, "deleteConvertData fileName:" + ExtKt.displayName(audioFilePath));
        if (TextUtils.isEmpty(audioFilePath)) {
            return false;
        }
        // The flags start true so that a missing text file, a missing row or a missing directory
        // does not make the overall result false.
        boolean isTextDeleted = true;
        boolean isOpusDeleted = true;
        boolean isConvertRecordDeleted = true;
        ConvertRecord convertRecord = com.renlano.common.utils.ConvertDbUtil.selectByMediaPath(audioFilePath);
        if (convertRecord != null) {
            deleteKeyWords(convertRecord.getRecordId());
            String textPath = convertRecord.getConvertTextfilePath();
            if (!TextUtils.isEmpty(textPath)) {
                File textFile = new File(textPath);
                if (textFile.exists()) {
                    // If the file exists but cannot be removed, this flag makes the whole call
                    // return false, even when the row and the directory are removed.
                    isTextDeleted = textFile.delete();
                    DebugUtil.i(TAG, "text file " + textFile.getName() + ", deleted: " + isTextDeleted);
                }
            } else {
                // a record without a text file path has no text file to delete
                isTextDeleted = true;
            }
            int deleteCount = com.renlano.common.utils.ConvertDbUtil.deleteByRecordId(convertRecord.getRecordId());
            DebugUtil.i(TAG, "convertRecord recordId " + convertRecord.getRecordId() + ", deleteCount: " + deleteCount);
            // Zero rows deleted counts as failure, even though the record was found moments
            // earlier.
            isConvertRecordDeleted = deleteCount > 0;
            // In this overload the directory is only looked for when a record was found. Its name
            // is the record id in decimal, so record 42 maps to <filesDir>/42.
            File opusDir = new File(context.getFilesDir(), String.valueOf(convertRecord.getRecordId()));
            if (opusDir.exists()) {
                isOpusDeleted = deleteDir(opusDir);
                DebugUtil.i(TAG, "opus dir " + opusDir.getName() + ", deleted: " + isOpusDeleted);
            }
        }
        return isTextDeleted && isConvertRecordDeleted && isOpusDeleted;
    }

    /**
     * 递归删除文件夹
     *
     * @param dir 要删除的文件夹
     * @return true 成功删除
     */
    private static boolean deleteDir(File dir) {
        boolean success;
        // A plain file passed in, either as the root or during recursion, is deleted directly.
        if (dir.isFile()) {
            success = dir.delete();
            return success;
        }
        // listFiles returns null when the path is not a readable directory, for example when it no
        // longer exists. In that case a direct delete is attempted and its result is returned.
        File[] files = dir.listFiles();
        if (files == null) {
            success = dir.delete();
            return success;
        }
        // The results of the child deletions are ignored. Success depends only on the final delete
        // of this directory, which File.delete refuses while any child remains.
        for (int i = 0; i < files.length; i++) {
            deleteDir(files[i]);
        }
        success = dir.delete();
        return success;
    }

    /**
     * Unlike the path overload, this one removes the <filesDir>/<recordId> directory even when no
     * database row exists for the id.
     */
    public static boolean deleteConvertData(Context context, long recordId) {
        DebugUtil.d(TAG, "deleteConvertData recordId:" + recordId);
        boolean isTextDeleted = true;
        boolean isOpusDeleted = true;
        boolean isConvertRecordDeleted = true;
        ConvertRecord convertRecord = com.renlano.common.utils.ConvertDbUtil.selectByRecordId(recordId);
        if (convertRecord != null) {
            deleteKeyWords(recordId);
            String textPath = convertRecord.getConvertTextfilePath();
            if (!TextUtils.isEmpty(textPath)) {
                File textFile = new File(textPath);
                if (textFile.exists()) {
                    isTextDeleted = textFile.delete();
                    DebugUtil.i(TAG, "text file " + textFile.getName() + ", deleted: " + isTextDeleted);
                }
            } else {
                // a record without a text file path has no text file to delete
                isTextDeleted = true;
            }
            int deleteCount = com.renlano.common.utils.ConvertDbUtil.deleteByRecordId(recordId);
            DebugUtil.i(TAG, "convertRecord recordId " + recordId + ", deleteCount: " + deleteCount);
            isConvertRecordDeleted = deleteCount > 0;
        }
        // This runs outside the null check, so leftover directory data is cleared for ids that
        // have no row.
        File opusDir = new File(context.getFilesDir(), String.valueOf(recordId));
        if (opusDir.exists()) {
            isOpusDeleted = deleteDir(opusDir);
            DebugUtil.i(TAG, "opus dir " + opusDir.getName() + ", deleted: " + isOpusDeleted);
        }
        return isTextDeleted && isConvertRecordDeleted && isOpusDeleted;
    }

    /**
     * Called before the other deletions in both overloads. It only logs an error and removes
     * nothing.
     */
    private static void deleteKeyWords(long recordId) {
        DebugUtil.e(TAG, "deleteKeyWords not support key words, so ignore delete " + recordId);
    }
}
