/*
 * OkHttp request body that streams one chunk of a CloudIOFile starting at fileOffsetStart, in one
 * of two modes set before writing. In head mode it writes writeHeadLength raw bytes in one read.
 * Otherwise it reads the chunk slice by slice, writes each slice and appends the hex MD5 of all
 * those bytes. In that mode every write passes through CountingSink, which reports progress. The
 * body length is reported as unknown.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.netrequest.bean.ICloudRequestBody;
import com.heytap.cloudkit.libcommon.netrequest.bean.ProgressHandler;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import app.cloud.CloudKitLog;
import app.compat.CloudHelper;
import config.CloudSdkSettings;

public class CloudTransferRequestBody extends RequestBody implements ICloudRequestBody {
    private static final String TAG = "CloudTransferRequestBody";
    /**
     * Both head fields are set through the ICloudRequestBody setters. Head mode applies only when
     * the flag is on and the length is above zero.
     */
    private boolean isWriteForHead = false;
    private int writeHeadLength = 0;
    private final CloudIOFile cloudIOFile;
    private final long fileOffsetStart;
    private final int fileTransferChunkSize;
    private final ProgressHandler mProgress;
    /**
     * Total passed to the progress handler, filled from contentLength on the first counted write.
     */
    public long mTotalBytesCount = 0;

    public CloudTransferRequestBody(@NonNull CloudIOFile cloudIOFile, long fileOffsetStart, int fileTransferChunkSize, ProgressHandler progress) {
        this.cloudIOFile = cloudIOFile;
        this.fileOffsetStart = fileOffsetStart;
        this.fileTransferChunkSize = fileTransferChunkSize;
        this.mProgress = progress;
    }

    /**
     * The IO error is logged and rethrown so the request fails.
     */
    private void writeChunkToHead(BufferedSink sink, int writeLength) throws IOException {
        byte[] chunk = new byte[writeLength];
        try {
            CloudFileIOUtil.readSlice(CloudSdkSettings.appContext, cloudIOFile, fileOffsetStart, chunk);
            sink.write(chunk);
        } catch (IOException e) {
            CloudIOLogger.e(TAG, "writeChunkToHead " + e + " " + e.getMessage());
            throw e;
        }
    }

    /**
     * 写入分片切片内容
     *
     * @throws IOException 文件IO异常
     */
    private void writeSliceChunkTo(BufferedSink sink) throws IOException {
        // The chunk is split into slices of the upload transfer size. Slices are read back to
        // back, and each one advances curOl by its own length.
        int sliceSize = CloudFileIOUtil.getUploadTransferSize();
        int sliceCount = CloudSliceRuleController.getSliceCount(fileTransferChunkSize, sliceSize);

        //当前清单文件写入的字节偏移量，以便于查找当前分片的起始
        long curOl = fileOffsetStart;

        try {
            byte[] cache = new byte[sliceSize];

            // 用来做块级校验
            MessageDigest chunkDig = MessageDigest.getInstance("MD5");

            for (int i = 1; i <= sliceCount; i++) {
                boolean isLastChunk = i == sliceCount;
                long sliceLength = CloudSliceRuleController.getChunkSize(isLastChunk, sliceSize, sliceCount, fileTransferChunkSize);
                // Only a slice of a different length gets a new buffer, so readSlice fills exactly
                // sliceLength bytes.
                if (sliceLength != sliceSize) {
                    cache = new byte[(int)sliceLength];
                }

                CloudFileIOUtil.readSlice(CloudSdkSettings.appContext, cloudIOFile, curOl, cache);
                sink.write(cache);
                curOl += cache.length;
                // The digest covers exactly the bytes written, in order, so the appended hash
                // matches the body data.
                chunkDig.update(cache, 0, cache.length);
            }

            String md5 = CloudHelper.bytesToHex(chunkDig.digest());
            CloudIOLogger.i(TAG, "writeSliceChunkTo md5:" + md5 + ",chunkSize:" + sliceSize);
            // Hex text of the digest follows the slice data in the same body.
            sink.write(md5.getBytes());
        } catch (NoSuchAlgorithmException e) {
            CloudIOLogger.e(TAG, "writeSliceTo " + e + " " + e.getMessage());
            // A missing MD5 algorithm is wrapped as IOException to fit the writeTo contract.
            throw new IOException(e);
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (isWriteForHead && writeHeadLength > 0) {
            writeChunkToHead(sink, writeHeadLength);
            sink.flush();
        } else {
            // The final flush pushes bytes held in this buffered wrapper through CountingSink into
            // the request sink. Without it, the tail of the data would stay unsent.
            BufferedSink sliceTo = Okio.buffer(new CountingSink(sink));
            writeSliceChunkTo(sliceTo);
            sliceTo.flush();
        }
    }

    @Override
    public long contentLength() throws IOException {
        // -1 marks the length as unknown to OkHttp.
        return -1;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return MediaType.parse("text/plain");
    }

    @Override
    public void setWriteForHead(boolean isHeadTask) {
        this.isWriteForHead = isHeadTask;
    }

    @Override
    public void setWriteLengthForHead(int writeLengthForHead) {
        this.writeHeadLength = writeLengthForHead;
    }

    public final class CountingSink extends ForwardingSink {

        public CountingSink(Sink sink) {
            super(sink);
        }

        /**
         * Forwards the bytes first and then reports byteCount with the total. Progress is skipped
         * when there is no handler or the total is zero.
         */
        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (mTotalBytesCount == 0) {
                mTotalBytesCount = contentLength();
            }
            // 拦截写内容的行为实现流量监听
            if (mProgress != null) {
                if (mTotalBytesCount != 0) {
                    mProgress.onProgress(byteCount, mTotalBytesCount);
                }
            }
            if (mTotalBytesCount == 0) {
                CloudKitLog.error("CloudTransferRequestBody", "mTotalBytesCount is empty");
            }
        }
    }
}
