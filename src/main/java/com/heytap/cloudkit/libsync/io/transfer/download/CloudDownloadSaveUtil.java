/*
 * Writes downloaded bytes to local files while computing their MD5, then checks the digest against
 * an expected value. save streams a whole file from the start of the target, while writeSlice
 * writes one slice at a given offset of a file that must already exist. Both report each chunk to
 * a progress callback, close the input stream on every path and mark a digest mismatch with
 * isMd5NotMatchError.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libsync.io.CloudIOLogger;

import app.compat.CloudHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudDownloadSaveUtil {
    private static final int BUFFER_SIZE = 8192;
    private static final String TAG = "CloudDownloadSaveUtil";

    /**
     * Receives the byte count of each chunk just written, not a running total, with the total
     * length passed through unchanged; e.g. a 20,000-byte stream gives 8192, 8192, 3616 when each
     * read fills the buffer.
     */
    public interface CloudDownloadSaveProgress {
        void onProgress(long readLength, long totalLength);
    }

    /**
     * isMd5NotMatchError separates a digest mismatch from other failures; it is only ever set
     * together with isSuccess false.
     */
    public static class CloudDownloadSaveResult {
        public final String errorMsg;
        public boolean isMd5NotMatchError = false;
        public final boolean isSuccess;

        public CloudDownloadSaveResult(boolean isSuccess, String errorMsg) {
            this.isSuccess = isSuccess;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * FileOutputStream replaces any existing content from byte zero. The digest is compared with
     * fileMd5 as an exact string, so the expected value must use the same letter case that
     * CloudHelper.bytesToHex produces. An IOException propagates after the input is closed; an
     * unavailable MD5 algorithm yields a failure result instead.
     */
    public static CloudDownloadSaveResult save(File file, String fileMd5, InputStream inputStream, long totalLength, CloudDownloadSaveProgress cloudDownloadSaveProgress) throws IOException {
        String errorMsg;
        try {
            // Returning from inside this block still closes and flushes the buffered output
            // through try-with-resources before the result reaches the caller.
            try (OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                byte[] buffer = new byte[8192];
                MessageDigest messageDigest = MessageDigest.getInstance("md5");
                while (true) {
                    int read = inputStream.read(buffer, 0, 8192);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                    messageDigest.update(buffer, 0, read);
                    cloudDownloadSaveProgress.onProgress((long) read, totalLength);
                }
                String bytesToHex = CloudHelper.bytesToHex(messageDigest.digest());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("save getMd5:");
                stringBuilder.append(bytesToHex);
                CloudIOLogger.d(TAG, stringBuilder.toString());
                if (!fileMd5.equals(bytesToHex)) {
                    String mismatchMsg = "save getMd5:" + bytesToHex + " not match fileMd5:" + fileMd5;
                    CloudIOLogger.e(TAG, mismatchMsg);
                    CloudDownloadSaveResult cloudDownloadSaveResult = new CloudDownloadSaveResult(false, mismatchMsg);
                    cloudDownloadSaveResult.isMd5NotMatchError = true;
                    return cloudDownloadSaveResult;
                }
                return new CloudDownloadSaveResult(true, "");
            }
        } catch (NoSuchAlgorithmException e) {
            errorMsg = "download small file save fail , " + e.getMessage();
            CloudIOLogger.e(TAG, errorMsg);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                CloudIOLogger.e(TAG, "save close1 " + e.getMessage());
            }
        }
        return new CloudDownloadSaveResult(false, errorMsg);
    }

    /**
     * Requires an existing file, such as the empty one from newDownloadCacheFile; writing starts
     * at offset, e.g. offset 8,388,608 with 4,194,304 slice bytes fills bytes 8,388,608 to
     * 12,582,911 and leaves the rest untouched. Mode rwd makes each write reach storage
     * synchronously. The digest covers this slice only and is compared with sliceFileMd5 exactly;
     * on a mismatch the bytes stay written and only the result reports the error.
     */
    public static CloudDownloadSaveResult writeSlice(File file, long offset, String sliceFileMd5, InputStream inputStream, long totalLength, CloudDownloadSaveProgress cloudDownloadSaveProgress) throws Exception {
        String md5;
        StringBuilder stringBuilder;
        if (!file.exists()) {
            return new CloudDownloadSaveResult(false, "writeSlice file not exist");
        }
        CloudDownloadSaveResult cloudDownloadSaveResult;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd")) {
            randomAccessFile.seek(offset);
            byte[] buffer = new byte[8192];
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            while (true) {
                int read = inputStream.read(buffer, 0, 8192);
                if (read == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
                messageDigest.update(buffer, 0, read);
                cloudDownloadSaveProgress.onProgress((long) read, totalLength);
            }
            md5 = CloudHelper.bytesToHex(messageDigest.digest());
            stringBuilder = new StringBuilder();
            stringBuilder.append("writeSlice getMd5:");
            stringBuilder.append(md5);
            stringBuilder.append(" sliceFileMd5:");
            stringBuilder.append(sliceFileMd5);
            stringBuilder.append(" totalLength:");
            stringBuilder.append(totalLength);
            CloudIOLogger.d(TAG, stringBuilder.toString());
            if (sliceFileMd5.equals(md5)) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("writeSlice randomAccessFile end offset:$offset,  chunkSize:${chunkBuffer.size}, $file");
                CloudIOLogger.d(TAG, stringBuilder.toString());
                cloudDownloadSaveResult = new CloudDownloadSaveResult(true, "");
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append("writeSlice getMd5:");
                stringBuilder.append(md5);
                stringBuilder.append(" not match sliceMd5:");
                stringBuilder.append(sliceFileMd5);
                String mismatchMsg = stringBuilder.toString();
                CloudIOLogger.e(TAG, mismatchMsg);
                cloudDownloadSaveResult = new CloudDownloadSaveResult(false, mismatchMsg);
                cloudDownloadSaveResult.isMd5NotMatchError = true;
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CloudIOLogger.e(TAG, "writeSlice close is exception message:" + e.getMessage());
                }
            }
            throw th;
        }
        // The normal path closes the input after the file is closed; close errors are only logged
        // and do not change the result.
        try {
            inputStream.close();
        } catch (IOException e) {
            CloudIOLogger.e(TAG, "writeSlice close is exception message:" + e.getMessage());
        }
        return cloudDownloadSaveResult;
    }
}
