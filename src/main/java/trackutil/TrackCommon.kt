package trackutil

import android.util.Log
import logging.Logger2

/**
 * What the statistics code shares: its logger and how it prints a throwable's stack.
 */
object TrackCommon {
    @JvmField
    val logger = Logger2

    @JvmStatic
    fun getStackTraceString(throwable: Throwable?): String = Log.getStackTraceString(throwable)
}
