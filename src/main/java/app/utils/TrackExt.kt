package app.utils

import android.util.Log
import app.mode.enums.BuildMode
import device.stdid.DeviceStdId
import org.json.JSONObject

var logger = LogPrinter(false)

inline fun executeInBackground(crossinline runnable: () -> Unit) {
    DeviceStdId.instance.executor.execute {
        runnable()
    }
}

fun Throwable.stackMsg(): String {
    return when {
        // Stack traces are returned only in TEST mode; other modes get an empty string.
        DeviceStdId.instance.mode == BuildMode.TEST -> Log.getStackTraceString(this)
        else -> ""
    }
}

fun JSONObject.toStringFormat(): String {
    // An empty object yields "" rather than "{}".
    return if (this.length() == 0) "" else this.toString()
}
