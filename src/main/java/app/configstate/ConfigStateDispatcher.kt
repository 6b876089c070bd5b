/*
 * Keeps one ConfigEntry trace per config id and updates it from StateListener callbacks. After
 * each update, the callback goes on to every registered listener. Ids reported by onConfigBuild
 * are kept in preloadedIds, which new traces read for their preloaded flag. An update also removes
 * the id from the manager's pending set under its lock. A load failure is forwarded to
 * ConfigCenter.onLoadFailure.
 */
package app.configstate

import cloudconfig.api.StateListener
import checkupdate.ConfigData
import checkupdate.ConfigEntry
import app.cloudconfig.CloudConfigManager
import app.cloudconfig.ConfigCenter
import app.logger.SdkLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ConfigStateDispatcher(private val callback: ConfigCenter,
                                     private val store: CloudConfigManager,
                                     private val logger: SdkLogger) : StateListener {

    /**
     * Ids from onConfigBuild, appended only when not already present. They are read whenever a
     * trace is created or refreshed from cache.
     */
    private val preloadedIds = CopyOnWriteArrayList<String>()
    /**
     * Keyed by config id. onConfigVersionChecking and getOrCreateTrace use their string argument
     * as this key.
     */
    private val traces = ConcurrentHashMap<String, ConfigEntry>()
    private val listeners = CopyOnWriteArrayList<StateListener>()

    /**
     * Creates the trace if needed, then writes type, content, version, location and status before
     * notifying listeners.
     */
    override fun onConfigUpdated(configType: Int, configId: String, configVersion: Int, jsonConfig: String) {

        logState("onConfigUpdated .. [$configId, $configType, $configVersion] -> $jsonConfig")

        // only record the version when content arrived
        if (jsonConfig.isNotEmpty()) {
            // Empty content leaves the stored version unchanged, though the trace below still
            // takes configVersion.
            store.setConfigVersion(configId, configVersion)
        }
        if (traces[configId] == null) {
            // If another thread created the entry between the check and this put, putIfAbsent
            // keeps theirs. The apply below reads back whichever entry is stored.
            traces.putIfAbsent(configId, ConfigEntry(store, configId))
            logState("new Trace[$configId] is create when onConfigUpdated....")
        }

        traces[configId]?.apply {
            this.configType = configType
            this.content = jsonConfig
            this.configVersion = configVersion
            this.updateLocation(store.getConfigPath(configId, configVersion, configType))

            // A positive version gives 101 and zero or less gives -8. For example, version 3 gives
            // 101 and version 0 gives -8.
            this.status =
                    if (configVersion > 0) 101
                    else -8
        }
        // toList takes a snapshot, so listeners added or removed during the fan-out do not affect
        // this pass.
        listeners.toList().forEach {
            it.onConfigUpdated(configType, configId, configVersion, jsonConfig)
        }

        // Skipped when there is no manager. The check and the removal run under the same lock, so
        // they act together.
        callback.getManager()?.let {
            synchronized(it.lock) {
                if (it.pendingConfigs.contains(configId)) {
                    it.pendingConfigs.remove(configId)
                }
            }
        }
    }

    override fun onConfigVersionChecking(configType: String) {
        if (traces[configType] == null) {
            // A trace created here takes its preloaded flag from the ids already reported by
            // onConfigBuild.
            traces[configType] = ConfigEntry(store, configType, preloaded = preloadedIds.contains(configType))
            logState("new Trace[$configType] is create when onConfigVersionChecking....")
        }
        traces[configType]?.apply {
            this.status = 10
        }

        listeners.toList().forEach {
            it.onConfigVersionChecking(configType)
        }
    }

    override fun onConfigLoading(configType: Int, configId: String, progress: Int) {
        if (traces[configId] == null) {
            traces[configId] = ConfigEntry(store, configId)
            logState("new Trace[$configId] is create when onConfigLoading....")
        }

        traces[configId]?.apply {
            // The loading progress is kept in the errorCode field.
            this.errorCode = progress
            this.status = 40
        }
        listeners.toList().forEach {
            it.onConfigLoading(configType, configId, progress)
        }
    }

    override fun onConfigBuild(configList: List<String>) {
        logState("onConfigBuild and preload.. $configList")

        if (configList.isNotEmpty()) {
            // Ids already known are dropped so they are not added twice. With preloadedIds [a] and
            // list [a, b], only b is marked and appended.
            val loaded = configList.filterNot { preloadedIds.contains(it) }
            loaded.forEach { preload ->
                traces[preload]?.apply {
                    this.preloaded = true
                }
            }
            preloadedIds.addAll(loaded)
        }

        listeners.toList().forEach {
            it.onConfigBuild(configList)
        }
    }

    /**
     * For each cached config, stores its version, creates or refreshes its trace, then sets
     * location and status 1.
     */
    override fun onConfigCached(configList: List<ConfigData>) {
        logState("onConfig cached .. $configList")
        configList.forEach {
            store.setConfigVersion(it.configId, it.configVersion)

             if (traces[it.configId] == null) {
                traces[it.configId] = ConfigEntry(store, it.configId, it.configType, it.configVersion, preloaded = preloadedIds.contains(it.configId))
                logState("new Trace[${it.configId}] is create when onCacheConfigLoaded....")
            } else {
                traces[it.configId]?.apply {
                    this.configType = it.configType
                    this.configVersion = it.configVersion
                    this.preloaded = preloadedIds.contains(it.configId)
                }
            }
            traces[it.configId]?.apply {
                this.updateLocation(store.getConfigPath(it.configId, it.configVersion, it.configType))
                this.status = 1
            }
        }

        listeners.toList().forEach {
            it.onConfigCached(configList)
        }
    }

    override fun onHardCodeLoaded(configList: List<ConfigData>) {
        logState("on hardcoded Configs copied and preload.. $configList")
        configList.forEach {
            if (traces[it.configId] == null) {
                // A new trace is built with hardCoded already set, so return@forEach skips the
                // refresh below.
                traces[it.configId] = ConfigEntry(store, it.configId, it.configType, it.configVersion, hardCoded = true, preloaded = preloadedIds.contains(it.configId))
                logState("new Trace[${it.configId}] is create when onHardCodeLoaded....")
                return@forEach
            }

            // Unlike onConfigCached, this stores no version and changes neither location nor
            // status.
            traces[it.configId]?.apply {
                this.configType = it.configType
                this.configVersion = it.configVersion
                this.hardCoded = true
                this.preloaded = preloadedIds.contains(it.configId)
            }
        }

        listeners.toList().forEach {
            it.onHardCodeLoaded(configList)
        }
    }

    override fun onConfigLoadFailed(configType: Int, configId: String, errorCode: Int, message: Throwable) {
        val format = "onConfig loading failed.. [$configId, $configType] -> $errorCode(message:$message)"
        logger.warn("ConfigState", format, null)

        // An id with no trace gets no new one here, but listeners and the callback are still told.
        traces[configId]?.apply {
            this.errorCode = errorCode
            this.status = 200
        }

        listeners.toList().forEach {
            it.onConfigLoadFailed(configType, configId, errorCode, message)
        }

        callback.onLoadFailure(message)
    }

    /**
     * Returns the preloaded ids first, then the traced ids that are not preloaded. With
     * preloadedIds [a, b] and traces {b, c}, the result is [a, b, c].
     */
    fun listUncachedConfigIds(): List<String> {

        if (traces.isNotEmpty()) {
            val uncached = traces.keys.filter {
                !preloadedIds.contains(it)
            }
            return (preloadedIds + uncached)
        }
        // With no traces, the live preloadedIds list itself is returned, not a copy.
        return preloadedIds
    }

    fun logState(message: String) {
        logger.debug("ConfigState", message, null)
    }

    /**
     * Under a race, putIfAbsent returns the entry that was stored first, so every caller gets the
     * same trace. The log line is written even by the thread that loses.
     */
    fun getOrCreateTrace(configType: String): ConfigEntry {
        // if target exists still, return here.
        // else new one and put
        return traces[configType] ?: ConfigEntry(store, configType).let {
            logState("new Trace[$configType] is created.")
            traces.putIfAbsent(configType, it) ?: it
        }
    }

}
