/*
 * Decides whether local logging is open from the system setting log_switch_type or the app's
 * debuggable flag. initLog reads both, sets the open flag and level, and registers an observer
 * that re-evaluates the setting when it changes. The debuggable result is computed once and reused
 * by the observer. e() and i() then filter on the shared level and open flag. Until initLog runs,
 * logging stays closed at WARN.
 */
package logging2

import android.content.Context
import android.content.pm.ApplicationInfo
import android.database.ContentObserver
import android.net.Uri
import android.util.Log
import android.provider.Settings
import app.recorder2.RecorderDbPrinter
import logging.LogSink
import storage.RecordStorageUtil

class LocalLogger : LogSink {

    private var sLogHelper: RecorderDbPrinter? = RecorderDbPrinter(this)
    private var sLogOpen: Boolean = false
    /**
     * At the default WARN level, e() still forwards errors and i() stays silent.
     */
    private var sLogLevel = android.util.Log.WARN

    val isLogOpen: Boolean
        get() = sLogOpen

    val logLevel: Int
        get() = sLogLevel

    fun initLog(context: Context) {
        try {
            // A missing setting reads as 0, so logging stays off unless the app is debuggable.
            var logSwitchOn = Settings.System.getInt(
                context.contentResolver,
                "log_switch_type", 0
            ) != 0
            val enabledFlag = RecordStorageUtil.isEnabled()
            val isDebugApk = try {
                // ApplicationInfo.FLAG_DEBUGGABLE
                val isDebuggable = (context.getApplicationInfo().flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                isDebuggable
            } catch (e: Exception) {
                false
            }

            sLogOpen = logSwitchOn || isDebugApk
            // The level is only ever raised here. Once it is VERBOSE it stays that way, so i()
            // then depends on sLogOpen alone.
            if (sLogOpen) {
                sLogLevel = android.util.Log.VERBOSE
            }
            Log.e(
                "LocalLog",
                "LocalLog init logSwitchOn $logSwitchOn, isDebugApk $isDebugApk, sLogOpen $sLogOpen"
            )
            val uri: Uri = Settings.System.getUriFor("log_switch_type")
            context.contentResolver.registerContentObserver(
                uri,
                true,
                object : ContentObserver(null) {
                    public override fun onChange(selfChange: Boolean) {
                        super.onChange(selfChange)
                        logSwitchOn = Settings.System.getInt(
                            context.contentResolver, "log_switch_type",
                            0
                        ) != 0
                        // isDebugApk is captured from initLog rather than read again here.
                        sLogOpen = logSwitchOn || isDebugApk
                        if (sLogOpen) {
                            sLogLevel = android.util.Log.VERBOSE
                        }
                        Log.e(
                            "LocalLog",
                            "LocalLog onChange logSwitchOn " + logSwitchOn +
                                    ", isDebugApk " + isDebugApk + ", sLogOpen " + sLogOpen
                        )
                    }
                })
        } catch (e: Throwable) {
            // If reading the setting fails, the defaults remain: logging closed at WARN.
            Log.e("LocalLog", "LocalLog initLog error", e)
        }
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        // sLogLevel only ever holds WARN or VERBOSE, both below ERROR, so errors are always
        // forwarded whether or not logging is open.
        if (sLogLevel <= android.util.Log.ERROR) {
            android.util.Log.e(tag, msg, throwable)
        }
    }

    override fun i(tag: String?, msg: String?) {
        // INFO sits below WARN, so info messages pass only after initLog has opened logging and
        // set VERBOSE. A null message is logged as an empty string.
        if (sLogOpen && sLogLevel <= android.util.Log.INFO) {
            android.util.Log.i(tag, msg ?: "")
        }
    }
}
