/*
 * Subscription source for the recorder_convert_config file. A cached file goes straight to the
 * subscriber; otherwise an online update check starts and nothing is emitted until a change
 * callback fills the cache.
 */
package app.configstate

import observable.OnSubscribe
import java.io.File

internal class CachedFileSource(private val service: FileConfigService) : OnSubscribe<File> {

    private val configId = "recorder_convert_config"

    override fun call(subscriber: (File) -> Unit) {
        val cachedFile = service.fileCache[configId]
        if (cachedFile == null) {
            service.cloudconfig.checkConfigUpdate(configId)
            logInfo("config【$configId】 is uncached, check file online .. ")
        } else {
            subscriber(cachedFile)
        }
    }

    private fun logInfo(any: Any?) {
        service.logInfo(any)
    }
}
