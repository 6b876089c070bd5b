/*
 * Writes the outcome of a log upload to the app logger under the "HLog" tag: a fixed line on
 * success, or a line with the reason appended on failure.
 */
package app.log.upload;

import com.oplus.log.uploader.UploadManager;

import app.utils.TrackExtKt;
import util.LogUtil;
public final class HLogUploadListener
implements UploadManager.UploaderListener {
    @Override
    public final void onUploaderFailed(String string) {
        TrackExtKt.logger.log("HLog", LogUtil.concat("HLog upload Failed. reason: ", string), null);
    }

    @Override
    public final void onUploaderSuccess() {
        TrackExtKt.logger.log("HLog", "HLog upload Success!!!", null);
    }
}
