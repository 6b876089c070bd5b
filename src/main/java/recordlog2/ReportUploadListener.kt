/*
 * Receives the result of the manual report started in RecordLogFacade.processManualReportLog and
 * logs it: debug level on success, error level on failure.
 */
package recordlog2

import com.oplus.log.uploader.ResponseWrapper
import com.oplus.log.uploader.UploadManager

class ReportUploadListener(val recorder: RecordLogger) : UploadManager.ReportUploaderListener {
    override fun onReporterSuccess(responseWrapper: ResponseWrapper) {
        recorder.logDebug("RecorderXLog", "onReporterSuccess code:${responseWrapper.statusCode}, msg:${responseWrapper.message}")
    }

    override fun onReporterFailed(msg: String, reportBody: UploadManager.ReportBody) {
        recorder.error("RecorderXLog", "onReporterFailed：$msg")
    }
}
