/*
 * Writes each reported event and its key-value pairs to the given logger under one fixed tag, and
 * does nothing when the logger is null.
 */
package dns.strategy

import android.content.Context
import app.heycenter.HeyCenter
import app.log.LogOutput
import java.util.concurrent.Executor
import java.util.concurrent.Executors

@Suppress("UnusedPrivateProperty", "UnusedPrivateMember")
class StatReporter(
    private val context: Context,
    private val heytapService: HeyCenter?,
    private val logger: LogOutput?
) {

    private val packageNameLazy = lazy { context.packageName }
    private val versionCodeLazy = lazy {
        // Read only on first access; falls back to 0 when the package lookup throws.
        runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        }.getOrDefault(0)
    }


    private val reportExecutor: Executor = Executors.newSingleThreadExecutor()

    fun report(event: String, vararg values: Pair<String, String>) {
        logger?.log(
            "IPv6 StatHandler",
            "event $event,value ${values.toMap()}"
        )
    }

}
