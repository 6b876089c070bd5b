package log

import android.util.Log

/**
 * The device-info and id code's log: messages and exceptions, under its own tag or the caller's.
 */
object UcLog {
    private const val TAG = "UcLog"

    @JvmStatic
    fun logException(e: Throwable?) {
        Log.e(TAG, e?.message ?: "", e)
    }

    @JvmStatic
    fun logMessage(msg: String?) {
        Log.e(TAG, msg ?: "")
    }

    @JvmStatic
    fun logTagException(tag: String?, e: Throwable?) {
        Log.e(tag, e?.message ?: "", e)
    }

    @JvmStatic
    fun logTagMessage(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
