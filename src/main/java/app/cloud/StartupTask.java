/*
 * Shared Runnable instances, one for each kind from 0 to 24, each triggering a single startup,
 * sync or card action when run. Kind 0 holds the only real logic: a daily throttle that reads a
 * server-configured maximum and the last report time from cross-process preferences and records
 * the new count and time. Only when the throttle allows it does kind 0 ask the CloudLogService
 * logger to check for a pending log upload. The other kinds delegate to CloudInitManager,
 * UTraceManager, sync helpers, status bars, settings preferences and card managers.
 */
package app.cloud;

import android.content.ContentResolver;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;

import com.heytap.cloudkit.libsync.init.CloudInitManager;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.milelia.cloudkit.push.CloudPushService;
import com.renlano.base.BaseApplication;
import com.renlano.base.utils.DebugUtil;
import com.renlano.base.utils.PrefUtil;
import com.renlano.common.db.MediaDBUtils;
import com.renlano.common.sync.RecordDataSyncHelper;
import com.renlano.common.utils.TipUtil;
import com.renlano.record.RecorderActivity;

import java.util.Date;

import util.StringBuilders;
import app.renvorio.FluidStatusBar;
import app.renvorio.SeedlingStatusBar;
import app.recorder.api.RecorderFacade;
import app.trace2.UTraceManager;
import pelrevex.AcrossProcSpManager;
import text.StringBuilderUtils;
import recorder.setting.RecordSettingFragment;

import oplus.multimedia.soundrecorder.card.dragonFly.RecorderAppCardManager;
import oplus.multimedia.soundrecorder.card.small.SmallCardManager;

public final class StartupTask implements Runnable {
    public static final StartupTask APP_CARD_A;
    public static final StartupTask APP_CARD_B;
    public static final StartupTask APP_CARD_C;
    public static final StartupTask APP_CARD_D;
    public static final StartupTask APP_CARD_E;
    public static final StartupTask APP_CARD_F;
    public static final StartupTask APP_CARD_G;
    public static final StartupTask DATA_SYNC_A;
    public static final StartupTask DATA_SYNC_B;
    public static final StartupTask INIT_CHECK_UPLOAD;
    public static final StartupTask INIT_CLOUD_A;
    public static final StartupTask INIT_CLOUD_B;
    public static final StartupTask LOG_CHECK_UPLOAD;
    public static final StartupTask PUSH_SERVICE;
    public static final StartupTask RECORD_MODE_TIP;
    public static final StartupTask SETTINGS_CARD_A;
    public static final StartupTask SETTINGS_CARD_B;
    public static final StartupTask SETTINGS_CARD_C;
    public static final StartupTask SMALL_CARD_A;
    public static final StartupTask SMALL_CARD_B;
    public static final StartupTask SMALL_CARD_C;
    public static final StartupTask SMALL_CARD_D;
    public static final StartupTask SMALL_CARD_E;
    public static final StartupTask USER_CHANGE_UPDATE;
    public static final StartupTask UTRACE_RESET;
    // Selects which action run() performs
    public final int kind;

    static {
        LOG_CHECK_UPLOAD = new StartupTask(0);
        INIT_CHECK_UPLOAD = new StartupTask(1);
        INIT_CLOUD_A = new StartupTask(2);
        INIT_CLOUD_B = new StartupTask(3);
        UTRACE_RESET = new StartupTask(4);
        PUSH_SERVICE = new StartupTask(5);
        DATA_SYNC_A = new StartupTask(6);
        DATA_SYNC_B = new StartupTask(7);
        USER_CHANGE_UPDATE = new StartupTask(8);
        SETTINGS_CARD_A = new StartupTask(9);
        SETTINGS_CARD_B = new StartupTask(10);
        SETTINGS_CARD_C = new StartupTask(11);
        RECORD_MODE_TIP = new StartupTask(12);
        APP_CARD_G = new StartupTask(13);
        APP_CARD_C = new StartupTask(14);
        APP_CARD_F = new StartupTask(15);
        APP_CARD_B = new StartupTask(16);
        APP_CARD_A = new StartupTask(17);
        APP_CARD_E = new StartupTask(18);
        APP_CARD_D = new StartupTask(19);
        SMALL_CARD_A = new StartupTask(20);
        SMALL_CARD_E = new StartupTask(21);
        SMALL_CARD_C = new StartupTask(22);
        SMALL_CARD_D = new StartupTask(23);
        SMALL_CARD_B = new StartupTask(24);
    }

    /**
     * The constructor is public, so extra instances can carry any kind; unmatched kinds run the
     * default branch.
     */
    public StartupTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean uploadAllowed;
        switch (this.kind) {
            case 0:
                LogCallback logCallback = CloudKitLog.logger;
                AcrossProcSpManager acrossProcSpManager = AcrossProcSpManager.InstanceHolder.instance;
                CloudDataType cloudDataType = CloudDataType.PUBLIC;
                // A missing or negative server value (the default read here is -1) falls back to
                // three checks per day. Zero is kept, which still allows the first check of each
                // new day, because that branch ignores the maximum.
                int maxReportCount = acrossProcSpManager.getInt("cloudkit_key_log_max_check_report_count", cloudDataType, -1);
                if (maxReportCount >= 0) {
                    Log.i("CloudKitLogUtil", "getMaxReportCountInOneDay getServerConfigCount:" + maxReportCount);
                } else {
                    maxReportCount = 3;
                }
                long maxReportCountInOneDay = maxReportCount;
                ContentResolver resolver = acrossProcSpManager.getContentResolver();
                // Stays 0 when there is no resolver, the call returns null or the call throws. 0
                // is the epoch, which is not today's date, so the check is treated as the first of
                // a new day.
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
                // Number of checks already allowed on the day of lastCheckReportTs, defaulting to
                // 0.
                int currentDayReportCount = acrossProcSpManager.getInt("cloudkit_key_log_check_report_count", cloudDataType, 0);
                StringBuilder countLog = StringBuilderUtils.builderWithLong("isConfigCheckUpload maxReportCountInOneDay:", maxReportCountInOneDay, ", lastCheckReportTs:");
                countLog.append(lastCheckReportTs);
                StringBuilderUtils.appendLong(countLog, ", currentTs:", currentTimeMillis, ", currentDayReportCount:");
                countLog.append(currentDayReportCount);
                Log.i("CloudKitLogUtil", countLog.toString());
                // Same day means equal year, month and day of month in the device's local time
                // zone, as the deprecated Date getters read them.
                Date currentDate = new Date(currentTimeMillis);
                Date lastDate = new Date(lastCheckReportTs);
                if (currentDate.getYear() == lastDate.getYear() && currentDate.getMonth() == lastDate.getMonth()
                        && currentDate.getDate() == lastDate.getDate()) {
                    // With a maximum of 3, a stored count of 2 is bumped to 3 and allowed; the
                    // next same-day call sees 3, which is not below 3, and is refused without
                    // writing anything.
                    if (currentDayReportCount < maxReportCountInOneDay) {
                        StringBuilder sameDayLog = StringBuilderUtils.builderWithLong("isConfigCheckUpload same Day setLastCheckReportTs:", currentTimeMillis, ", setReportCountInOneDay:");
                        int newReportCount = currentDayReportCount + 1;
                        StringBuilders.appendAndLog(sameDayLog, newReportCount, "CloudKitLogUtil");
                        // Count and timestamp are written before the upload check, so a check that
                        // later cannot start still uses up one of the day's slots.
                        acrossProcSpManager.setInt("cloudkit_key_log_check_report_count", newReportCount, cloudDataType);
                        CloudKitLog.saveLastCheckReportTs(currentTimeMillis);
                        uploadAllowed = true;
                    } else {
                        Log.w("CloudKitLogUtil", "isConfigCheckUpload same Day report too frequently, maxReportCountInOneDay:" + maxReportCountInOneDay);
                        uploadAllowed = false;
                    }
                } else {
                    // A new day resets the count to 1, counting this check itself.
                    Log.i("CloudKitLogUtil", "isConfigCheckUpload newDay setReportCountInOneDay 1, setLastCheckReportTs:" + currentTimeMillis);
                    acrossProcSpManager.setInt("cloudkit_key_log_check_report_count", 1, cloudDataType);
                    CloudKitLog.saveLastCheckReportTs(currentTimeMillis);
                    uploadAllowed = true;
                }
                if (uploadAllowed) {
                    CloudLogService cloudLogService = CloudLogService.InstanceHolder.INSTANCE;
                    // LogInitTask kind 0 must have built the logger before this runs; otherwise
                    // nothing is uploaded.
                    if (cloudLogService.logger == null) {
                        Log.e("CloudNearLog", "checkUpload logger = null");
                        return;
                    }
                    Log.i("CloudNearLog", "checkUpload BUSINESS_TYPE:cloudkit, SUB_TYPE:");
                    cloudLogService.logger.checkUpload("cloudkit", "", new UploadCheckListener());
                    return;
                }
                return;
            case 1:
                CloudInitManager.initCheckUpload();
                return;
            case 2:
                CloudInitManager.requestInit();
                return;
            case 3:
                CloudInitManager.requestLogoutImpl();
                return;
            case 4:
                // Logs a fixed warning, then resets and stops the trace manager and clears its
                // shared session collection, in that order.
                Log.w("UTraceManager", "\u56e0\u5f02\u5e38\u6216\u4e91\u63a7\u5f00\u5173\u5173\u95ed\u903b\u8f91\u5bfc\u81f4UTraceService\u8fd4\u56denull");
                UTraceManager uTraceManager = UTraceManager.INSTANCE;
                uTraceManager.reset();
                uTraceManager.stop();
                UTraceManager.sessions.clear();
                return;
            case 5:
                CloudPushService.runDeferredLogInit();
                return;
            case 6:
                RecordDataSyncHelper.runMediaFullCompare();
                return;
            case 7:
                RecordDataSyncHelper.runScheduledSyncRunnable();
                return;
            case 8:
                RecorderActivity.Companion companion = RecorderActivity.Companion;
                try {
                    // Any exception while updating the sample's stored size and duration is logged
                    // and swallowed, so this task does not throw.
                    MediaDBUtils.updateRealSizeAndDuration(RecorderFacade.INSTANCE.getSampleUri());
                    return;
                } catch (Exception e) {
                    DebugUtil.e("RecorderActivity", "doUserChange updateRealSizeAndDuration error", e);
                    return;
                }
            case 9:
                FluidStatusBar.INSTANCE.refresh();
                return;
            case 10:
                FluidStatusBar.INSTANCE.getShowRunnable().run();
                return;
            case 11:
                SeedlingStatusBar.INSTANCE.getShowRunnable().run();
                return;
            case 12:
                int defaultValue = RecordSettingFragment.DEFAULT_VALUE;
                // Marks the record-mode red dot as visible and records the mode-change tip as
                // already shown.
                PrefUtil.putBoolean(BaseApplication.getAppContext(), "record_mode_redDot_visible", true);
                TipUtil.saveShowedTip("key_tips_mode_change_move");
                return;
            case 13:
                RecorderAppCardManager.runHideNoMarkNotice();
                return;
            case 14:
                RecorderAppCardManager.runHideMarkNotice();
                return;
            case 15:
                RecorderAppCardManager.runHideInCallNotice();
                return;
            case 16:
                RecorderAppCardManager.runResetLocalSaveState();
                return;
            case 17:
                RecorderAppCardManager.runHideConnectedCallNotice();
                return;
            case 18:
                RecorderAppCardManager.runHideDisConnectedCallNotice();
                return;
            case 19:
                RecorderAppCardManager.runHideMuteNotice();
                return;
            // Kinds 20 and 21 perform the same full refresh.
            case 20:
                SmallCardManager.refreshUI(true);
                return;
            case 21:
                SmallCardManager.refreshUI(true);
                return;
            case 22:
                SmallCardManager.refreshUIAfterMarkNoticeTimeout();
                return;
            case 23:
                SmallCardManager.refreshUIAfterPermissionCallback();
                return;
            // Kind 24 and every other unmatched kind end here.
            default:
                SmallCardManager.refreshUIAfterSaveFileState();
                return;
        }
    }
}
