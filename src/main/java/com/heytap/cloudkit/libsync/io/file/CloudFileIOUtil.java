/*
 * Reads file data for cloud sync from either plain file-scheme URIs or content-resolver URIs, and
 * each public entry point picks its path by checking the URI scheme. readSlice fills a
 * caller-supplied buffer from an offset, using readFileSlice (RandomAccessFile) for file URIs and
 * readFdSlice (a FileChannel over an AssetFileDescriptor) for the rest. Existence, size, MD5 and
 * deletion follow the same file-versus-resolver split. The class keeps no state between calls.
 * Size, existence and delete failures are logged and come back as -1 or false, while slice reads
 * and getMd5 rethrow to the caller.
 */
package com.heytap.cloudkit.libsync.io.file;

import util.LogUtil;
import util.StringBuilders;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.cloud.CloudKitLog;
import app.dbutil.CursorUtils;

import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import text.StringBuilderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.compat.CloudHelper;

import config.CloudSdkSettings;

public class CloudFileIOUtil {
    private static final String TAG = "CloudFileIOUtil";
    /**
     * Fallback chunk size in bytes (32 KiB), used when the configured upload buffer size is not
     * positive.
     */
    public static final int TRANSFER_SIZE = 32768;

    private CloudFileIOUtil() {
    }

    /**
     * Closes the resource if it is non-null and logs, rather than rethrows, any failure, so it can
     * run inside a finally block without masking the original result.
     */
    private static void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (Exception e) {
                CloudKitLog.error(TAG, "closeQuietly close ");
            }
        }
    }

    /**
     * A configured value of 0 or below falls back to TRANSFER_SIZE, so a configured 65536 gives
     * 65536 and a configured 0 gives 32768.
     */
    public static int getUploadTransferSize() {
        int uploadBufferSize = CloudSdkSettings.cloudConfig.getUploadBufferSize();
        return uploadBufferSize > 0 ? uploadBufferSize : TRANSFER_SIZE;
    }

    public static boolean isExist(Context context, Uri uri) {
        AssetFileDescriptor assetFileDescriptor;
        // File URIs are checked on the file system directly; any other scheme counts as existing
        // only if the content resolver can open it for reading.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).exists();
        }
        try {
            assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "isExist exception uri:" + uri + " not e:" + e.getMessage());
            return false;
        }
        if (assetFileDescriptor == null) {
            return true;
        }
        try {
            assetFileDescriptor.close();
        } catch (IOException e) {
            CloudIOLogger.e(TAG, "isExist close exception uri:" + uri + " not e:" + e.getMessage());
        }
        return true;
    }

    /**
     * Reads up to buffer.length bytes starting at offset into the given buffer and returns that
     * same array, because the ByteBuffer wraps it rather than copying it. If fewer bytes are read,
     * the tail keeps whatever the buffer held before.
     */
    private static byte[] readFdSlice(Context context, CloudIOFile cloudIOFile, long offset, byte[] buffer) throws IOException {
        Uri uri = Uri.parse(cloudIOFile.getFileUri());
        AssetFileDescriptor assetFileDescriptor = null;
        byte[] result;
        try {
            assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r", null);
            try (FileInputStream fileInputStream = new FileInputStream(assetFileDescriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                // An empty source is reported as not found, so a zero-length file is never read.
                if (channel.size() == 0) {
                    throw new FileNotFoundException("readFdSlice fileSize = 0 ${IOLogUtil.getFileLog(fileTransferTaskEntity!!)}");
                }
                ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                // This is a positional read, so the channel's own position is left unchanged; it
                // returns -1 when offset is at or past the end.
                long readCount = channel.read(byteBuffer, offset);
                CloudKitLog.debug(TAG, "readFdSlice $this fileChannel end offset:$offset, chunkSize:$chunkSize, FileTransferTaskEntity:${fileTransferTaskEntity?.toSimpleString()}");
                if (readCount < 0) {
                    throw new FileNotFoundException("readFdSlice fileChannel file read < 0.");
                }
                result = byteBuffer.array();
            }
        } finally {
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (Exception e) {
                    CursorUtils.logException(e, StringBuilders.of("readFdSlice parcelFileDescriptor.close exception "), TAG);
                }
            }
        }
        return result;
    }

    /**
     * Fills the buffer from offset through a RandomAccessFile and returns the same array. If the
     * file is missing, the RandomAccessFile constructor throws FileNotFoundException, which is
     * logged and rethrown by the outer catch.
     */
    private static byte[] readFileSlice(CloudIOFile cloudIOFile, long offset, byte[] buffer) throws IOException {
        File file = new File(Uri.parse(cloudIOFile.getFileUri()).getPath());
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            try {
                if (!file.exists()) {
                    throw new FileNotFoundException("readSlice file not exist");
                }
                int length = buffer.length;
                randomAccessFile.seek(offset);
                // A single read may return fewer bytes than length. For example, a 100-byte file
                // read at offset 90 with a 32-byte buffer gives 10, and only -1 (offset at or past
                // the end) is treated as failure.
                long read = randomAccessFile.read(buffer, 0, length);
                if (read < 0) {
                    CloudKitLog.error(TAG, "readSlice failed randomAccessFile end offset:" + offset + ", chunkSize:" + length + ", fileUri:" + cloudIOFile.getFileUri() + ", fileSize:" + cloudIOFile.getFileSize());
                    throw new FileNotFoundException("readSlice() randomAccessFile file read < 0. read:" + read);
                }
                randomAccessFile.close();
                return buffer;
            } catch (Throwable e) {
                try {
                    randomAccessFile.close();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
        } catch (FileNotFoundException e) {
            CloudKitLog.error(TAG, "readSlice FileNotFoundException e:" + e.getMessage() + ", " + CloudIOLogger.getPrintLog(cloudIOFile));
            throw e;
        } catch (IOException ioException) {
            CloudKitLog.error(TAG, "readSlice IOException e:" + ioException.getMessage() + ", " + CloudIOLogger.getPrintLog(cloudIOFile));
            throw ioException;
        }
    }

    /**
     * Returns true only when querying the single column yields at least one row. Any exception
     * from the query or cursor gives false, and the cursor is always closed.
     */
    public static boolean resolveUri(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            try {
                cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
                return cursor.getCount() > 0;
            } catch (Exception e) {
                CloudIOLogger.w(TAG, "resolveUri uri:" + uri + " " + e.getMessage());
                return false;
            }
        } finally {
            closeQuietly(cursor);
        }
    }

    public static boolean isExist(Context context, CloudIOFile cloudIOFile) {
        return isExist(context, Uri.parse(cloudIOFile.getFileUri()));
    }

    /**
     * Parsing failures of the string form are logged and mapped to -1, the same sentinel the Uri
     * overload uses.
     */
    public static long readFileSize(Context context, String fileUri) {
        try {
            return readFileSize(context, Uri.parse(fileUri));
        } catch (Exception e) {
            StringBuilderUtils.logException(e, LogUtil.buildMessage("readFileSize fileUri:", fileUri, " exception "), TAG);
            return -1L;
        }
    }

    /**
     * Returns the byte length, or -1 when a file URI points to nothing or when opening or sizing
     * fails.
     */
    public static long readFileSize(Context context, Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    CloudIOLogger.e(TAG, "readFileSize filePath not exists, " + file.getAbsolutePath());
                    return -1L;
                }
                return file.length();
            }
        } catch (Exception e) {
            StringBuilderUtils.logException(e, new StringBuilder().append("readFileSize SCHEME_FILE exception ").append(e).append(","), TAG);
            return -1L;
        }
        // Non-file URIs are sized through the descriptor's channel, and both resources are closed
        // in reverse order by try-with-resources.
        try (AssetFileDescriptor assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
             FileInputStream fileInputStream = new FileInputStream(assetFileDescriptor.getFileDescriptor())) {
            return fileInputStream.getChannel().size();
        } catch (Exception e) {
            StringBuilderUtils.logException(e, new StringBuilder().append("readFileSize fileUri exception ").append(e).append(","), TAG);
            return -1L;
        }
    }

    /**
     * The caller owns the buffer and its length sets the chunk size, so reusing one buffer across
     * calls overwrites the previous slice.
     */
    public static byte[] readSlice(Context context, CloudIOFile cloudIOFile, long offset, byte[] buffer) throws IOException {
        return "file".equals(Uri.parse(cloudIOFile.getFileUri()).getScheme()) ? readFileSlice(cloudIOFile, offset, buffer) : readFdSlice(context, cloudIOFile, offset, buffer);
    }

    /**
     * Opens the source by scheme and delegates hashing to the stream overload. I/O and algorithm
     * errors are logged with the URI and rethrown, while interruption passes through unlogged.
     */
    public static String getMd5(Context context, Uri uri) throws InterruptedException, IOException, NoSuchAlgorithmException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            try (InputStream fileInputStream = new FileInputStream(file)) {
                return getMd5(fileInputStream);
            } catch (IOException | NoSuchAlgorithmException e) {
                CloudIOLogger.e(TAG, "getMd5 SCHEME_FILE exception " + e.getMessage() + " uri1:" + uri);
                throw e;
            }
        }
        try (AssetFileDescriptor assetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
             InputStream fileInputStream = new FileInputStream(assetFileDescriptor.getFileDescriptor())) {
            return getMd5(fileInputStream);
        } catch (IOException | NoSuchAlgorithmException e) {
            CloudIOLogger.e(TAG, "getMd5 exception " + e.getMessage() + " uri1:" + uri);
            throw e;
        }
    }

    /**
     * Hashes the stream in 8192-byte chunks and returns the digest converted by
     * CloudHelper.bytesToHex.
     */
    private static String getMd5(InputStream inputStream) throws InterruptedException, IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] chunk = new byte[8192];
        // The loop stops at the first read that returns 0 or -1.
        for (int read = inputStream.read(chunk, 0, 8192); read > 0; read = inputStream.read(chunk, 0, 8192)) {
            // Allows a running hash over a large file to be cancelled
            if (Thread.interrupted()) {
                throw new InterruptedException("interrupted cancel md5");
            }
            messageDigest.update(chunk, 0, read);
        }
        return CloudHelper.bytesToHex(messageDigest.digest());
    }

    /**
     * Returns false without touching anything when the cache URI is empty. Otherwise it deletes by
     * file path or through the content resolver and reports whether something was removed.
     */
    public static boolean deleteFile(Context context, CloudIOFile cloudIOFile) {
        if (TextUtils.isEmpty(cloudIOFile.getCacheUri())) {
            return false;
        }
        try {
            Uri uri = Uri.parse(cloudIOFile.getFileUri());
            if ("file".equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                if (file.exists()) {
                    return file.delete();
                }
                return false;
            }
            // Schemes other than file and content are not deleted and return false.
            if ("content".equals(uri.getScheme())) {
                return context.getContentResolver().delete(uri, null, null) > 0;
            }
            return false;
        } catch (Exception e) {
            StringBuilderUtils.logException(e, StringBuilders.of("deleteFile exception "), TAG);
            return false;
        }
    }
}
