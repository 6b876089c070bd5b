/*
 * Writes one log line through the given RecordLogger for each result of a push-triggered upload.
 */
package recordlog2

import com.oplus.log.uploader.UploadManager

/**
 * Push-triggered upload outcome; only logged, not retried.
 */
class PushUploadListener(val recorder: RecordLogger) : UploadManager.UploaderListener {
  override fun onUploaderFailed(msg: String) {
    recorder.error("RecorderXLog", "upload log fail $msg")
  }

  override fun onUploaderSuccess() {
    recorder.i("RecorderXLog", "upload log success")
  }
}
