/*
 * Listener base that turns transfer callbacks into speed and stop reports. onStart stamps the
 * start time, onResumeProgress records the bytes already present when a transfer resumes, and
 * onProcess keeps the latest progress total. onFinish reports the speed from these values and then
 * reports a stop when the error is a limit or manual stop. The three fields are never reset, so
 * they describe whichever transfer last called this instance.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import app.util.NetworkStateMonitor;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.report.CloudIOTrack;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import config.CloudSdkSettings;

public abstract class CloudReportTransferTaskListener implements CloudIOTransferListener {

    private final static String TAG = "CloudReportTransferTaskListener";
    private long startTs = 0;
    private long startWriteByteCount = 0;
    private long currentWriteByteCount = 0;

    private void reportSpeedResult(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        long transferSize = 0;
        // Without any progress callback the size stays 0; otherwise the resume offset is
        // subtracted. For example, resuming at 30 MB and ending at 100 MB reports 70 MB.
        if (currentWriteByteCount > 0) {
            //减掉续传起始偏移，以免多算已传输大小
            transferSize = currentWriteByteCount - startWriteByteCount;
        }
        long costTime = System.currentTimeMillis() - startTs;
        int netType = NetworkStateMonitor.getNetworkState(CloudSdkSettings.appContext);
        CloudIOLogger.i(TAG, "reportSpeedResult " + ", transferSize:" + transferSize
                + ", networkType:" + netType + ",cost:" + costTime + ",type:" + cloudIOFile.getType()
                + ", filePath:" + cloudIOFile.getFilePath());
        CloudIOTrack.fileTransferSpeed(cloudIOFile, cloudDataType, netType, costTime, transferSize);
    }


    private void reportStop(CloudIOFile cloudIOFile, CloudKitError error) {
        // Limit stops are reported with type 2 and manual stops with type 1, each with the biz
        // sub-error code. Any other error sends no stop report.
        if (error.getBizErrorCode() == CloudBizError.LIMIT_STOP.getCode()) {
            CloudIOTrack.stopReport(cloudIOFile, 2, error.getBizSubErrorCode());
            return;
        }

        if (error.getBizErrorCode() == CloudBizError.MANUAL_STOP.getCode()) {
            CloudIOTrack.stopReport(cloudIOFile, 1, error.getBizSubErrorCode());
        }
    }

    @Override
    public void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        startTs = System.currentTimeMillis();
    }

    @Override
    public void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long totalLength, long currentLength) {
        // Stores the totalLength argument of the latest call, which reportSpeedResult treats as
        // the bytes written so far.
        currentWriteByteCount = totalLength;
    }

    @Override
    public void onResumeProgress(long totalLength, CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        startWriteByteCount = totalLength;
        CloudIOLogger.i(TAG, "onResumeProgress startWriteByteCount:" + startWriteByteCount);
    }

    @Override
    public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) {
        // Speed is reported on every finish, success or failure, before the stop check.
        reportSpeedResult(cloudIOFile, cloudDataType);
        reportStop(cloudIOFile, cloudKitError);
    }
}
