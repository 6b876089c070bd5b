/*
 * Sends report upload results to Logcat under CloudNearLog. A failure is logged at error level
 * with its message, and the report body is not used. A success is logged at debug level with the
 * response status code and message.
 */
package app.cloud;

import android.util.Log;

import com.oplus.log.uploader.ResponseWrapper;
import com.oplus.log.uploader.UploadManager;

import util.StringBuilders;
public final class ReportUploaderListener implements UploadManager.ReportUploaderListener {
    @Override
    public void onReporterFailed(String msg, UploadManager.ReportBody reportBody) {
        Log.e("CloudNearLog", "onReporterFailed：" + msg);
    }

    @Override
    public void onReporterSuccess(ResponseWrapper responseWrapper) {
        Log.d("CloudNearLog", StringBuilders.newBuilder("onReporterSuccess code:").append(responseWrapper.getStatusCode()).append(", msg:").append(responseWrapper.getMessage()).toString());
    }
}
