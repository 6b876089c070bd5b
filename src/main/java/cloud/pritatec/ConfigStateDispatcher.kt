/*
 * Acts as the central Recorder for config loading events. Each callback finds or creates the
 * ConfigTrace for a config id in traceMap, updates its fields and numeric state, then forwards the
 * same call to every listener. Alongside traceMap it keeps cachedConfigIds, the ids reported
 * through recordNames, whose membership decides each trace's isCached flag. Some events also write
 * versions into configStore or reach the ConfigManager to clear the downloading set, report a
 * failure or request a provider. Listeners are called on a toList() snapshot, so changes to the
 * listener list during dispatch do not affect the current event.
 */
package cloud.pritatec

import app.configsync.ConfigManager
import app.configsync.ConfigStore
import app.dbutil.ConfigFileInfo
import app.dbutil.ConfigTrace
import cloud.torranor.Formatter
import cloud.torranor.Recorder
import logging.Logger2
import java.util.concurrent.ConcurrentHashMap

/**
 * 配置运行时状态集中管理：Trace生命周期、缓存集合、Recorder回调分发
 */
class ConfigStateDispatcher(
    val callback: ConfigManager,
    val configStore: ConfigStore,
    val logger: Logger2
) : Recorder {

    /**
     * recordNames also synchronizes on this list, so its check-then-add cannot add the same id
     * twice when calls run concurrently.
     */
    val cachedConfigIds = java.util.concurrent.CopyOnWriteArrayList<String>()

    /**
     * Holds one trace per config id. Entries are created lazily by most callbacks and are never
     * removed in this class.
     */
    val traceMap = ConcurrentHashMap<String, ConfigTrace>()

    /**
     * Each callback is forwarded to these recorders after this dispatcher's own bookkeeping.
     */
    val listeners = java.util.concurrent.CopyOnWriteArrayList<Recorder>()

    override fun recordEvent(configType: Int, configId: String, configVersion: Int, configContent: String) {
        logConfigState("onConfigUpdated .. [$configId, $configType, $configVersion] -> $configContent")
        // The version is persisted only for non-empty content, but the trace below is updated
        // either way.
        if (configContent.isNotEmpty()) {
            configStore.setConfigVersion(configId, configVersion)
        }
        if (traceMap[configId] == null) {
            // putIfAbsent keeps whichever trace was stored first if another thread created one in
            // between.
            traceMap.putIfAbsent(configId, ConfigTrace(configStore, configId))
            logConfigState("new Trace[$configId] is create when onConfigUpdated....")
        }
        traceMap[configId]?.apply {
            this.configType = configType
            this.content = configContent
            this.configVersion = configVersion
            // For example, configVersion 3 gives state 101, while a version of 0 or below gives
            // -8.
            this.state = if (configVersion > 0) 101 else -8
        }

        listeners.toList().forEach { it.recordEvent(configType, configId, configVersion, configContent) }

        val loader = callback.getLazyTask()
        if (loader != null) {
            // Clears the id from the loader's downloading set while holding the loader's lock, so
            // other code that takes that lock sees a consistent set.
            synchronized(loader.lock) {
                if (loader.downloadingCodes.contains(configId)) {
                    loader.downloadingCodes.remove(configId)
                }
            }
        }
    }

    override fun recordName(configId: String) {
        if (traceMap[configId] == null) {
            // Traces created here take isCached from cachedConfigIds, whereas recordCount and
            // recordResult create them without it.
            traceMap[configId] = ConfigTrace(configStore, configId, isCached = configId in cachedConfigIds)
            logConfigState("new Trace[$configId] is create when onConfigVersionChecking....")
        }
        traceMap[configId]?.state = 10
        listeners.toList().forEach { it.recordName(configId) }
    }

    override fun recordCount(configType: Int, configId: String, progress: Int) {
        if (traceMap[configId] == null) {
            traceMap[configId] = ConfigTrace(configStore, configId)
            logConfigState("new Trace[$configId] is create when onConfigLoading....")
        }
        traceMap[configId]?.apply {
            this.progress = progress
            this.state = 40
        }
        listeners.toList().forEach { it.recordCount(configType, configId, progress) }
    }

    override fun recordNames(configIds: List<String>) {
        logConfigState("onConfigBuild and preload.. $configIds")
        if (configIds.isNotEmpty()) {
            synchronized(cachedConfigIds) {
                // Only ids not yet in the list are added, and existing traces for them are marked
                // cached. For example, cached [a] plus input [a, b] adds just b. Listeners still
                // receive the full input list.
                val newConfigIds = configIds.filter { it !in cachedConfigIds }
                newConfigIds.forEach {
                    traceMap[it]?.isCached = true
                }
                cachedConfigIds.addAll(newConfigIds)
            }

            listeners.toList().forEach { it.recordNames(configIds) }
        }
    }

    override fun recordTasks(configList: List<ConfigFileInfo>) {
        logConfigState("onConfig cached .. $configList")
        configList.forEach {
            // The version is stored for every entry before its trace is created or updated.
            configStore.setConfigVersion(it.configId, it.configVersion)
            if (traceMap[it.configId] == null) {
                traceMap[it.configId] = ConfigTrace(configStore, it.configId, configType = it.configType, configVersion = it.configVersion, isCached = it.configId in cachedConfigIds)
                logConfigState("new Trace[${it.configId}] is create when onCacheConfigLoaded....")
            } else {
                traceMap[it.configId]!!.apply {
                    configType = it.configType
                    configVersion = it.configVersion
                    isCached = it.configId in cachedConfigIds
                }
            }
            traceMap[it.configId]?.apply {
                info = Formatter.format(tag, it.configId, it.configVersion, it.configType)
                state = 1
            }
        }
        listeners.toList().forEach { it.recordTasks(configList) }
    }

    override fun recordTaskList(configList: List<ConfigFileInfo>) {
        logConfigState("on hardcoded Configs copied and preload.. $configList")
        configList.forEach {
            if (traceMap[it.configId] == null) {
                // Unlike recordTasks, this marks traces as hard-coded and writes no versions to
                // configStore, state or info.
                traceMap[it.configId] = ConfigTrace(configStore, it.configId, configType = it.configType, configVersion = it.configVersion, isHardcoded = true, isCached = it.configId in cachedConfigIds)
                logConfigState("new Trace[${it.configId}] is create when onHardCodeLoaded....")
            } else {
                traceMap[it.configId]!!.apply {
                    configType = it.configType
                    configVersion = it.configVersion
                    isHardcoded = true
                    isCached = it.configId in cachedConfigIds
                }
            }
        }
        listeners.toList().forEach { it.recordTaskList(configList) }
    }

    override fun recordError(configType: Int, configId: String, progress: Int, ex: Throwable?) {
        val errorMsg = "onConfig loading failed.. [$configId, $configType] -> $progress(message:$ex)"
        logger.warn("ConfigState", errorMsg, null)
        // An unknown id creates no trace here; the error is still logged, forwarded to listeners
        // and reported to the ConfigManager.
        traceMap[configId]?.apply {
            this.progress = progress
            this.state = 200
        }
        listeners.toList().forEach { it.recordError(configType, configId, progress, ex) }
        callback.logLoadFailure(ex)
    }

    override fun recordMessage(message: String) {
        listeners.toList().forEach { it.recordMessage(message) }
    }

    override fun recordResult(configType: Int, configId: String, version: Int) {
        if (traceMap[configId] == null) {
            traceMap[configId] = ConfigTrace(configStore, configId)
            logConfigState("new Trace[$configId] is create when onConfigNewVersion....")
        }
        traceMap[configId]?.apply {
            this.configType = configType
            this.state = 20
        }
        listeners.toList().forEach { it.recordResult(configType, configId, version) }

        val cfg = callback.config
        cfg.log("onConfigChecked: NetWork configType:$configType, configId:$configId, version:$version", "ConfigState")

        // A provider is requested only when the one stored for this id is not the class expected
        // for the type. For example, type 2 with a ConfigFile already stored does nothing. Types
        // other than 1, 2 and 3 are only logged.
        when (configType) {
            1 ->
                if (cfg.providerMap[configId] !is LogPrinter)
                    cfg.getProvider(configId, 1, true)
            2 ->
                if (cfg.providerMap[configId] !is ConfigFile)
                    cfg.getProvider(configId, 2, true)
            3 ->
                if (cfg.providerMap[configId] !is ConfigBundle)
                    cfg.getProvider(configId, 3, true)
            else -> {
                cfg.log(
                    "NewWork excation configType：$configType,configId:$configId,version:$version", "ConfigCheck")
            }
        }
    }

    /**
     * Cached ids come first in their list order, then traced ids not yet cached. For example,
     * cached [a, b] with traces {b, c} gives [a, b, c]. When traceMap is empty, the
     * cachedConfigIds list itself is returned.
     */
    fun getPendingConfigIds(): List<String> {
        return if (traceMap.isNotEmpty()) {
            cachedConfigIds + traceMap.keys.filter { it !in cachedConfigIds }
        } else {
            cachedConfigIds
        }
    }

    fun getOrCreateTrace(configId: String): ConfigTrace {
        // If another thread inserted a trace first, putIfAbsent returns it and that trace is
        // returned instead, so callers always get the instance held in the map.
        return traceMap[configId] ?: ConfigTrace(configStore,configId).also {
            logConfigState("new Trace[$configId] is created.")
            traceMap.putIfAbsent(configId, it)?.let { trace -> return trace }
        }
    }

    fun logConfigState(msg: String) {
        logger.log("ConfigState", msg)
    }

}
