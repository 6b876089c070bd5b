package sync;

import app.cloud2.CloudSync;
import recorder.setting.RecordSettingFragment;

/**
 * Reads the cloud sync switch off the main thread for the settings screen, keeps it in the
 * fragment's syncState (0 off, 1 unlimited size, 2 WLAN only) and posts msg to its handler.
 */
public final class CloudStateTask implements Runnable {
    public final Object target;
    public final int msg;
    public final int type;

    public CloudStateTask(Object target, int msg, int type) {
        this.target = target;
        this.msg = msg;
        this.type = type;
    }

    @Override
    public void run() {
        RecordSettingFragment fragment = (RecordSettingFragment) target;
        fragment.syncState = CloudSync.querySwitchState(false);
        fragment.handler.sendEmptyMessage(msg);
    }
}
