/*
 * Keeps a running byte total for a transfer and turns each progress update into either a plain
 * progress callback or a limit callback on the given listener. The total, the time of the last
 * limit callback and a once-only threshold flag persist across calls, whatever file argument is
 * passed. Three wrappers fix the threshold at half the file size and the interval at one or two
 * seconds.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * Description : 限速调用回调控制
 */
public class LimitFileProgressHelper {

    /**
     * Bytes counted so far, capped at the file size. Only resumePreProgress sets it outright;
     * every other path adds to it.
     */
    private long mByteSuccessCount = 0;
    /**
     * Set once the threshold callback has fired and never cleared, so that callback happens at
     * most once per instance.
     */
    private boolean mSent = false;
    private long mLastNotifyTime = 0;
    private final String tag;

    public LimitFileProgressHelper(String tag) {
        this.tag = tag;
    }

    /**
     *  计算传输百分比，满足条件时触发限速回调，否则仅作普通进度回调
     */
    public void onFileTotalProcess(CloudIOFile mCloudIOFile, CloudDataType type, long byteCount,
                                   CloudIOTransferListener transferListener,
                                   double exceedPercent, long interval) {
        double percent = 0;
        boolean notify = false;
        boolean exceedNotify = false;
        /*********
         * 限速有两种场景需要触发回调：
         * 即：首次超过exceedPercent时回调一次、距上次回调达到interval毫秒时回调
         */
        synchronized (this) {
            mByteSuccessCount += byteCount;
            // Clamped so the reported count never exceeds the size when the summed increments
            // overshoot it.
            if (mByteSuccessCount > mCloudIOFile.getFileSize()) {
                mByteSuccessCount = mCloudIOFile.getFileSize();
            }
            // Example with size 1000, exceedPercent 0.5 and interval 1000: a first call of 100
            // bytes gives 0.1 and fires by interval. A call 300 ms later adding 500 gives 0.6 and
            // fires by threshold despite the short gap. A size of 0 yields NaN, which never passes
            // the threshold test.
            percent = mByteSuccessCount * 1.0d / mCloudIOFile.getFileSize();
            if (percent > exceedPercent && !mSent){
                exceedNotify = true;
            }
            // mLastNotifyTime starts at 0, so the first call always notifies. Only a notify
            // triggered by crossing the threshold sets mSent, so the threshold path fires once.
            if ((System.currentTimeMillis() - mLastNotifyTime) >= interval || exceedNotify) {
                mLastNotifyTime = System.currentTimeMillis();
                notify = true;
                mSent = mSent || exceedNotify;
            }
        }
        // Callbacks run outside the lock, so a slow listener does not hold up other threads adding
        // bytes.
        if (notify ){
            CloudIOLogger.d(tag, String.format("onTotalProcess realCall limitType:%s, percent:%s,  mByteSucess:%s, fileSize:%s, %s",
                    mCloudIOFile.getLimitType(), percent, mByteSuccessCount, mCloudIOFile.getFileSize(), CloudIOLogger.getPrintLog(mCloudIOFile)));
            transferListener.onProcessLimitCall(mCloudIOFile, type, mByteSuccessCount, mCloudIOFile.getFileSize());
        } else {
            transferListener.onProcess(mCloudIOFile, type, mByteSuccessCount, mCloudIOFile.getFileSize());
        }
    }

    public void resumePreProgress(CloudIOFile mCloudIOFile, CloudDataType type, long byteSuccessCount, CloudIOTransferListener transferListener) {
        // Replaces the total with a saved count, then sends one update with zero new bytes so the
        // listener sees the restored position. It uses the two-second large-file interval.
        mByteSuccessCount = byteSuccessCount;
        transferListener.onResumeProgress(byteSuccessCount, mCloudIOFile, type);
        onFileTotalProcess(mCloudIOFile, type, 0, transferListener, 0.5d, 2 * 1000);
    }

    public void onLargeFileTotalProcess(CloudIOFile mCloudIOFile, CloudDataType type, long byteCount, CloudIOTransferListener transferListener) {
        onFileTotalProcess(mCloudIOFile, type, byteCount, transferListener, 0.5d, 2 * 1000);
    }

    public void onNormalFileTotalProcess(CloudIOFile mCloudIOFile, CloudDataType type, long byteCount, CloudIOTransferListener transferListener) {
        onFileTotalProcess(mCloudIOFile, type, byteCount, transferListener, 0.5d, 1000);
    }
}
