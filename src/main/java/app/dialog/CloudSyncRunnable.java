/*
 * Runs one of two cloud-sync guide steps off the calling thread and reports the outcome through
 * the builder's guide messages. The type passed to the constructor picks the step: 0 checks the
 * account login state, and any other value pushes the builder's switch state to the sync manager.
 * The dialog click listener in this package queues type 1 on the network thread pool when the
 * positive button is pressed.
 */
package app.dialog;

import cloud.melberio.CloudAccountManager;

import app.cloud.CloudKitLog;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libguide.CloudSyncGuideDialogBuilder;
import com.heytap.cloudkit.libsync.ext.CloudSyncManager;

import guide.GuideStatistics;

public final class CloudSyncRunnable implements Runnable {

    public final int type;
    public final CloudSyncGuideDialogBuilder builder;

    @Override
    public final void run() {
        // Type 0 reports "open", then the login result, both tagged with the builder's source;
        // only a missing login produces an error, which routes the message to code 34 instead of
        // 17.
        switch (this.type) {
            case 0: {
                CloudSyncGuideDialogBuilder builder = this.builder;
                GuideStatistics.report("open", true, builder.sourceId);
                boolean loggedIn = CloudAccountManager.Holder.INSTANCE.isLogin();
                GuideStatistics.report("login", loggedIn, builder.sourceId);
                CloudKitError error;
                if (!loggedIn) {
                    error = CloudKitError.createNotLoginError();
                } else {
                    error = null;
                }
                CloudKitLog.debug("CloudSyncGuideDialog", "show error = " + error);
                if (error != null) {
                    builder.sendGuideMessage(34, error);
                } else {
                    builder.sendGuideMessage(17, null);
                }
                return;
            }
            default: {
                CloudSyncGuideDialogBuilder builder = this.builder;
                // The sync manager's returned error, which may be null, is forwarded unchanged
                // with code 34, so the receiver tells success from failure by that argument.
                CloudKitError error = CloudSyncManager.getInstance().setSyncSwitch(builder.switchState);
                CloudKitLog.debug("CloudSyncGuideDialog", "uploadSyncState error = " + error);
                builder.sendGuideMessage(34, error);
                return;
            }
        }
    }

    public CloudSyncRunnable(CloudSyncGuideDialogBuilder builder, int type) {
        this.type = type;
        this.builder = builder;
    }
}
