package logreport

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import recordlog.RecordLogConfig
import recordlog2.RecordLogFacade

/**
 * Keeps the log lines marked for reporting in the app's log folder (files/log/report.log), where
 * the log upload picks them up. Lines reported before [attach] only go to the console. [attach]
 * also starts the log SDK that packs the logs for a pushed log pull request.
 */
class ReportLogger {

    @Volatile
    private var file: File? = null

    fun attach(context: Context) {
        val dir = File(context.filesDir, "log")
        dir.mkdirs()
        file = File(dir, "report.log")
        RecordLogFacade.initLog(context)
    }

    fun debug(tag: String?, message: String?) = write("D", tag, message, null)

    fun error(tag: String?, message: String?) = write("E", tag, message, null)

    fun i(tag: String?, message: String?) = write("I", tag, message, null)

    fun e(tag: String?, message: String?, throwable: Throwable?) = write("E", tag, message, throwable)

    /** A log pull request pushed by the cloud: the app's log for its time window is packed and sent. */
    fun onPushConfig(context: Context?, config: RecordLogConfig) = RecordLogFacade.processPushLog(context, config)

    @Synchronized
    private fun write(level: String, tag: String?, message: String?, throwable: Throwable?) {
        val target = file ?: return
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        try {
            FileWriter(target, true).use { writer ->
                writer.append("$time $level/$tag: ${message ?: ""}\n")
                if (throwable != null) writer.append(Log.getStackTraceString(throwable)).append('\n')
            }
        } catch (e: IOException) {
            Log.w("Logger2", "write report log failed: ${e.message}")
        }
    }
}
