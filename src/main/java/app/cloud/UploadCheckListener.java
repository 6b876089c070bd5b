/*
 * Handles the log library's answer on whether logs must be uploaded. On need-upload, it logs
 * device and version details and flushes the shared CloudLogService logger. It then attaches a
 * LogUploaderListener and asks for the "cloudkit" trace between the config's begin and end times.
 * The service's logger must be set before this callback, or it only logs an error. A null config
 * also stops at an error.
 */
package app.cloud;

import android.content.Context;
import android.util.Log;

import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.oplus.log.Logger;
import com.oplus.log.uploader.UploadManager;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import util.StringBuilders;
public final class UploadCheckListener implements UploadManager.UploadCheckerListener {
    /**
     * Taken from the singleton when the listener is constructed. Its logger and logContext are
     * read only when a callback arrives.
     */
    public final CloudLogService logService = CloudLogService.InstanceHolder.INSTANCE;

    @Override
    public void onDontNeedUpload(String msg) {
        Log.w("CloudNearLog", "checkUpload onDontNeedUpload msg:" + msg);
    }

    @Override
    public void onNeedUpload(UserTraceConfigDto userTraceConfigDto) {
        Log.i("CloudNearLog", "checkUpload onNeedUpload");
        CloudLogService logService = this.logService;
        Log.d("CloudNearLog", "upload");
        if (logService.logger == null) {
            Log.e("CloudNearLog", "upload logService or LogMessageBean is null please init");
        } else if (userTraceConfigDto == null) {
            Log.e("CloudNearLog", "upload userTraceConfigDto is null");
        } else {
            ContextSupplier logContext = logService.logContext;
            // Without a logContext, the version details are skipped but the upload still goes
            // ahead.
            if (logContext != null) {
                // Print device and version info before uploading
                Context context = logContext.context;
                long startTime = System.currentTimeMillis();
                String cloudKitVersionName = CloudDeviceInfoUtil.getCloudKitVersionName();
                String integrationAppVersionCode = CloudDeviceInfoUtil.getIntegrationAppVersionCode(context);
                String osRomVersion = CloudDeviceInfoUtil.getOsRomVersion();
                String osOtaVersion = CloudDeviceInfoUtil.getOsOtaVersion();
                String deviceName = CloudDeviceInfoUtil.getDeviceName();
                String deviceModel = CloudDeviceInfoUtil.getDeviceModel();
                String deviceRegionMark = CloudDeviceInfoUtil.getDeviceRegionMark(context);
                String deviceBrand = CloudDeviceInfoUtil.getDeviceBrand();
                // Cost covers only the CloudDeviceInfoUtil lookups above, not the debug logging
                // that follows.
                long cost = System.currentTimeMillis() - startTime;
                CloudKitLog.debug("CloudKitLogUtil",
                        " cloudKitVersionName:" + cloudKitVersionName + " appVersionCode:" + integrationAppVersionCode
                        + " osRomVersion:" + osRomVersion + " osOtaVersion:" + osOtaVersion + " deviceName:"
                        + deviceName + " deviceModel:" + deviceModel + " regionMark:" + deviceRegionMark
                        + " deviceBrand:" + deviceBrand);
                CloudKitLog.debug("CloudKitLogUtil", "printVersionInfo end cost:" + cost);
            }
            Logger logger = logService.logger;
            boolean useWifi = true;
            if (logger != null) {
                logger.flush(true);
            }
            // A new listener is attached for each upload; it only logs success or failure.
            logService.logger.setUploaderListener(new LogUploaderListener());
            // Only force == 1 keeps useWifi true; any other value, e.g. 0, sets it false, and it
            // is passed as the upload's wifi argument.
            if (userTraceConfigDto.getForce() != 1) {
                useWifi = false;
            }
            long beginTime = userTraceConfigDto.getBeginTime();
            long endTime = userTraceConfigDto.getEndTime();
            // The numeric trace id is sent as a string. The begin and end times are passed
            // unchanged from the config, and the last argument is empty.
            logService.logger.upload("cloudkit", String.valueOf(userTraceConfigDto.getTraceId()), beginTime, endTime, useWifi, "");
            Log.i("CloudNearLog",
                    StringBuilders.newBuilder("upload log businessType:cloudkit  userTraceConfigDto.getTraceId()=")
                    .append(userTraceConfigDto.getTraceId()).append(" beginTime=").append(beginTime)
                    .append(" useWifi=").append(useWifi).toString());
        }
    }
}
