/*
 * Serves the recorder_convert_config file as an Observable and holds the state it shares with
 * CachedFileSource and the file change callbacks. fileCache maps config ids to their latest file,
 * and observables maps ids to their stream.
 */
package app.configstate

import cloudconfig.api.ConfigService
import app.env.CloudConfig2
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import app.logger.SdkLogger
import observable.Observable

internal class FileConfigService(val cloudconfig: CloudConfig2, val logger: SdkLogger) : ConfigService {

    val fileCache = ConcurrentHashMap<String, File>()

    val observables = ConcurrentHashMap<String, Observable<File>>()

    override fun getRecorderConfig(): Observable<File> {
        return getOrCreateObservable()
    }

    private fun getOrCreateObservable(): Observable<File> {
        val entityName = "recorder_convert_config"
        var obs = observables[entityName]

        if (obs == null) {
            // Makes sure a provider exists for the entity before a stream is built for it.
            CloudConfig2.getOrCreateProvider(cloudconfig, entityName, 2)
            val newObs = Observable.factory.create(CachedFileSource(this)) { observables.remove(entityName) }
            // putIfAbsent keeps a single observable when two callers race, and the loser adopts
            // the stored one; disposing the stream removes the entry, so the next call builds a
            // new one.
            obs = observables.putIfAbsent(entityName, newObs)
            if (obs == null) {
                obs = newObs
            }
        }

        return obs!!
    }

    fun logInfo(any: Any?) {
        SdkLogger.info(logger, "FileService", "$any")
    }
}
