package sdk

import android.content.Context
import app.logger.SdkLogger

/**
 * Start of the HTTP-DNS SDK in a process: keeps the application context and the SDK's logger for
 * the parts that are not handed them. Runs before the first white-list refresh.
 */
object SdkInitializer {
    @Volatile
    var context: Context? = null
        private set

    @Volatile
    var logger: SdkLogger? = null
        private set

    @JvmStatic
    fun init(context: Context, logger: SdkLogger) {
        this.context = context.applicationContext ?: context
        this.logger = logger
        logger.debug("SdkInitializer", "sdk init")
    }
}
