/*
 * Defines a tagged, levelled log sink and a factory interface that builds one from a context and a
 * trace configuration. The companion's default factory chooses the concrete logger from the
 * configuration's type.
 */
package cloud.torranor

import android.content.Context
import app.dbutil.ConfigTrace
import cloud.pritatec.FileLogger
import cloud.pritatec.LogcatLogger
import cloud.pritatec.TraceLogger

interface Logger2<T> {

    fun log(tag: String, level: Int, msg: String)


    interface LoggerFactory<T> {
        fun create(application: Context, config: ConfigTrace): Logger2<T>
    }

    companion object Loggers {

        val defaultFactory: LoggerFactory<Any> =
            object : LoggerFactory<Any> {
                @Suppress("UNCHECKED_CAST")
                override fun create(
                    application: Context,
                    config: ConfigTrace
                ): Logger2<Any> {
                    // Type 1 and any unrecognised type both yield a LogcatLogger, 2 yields a
                    // FileLogger and 3 a TraceLogger; only the logcat variant receives the
                    // context.
                    return when (config.type) {
                        1 -> LogcatLogger(application, config) as Logger2<Any>
                        2 -> FileLogger(config) as Logger2<Any>
                        3 -> TraceLogger(config) as Logger2<Any>
                        else -> LogcatLogger(application, config) as Logger2<Any>
                    }
                }
            }
    }
}
