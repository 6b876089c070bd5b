/*
 * Top-level helpers for the tracking code: a replaceable shared logger, background execution on
 * DeviceStdId's executor, stack-trace text and JSON formatting.
 */
package app.utils

import android.util.Log
import app.mode.enums.BuildMode
import device.stdid.DeviceStdId
import org.json.JSONObject

/**
 * Exposed to Java as a static field. Reassigning it also changes trackLogger, whose getter reads
 * it on every access.
 */
@JvmField
var logger = trackutil.TrackCommon.logger

/** The tracking SDK's database code logs through the same logger. */
val trackLogger get() = logger

/**
 * crossinline is required because the lambda runs inside the executor task, where a non-local
 * return is not allowed.
 */
inline fun executeInBackground(crossinline runnable: () -> Unit) {
    DeviceStdId.executor.execute {
        runnable()
    }
}

/** The throwable's stack trace as text. */
fun stackTraceMessage(e: Throwable): String = Log.getStackTraceString(e)

/**
 * Both functions compile to static methods taking a Throwable, so a distinct JVM name avoids a
 * signature clash.
 */
@JvmName("stackTraceOf")
fun Throwable.stackTraceMessage(): String = stackTraceMessage(this)

fun logError(log: logging.Logger2, tag: String, message: String) = log.error(tag, message)

fun logDebug(log: logging.Logger2, tag: String, message: String) = log.debug(tag, message)

fun Throwable.stackMsg(): String {
    return when {
        // The stack trace is returned only in the TEST build mode; all other modes get "".
        DeviceStdId.mode == BuildMode.TEST -> Log.getStackTraceString(this)
        else -> ""
    }
}

fun JSONObject.toStringFormat(): String {
    // An empty object gives "" rather than "{}".
    return if (this.length() == 0) "" else this.toString()
}
