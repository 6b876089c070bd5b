package com.heytap.cloudkit.libsync.init;

import android.text.TextUtils;
import android.content.ContentResolver;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.Date;

import pelrevex.AcrossProcSpManager;
import text.StringBuilderUtils;
import util.StringBuilders;

import config.Logger2;

import app.cloud.CloudKitLog;
import app.cloud.CloudLogService;
import app.cloud.LogCallback;
import app.cloud.LogLifecycle;
import app.cloud.UploadCheckListener;

import app.util.ThreadPoolUtil;

import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudInitRequest;
import com.heytap.cloudkit.libsync.cloudswitch.report.CloudSwitchReportManager;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;

import app.interceptor.CloudHeaderInterceptor;
import app.interceptor.CtaInterceptor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import app.compat.CloudHelper;

public class CloudInitManager {
    private static final String TAG = "CloudInitManager";
    private static volatile boolean isCheckUpload = false;

    public static void asyncInitCheckUpload() {
        // StartupTask's INIT_CHECK_UPLOAD, run in place.
        Runnable task = CloudInitManager::initCheckUpload;
        // lazily create the shared default executor
        if (ThreadPoolUtil.defaultExecutor == null) {
            synchronized (ThreadPoolUtil.class) {
                // Checked again under the lock so that two racing callers cannot both create an
                // executor.
                if (ThreadPoolUtil.defaultExecutor == null) {
                    // The queue holds at most 99 waiting tasks; work beyond that goes to
                    // RejectedHandler.
                    ThreadPoolUtil.defaultExecutor = new ThreadPoolUtil.CloudThreadPoolExecutor(5, 100, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>(99), new ThreadPoolUtil.NamedThreadFactory("Default"),
                            new ThreadPoolUtil.LoggingRejectionHandler());
                }
            }
        }
        ThreadPoolUtil.TrackedRunnable taskRunnable = new ThreadPoolUtil.TrackedRunnable(task);
        ThreadPoolUtil.defaultExecutor.execute(taskRunnable);
    }

    /**
     * Runs once per process, and only after CTA requests are enabled. Calls made before that leave
     * the flag false, so a later call can still start the log check and the switch report.
     */
    public static void initCheckUpload() {
        if (isCheckUpload) {
            return;
        }
        synchronized (CloudInitManager.class) {
            // Checked again under the class lock because another thread may have finished between
            // the unlocked check and acquiring the lock.
            if (isCheckUpload) {
                return;
            }
            if (CtaInterceptor.enableCtaRequest) {
                LogLifecycle lifecycle = CloudKitLog.lifecycle;
                ThreadPoolUtil.executeLog(CloudInitManager::checkLogUpload);
                CloudSwitchReportManager.getInstance().reportUnSyncSwitch();
                isCheckUpload = true;
            }
        }
    }

    /**
     * The header token is replaced only when both the HTTP status and the body code are 200 and
     * the data is non-empty. Any other result keeps the previous token. Exceptions are logged,
     * never thrown.
     */
    public static void requestInit() {
        CloudCommonService cloudCommonService = (CloudCommonService) CloudHelper.getService(CloudCommonService.class);
        CloudKitLog.info(TAG, "requestInitOnPush");
        CloudKitLog.info("CloudInitUtil", "requestInit----");
        try {
            CloudInitRequest request = new CloudInitRequest();
            String pushRegId = Logger2.pushRegId;
            // A missing push id is sent as an empty string rather than null.
            request.pushRegId = TextUtils.isEmpty(pushRegId) ? "" : pushRegId;
            Response<?> response = cloudCommonService.requestInit(request).execute();
            if (response != null && 200 == response.code()) {
                CloudBaseResponse bodyData = (CloudBaseResponse) response.body();
                if (200 == bodyData.code && !TextUtils.isEmpty((CharSequence) bodyData.data)) {
                    CloudHeaderInterceptor.schrToken = (String) bodyData.data;
                } else {
                    CloudKitLog.info("CloudInitUtil", "requestInit body error: " + response.body());
                }
            } else {
                CloudKitLog.info("CloudInitUtil", "requestInit status error: " + (response == null ? "null" : "" + response.code()));
            }
        } catch (Exception e) {
            CloudKitLog.info("CloudInitUtil", "requestInit error is: " + e.getMessage());
        }
    }

    public static void requestInitOnPush() {
        ThreadPoolUtil.executeNet(CloudInitManager::requestInit);
    }

    /**
     * The call is made only for its side effect. The response body is logged, and failures are
     * logged and swallowed.
     */
    public static void requestLogoutImpl() {
        try {
            Response<?> response = ((CloudHostService) CloudHelper.getService(CloudHostService.class)).requestLogout().execute();
            if (response != null && 200 == response.code()) {
                CloudKitLog.info(TAG, "get requestLogout is:" + (CloudBaseResponse) response.body());
            } else {
                CloudKitLog.info(TAG, "get requestLogout response null :" + response);
            }
        } catch (Exception e) {
            CloudKitLog.info(TAG, "requestLogout catch error is:" + e.getMessage());
        }
    }

    public static void requestLogout() {
        ThreadPoolUtil.executeNet(CloudInitManager::requestLogoutImpl);
    }

    /**
     * StartupTask's LOG_CHECK_UPLOAD, run in place: the SDK's log asks the log server whether it wants an upload, at
     * most the server's daily count of times (3 when it gave none).
     */
    private static void checkLogUpload() {
        boolean z;
        LogCallback logCallback = CloudKitLog.logger;
        AcrossProcSpManager acrossProcSpManager = AcrossProcSpManager.InstanceHolder.instance;
        CloudDataType cloudDataType = CloudDataType.PUBLIC;
        // A negative stored limit falls back to 3. A stored 0 is used as-is and blocks
        // further uploads on the same day.
        int i = acrossProcSpManager.getInt("cloudkit_key_log_max_check_report_count", cloudDataType, 0);
        if (i >= 0) {
            Log.i("CloudKitLogUtil", "getMaxReportCountInOneDay getServerConfigCount:" + i);
        } else {
            i = 3;
        }
        long j = i;
        ContentResolver resolver = acrossProcSpManager.getContentResolver();
        // Stays 0 when there is no resolver, the call returns null or it throws, so the
        // new-day branch is taken.
        long lastCheckReportTs = 0L;
        if (resolver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_spkey", "cloudkit_key_last_log_check_report_ts");
            bundle.putString("bundle_key_spdatatype", cloudDataType.getType());
            try {
                BaseBundle result = resolver.call(acrossProcSpManager.getCallUri(), "getLong", null, bundle);
                if (result == null) {
                    CloudKitLog.error("CloudAcrossProcSpMgr", "getLong  result is null, defaultValue:0");
                } else {
                    long value = result.getLong("bundle_key_spvalue");
                    CloudKitLog.info("CloudAcrossProcSpMgr",
                            "getLong, PId: " + android.os.Process.myPid()
                            + ", key: cloudkit_key_last_log_check_report_ts, value: " + value);
                    lastCheckReportTs = value;
                }
            } catch (Exception e) {
                CloudKitLog.error("CloudAcrossProcSpMgr", StringBuilders.newBuilder("getLong error ").append(e.toString()).toString());
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        int i2 = acrossProcSpManager.getInt("cloudkit_key_log_check_report_count", cloudDataType, 0);
        StringBuilder f = StringBuilderUtils.builderWithLong("isConfigCheckUpload maxReportCountInOneDay:", j, ", lastCheckReportTs:");
        f.append(lastCheckReportTs);
        StringBuilderUtils.appendLong(f, ", currentTs:", currentTimeMillis, ", currentDayReportCount:");
        f.append(i2);
        Log.i("CloudKitLogUtil", f.toString());
        Date currentDate = new Date(currentTimeMillis);
        Date lastDate = new Date(lastCheckReportTs);
        // Compares year, month and day in the device's default time zone. For example,
        // with a limit of 3 and a count of 2 on the same day, the count becomes 3 and the
        // upload goes ahead. At a count of 3 it is refused.
        if (currentDate.getYear() == lastDate.getYear() && currentDate.getMonth() == lastDate.getMonth()
                && currentDate.getDate() == lastDate.getDate()) {
            if (i2 < j) {
                StringBuilder f2 = StringBuilderUtils.builderWithLong("isConfigCheckUpload same Day setLastCheckReportTs:", currentTimeMillis, ", setReportCountInOneDay:");
                // The count and timestamp are saved before the upload starts, so the quota
                // is used even if the upload later fails.
                int i3 = i2 + 1;
                StringBuilders.appendAndLog(f2, i3, "CloudKitLogUtil");
                acrossProcSpManager.setInt("cloudkit_key_log_check_report_count", i3, cloudDataType);
                CloudKitLog.saveLastCheckReportTs(currentTimeMillis);
                z = true;
            } else {
                Log.w("CloudKitLogUtil", "isConfigCheckUpload same Day report too frequently, maxReportCountInOneDay:" + j);
                z = false;
            }
        } else {
            // A new day resets the count to 1 and always allows one upload, whatever the
            // limit is.
            Log.i("CloudKitLogUtil", "isConfigCheckUpload newDay setReportCountInOneDay 1, setLastCheckReportTs:" + currentTimeMillis);
            acrossProcSpManager.setInt("cloudkit_key_log_check_report_count", 1, cloudDataType);
            CloudKitLog.saveLastCheckReportTs(currentTimeMillis);
            z = true;
        }
        if (z) {
            CloudLogService cloudLogService = CloudLogService.InstanceHolder.INSTANCE;
            // Uploads only if kind 0 of LogInitTask has created the logger.
            if (cloudLogService.logger == null) {
                Log.e("CloudNearLog", "checkUpload logger = null");
                return;
            }
            Log.i("CloudNearLog", "checkUpload BUSINESS_TYPE:cloudkit, SUB_TYPE:");
            cloudLogService.logger.checkUpload("cloudkit", "", new UploadCheckListener());
            return;
        }
    }
}
