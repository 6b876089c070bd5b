/*
 * Exposes one static entry point for logging and log upload, and each call is forwarded to the
 * shared RecordLogger held in recorder. Because recorder is a var, replacing it redirects every
 * later call. Logging calls record nothing until initLog has created the underlying logger.
 */
package recordlog2

import android.content.Context
import app.mimelia.ConfigKey
import recordlog.RecordLogConfig

object RecordLogFacade {
  var recorder = RecordLogger()

  @ConfigKey("INIT_LOG")
  @JvmStatic
  fun initLog(context: Context) {
    recorder.initLogger(context)
  }

  @ConfigKey("PROCESS_PUSH_LOG")
  @JvmStatic
  fun processPushLog(context: Context?, config: RecordLogConfig) {
    recorder.uploadCloudLog(context, config)
  }

  @ConfigKey("PROCESS_MANUAL_REPORT_LOG") @JvmStatic fun processManualReportLog() {
    val current = recorder
    val logger = current.logger
    if (logger == null) {
      current.error("RecorderXLog", "reportUpload logger = null")
    } else {
      // Flushes synchronously so buffered lines are in the log files before the report reads them.
      // It then registers a ReportUploadListener, which writes the outcome back through the same
      // recorder.
      current.flushLog(true)
      current.i(
              "RecorderXLog",
              "reportUpload reportReason:manule_report_from_user, hour604800000, useWifi:false, businessType:recordlog_retrieve"
      )
      logger.setReporterListener(ReportUploadListener(current))
      // The window ends at the current time and starts 604800000 ms earlier. For example, now =
      // 1,000,000,000,000 gives a begin time of 999,395,200,000.
      val currentTimeMillis = System.currentTimeMillis()
      // reports the last seven days
      logger.reportUpload(
              "recordlog_retrieve",
              "",
              currentTimeMillis - 604800000L,
              currentTimeMillis,
              false,
              "",
              "YOUR_APP_ID",
              "manule_report_from_user",
              "YOUR_APP_SECRET"
      )
    }
  }

  @ConfigKey("LOG_D") @JvmStatic fun d(tag: String?, msg: String?) {
    recorder.logDebug(tag, msg)
  }

  @ConfigKey("LOG_E_THROWABLE") @JvmStatic fun e(tag: String?, msg: String?, tr: Throwable?) {
    recorder.e(tag, msg, tr)
  }

  @ConfigKey("LOG_E") @JvmStatic fun e(tag: String?, msg: String?) {
    recorder.error(tag, msg)
  }

  @ConfigKey("LOG_V") @JvmStatic fun v(tag: String?, msg: String?) {
    recorder.logVerbose(tag, msg)
  }

  @ConfigKey("LOG_I") @JvmStatic fun i(tag: String?, msg: String?) {
    recorder.i(tag, msg)
  }

  @ConfigKey("LOG_W") @JvmStatic fun w(tag: String?, msg: String?) {
    recorder.logWarn(tag, msg)
  }

  @ConfigKey("FLUSH_LOG")
  @JvmStatic
  fun flushLog(async: Boolean) {
    recorder.flushLog(async)
  }

  @ConfigKey("processDBPrint") @JvmStatic fun processDBPrint(context: Context?) {
    recorder.resetLog(context)
  }
}
