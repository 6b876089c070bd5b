/*
 * Uploads the state of the configured sync switch to the server, and records in storage shared
 * across processes whether that upload went through, so that an unfinished report can be sent
 * again later. One instance is built on the first getInstance call, and it registers itself for
 * network events. report and reportUnSyncSwitch hand the work to the network thread pool, while
 * the synchronized Impl methods do it on the calling thread. reportImpl stores NO_SYNC before it
 * uploads and SYNCED only after a success. reportUnSyncSwitchImpl reads that flag, reloads the
 * cached switch state and calls reportImpl again.
 */
package com.heytap.cloudkit.libsync.cloudswitch.report;

import android.content.Context;
import cloud.melberio.CloudAccountManager;

import config.CloudSdkSettings;

import pelrevex.AcrossProcSpManager;

import app.util.NetworkStateMonitor;
import app.util.ThreadPoolUtil;

import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchState;
import com.heytap.cloudkit.libsync.cloudswitch.bean.CloudSwitchSyncType;
import com.heytap.cloudkit.libsync.cloudswitch.bean.SetSwitchStateResult;
import com.heytap.cloudkit.libsync.cloudswitch.config.CloudKitSwitchConfig;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.http.CloudHttpSwitchRepository;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudSwitchReportManager implements NetworkStateMonitor.NetStateListener {
    private static final String TAG = "CloudSwitchReportManager";
    /**
     * Starts true so the first onNetConnected resends the cached switch. It is set false after
     * that and nothing here sets it back, so later connections report nothing.
     */
    private boolean isOnNetConnectedReport = true;

    private void init() {
        // Registers for network callbacks; runs once, from the private constructor.
        NetworkStateMonitor.getInstance().listeners.add(this);
    }

    /**
     * True only when the user is logged in and the stored flag for the sync switch equals NO_SYNC,
     * which means an upload was started but never confirmed. A flag that was never written reads
     * as the default -1.
     */
    private boolean needSyncSwitchReport() {
        if (!CloudAccountManager.Holder.INSTANCE.isLogin()) {
            CloudSwitchLogger.w(TAG, "needSyncSwitchReport not login");
            return false;
        }
        int syncSwitchType = AcrossProcSpManager.InstanceHolder.instance.getInt(CloudKitSwitchConfig.getSyncSwitchName(), CloudDataType.PRIVATE, -1);
        CloudSwitchLogger.i(TAG, "needSyncSwitchReport syncType:" + syncSwitchType);
        return syncSwitchType == CloudSwitchSyncType.NO_SYNC.getSyncType();
    }

    /**
     * Writes the flag only when the state belongs to the configured sync switch; states for other
     * switch names are ignored. Any exception, such as one from a null state, is logged and
     * dropped so that reporting goes on.
     */
    private void setSyncSwitchNeedReport(CloudSwitchState cloudSwitchState, CloudSwitchSyncType cloudSwitchSyncType) {
        try {
            if (CloudKitSwitchConfig.getSyncSwitchName().equals(cloudSwitchState.getSwitchName())) {
                AcrossProcSpManager.InstanceHolder.instance.setInt(CloudKitSwitchConfig.getSyncSwitchName(), cloudSwitchSyncType.getSyncType(), CloudDataType.PRIVATE);
                CloudSwitchLogger.i(TAG, "setSyncSwitchNeedReport cloudSwitchSyncType:" + cloudSwitchSyncType.getSyncType() + " cloudSwitchState:" + cloudSwitchState);
            }
        } catch (Exception e) {
            CloudSwitchLogger.e(TAG, "setSyncSwitchNeedReport exception :" + e.getMessage());
        }
    }

    /**
     * Plain state changes are ignored; only onNetConnected triggers a report.
     */
    @Override
    public void onNetChange(int netState) {

    }

    @Override
    public void onNetConnected() {
        if (isOnNetConnectedReport) {
            CloudSwitchLogger.i(TAG, "onNetConnected reportUnSyncSwitchImpl");
            // Passing true skips the login and flag check in reportUnSyncSwitchImpl, so the cached
            // state is uploaded even if it was already synced.
            reportUnSyncSwitchImpl(true);
            isOnNetConnectedReport = false;
        }
    }


    public void report(final CloudSwitchState cloudSwitchState) {
        // Runs reportImpl on the network pool. Unlike reportUnSyncSwitch, it puts no try/catch
        // around the call.
        ThreadPoolUtil.executeNet(() -> reportImpl(cloudSwitchState));
    }

    /**
     * Synchronized on the singleton so two uploads never overlap and their flag writes cannot
     * interleave.
     */
    public synchronized void reportImpl(final CloudSwitchState cloudSwitchState) {
        CloudSwitchLogger.i(TAG, "reportImpl start " + cloudSwitchState);
        // NO_SYNC is written before the upload. A failed upload, or a process killed during the
        // upload, therefore leaves the flag set, and needSyncSwitchReport later returns true.
        setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.NO_SYNC);
        SetSwitchStateResult setSwitchStateResult = CloudHttpSwitchRepository.uploadSwitchState(cloudSwitchState);
        if (setSwitchStateResult.getCloudKitError().isSuccess()) {
            CloudSwitchLogger.i(TAG, "reportImpl success " + cloudSwitchState);
            // Only a successful result clears the flag; after an error it stays NO_SYNC for the
            // next retry.
            setSyncSwitchNeedReport(cloudSwitchState, CloudSwitchSyncType.SYNCED);
        } else {
            CloudSwitchLogger.e(TAG, "reportImpl error " + setSwitchStateResult.getCloudKitError() + " " + cloudSwitchState);
        }
    }

    public void reportUnSyncSwitch() {
        ThreadPoolUtil.executeNet(() -> {
            try {
                reportUnSyncSwitchImpl(false);
            } catch (Exception e) {
                CloudSwitchLogger.e(TAG, "reportUnSyncSwitch exception " + e.getMessage());
            }
        });
    }


    /**
     * Takes the same lock as reportImpl, which it calls at the end. Java monitors are reentrant,
     * so the nested call does not block.
     */
    public synchronized void reportUnSyncSwitchImpl(boolean isNetChanged) {
        // Goes on when a network event forces it or when needSyncSwitchReport reports a pending
        // upload. For example, with isNetChanged false and no login, the method returns here.
        if (!(isNetChanged || needSyncSwitchReport())) {
            CloudSwitchLogger.i(TAG, "reportUnSyncSwitch no need report ");
            return;
        }
        Context context = CloudSdkSettings.appContext;
        String name = CloudKitSwitchConfig.getSyncSwitchName();
        // Reads the last locally cached state of the sync switch. A failed read or a null state
        // ends the attempt with only a log entry and leaves the flag as it was.
        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(context, name);
        if (!getSwitchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches getSwitchCacheResult fail " + getSwitchCacheResult.errorMsg);
            return;
        }
        CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;
        if (cloudSwitchState == null) {
            CloudSwitchLogger.e(TAG, "reportUnSyncSwitches cloudSwitchState is null ");
            return;
        }
        reportImpl(cloudSwitchState);
    }

    private CloudSwitchReportManager() {
        init();
    }

    public static CloudSwitchReportManager getInstance() {
        return Holder.cloudSwitchReportManager;
    }

    /**
     * Holder idiom: the instance is built when Holder is first initialised, which the JVM does
     * once and under its own lock.
     */
    public static class Holder {
        private static final CloudSwitchReportManager cloudSwitchReportManager = new CloudSwitchReportManager();

        private Holder() {

        }
    }
}
