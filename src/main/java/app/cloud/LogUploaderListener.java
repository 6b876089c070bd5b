/*
 * Sends the log library's upload result to Logcat under CloudNearLog: failures at error level with
 * their message, success at info level.
 */
package app.cloud;

import android.util.Log;

import com.oplus.log.uploader.UploadManager;

public final class LogUploaderListener implements UploadManager.UploaderListener {
    @Override
    public void onUploaderFailed(String msg) {
        Log.e("CloudNearLog", "upload log fail " + msg);
    }

    @Override
    public void onUploaderSuccess() {
        Log.i("CloudNearLog", "upload log success");
    }
}
