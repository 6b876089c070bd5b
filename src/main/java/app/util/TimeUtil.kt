package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The HTTP-DNS code's clock: wall-clock time in ms, and the same as text for its logs. */
object TimeUtil {

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    @JvmStatic
    fun nowFormatted(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(now()))
}
