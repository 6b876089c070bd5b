package app.configsync

import app.dbutil.ConfigFileInfo
import app.dbutil.ConfigTrace
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Looks up the trace of a config id in the manager's state listener.
 */
private class ConfigLookup(
        private val configManager: ConfigManager,
        private val successConfigs: CopyOnWriteArrayList<ConfigFileInfo>
) : (String) -> ConfigTrace {

    /**
     * Never returns null: the state listener hands back the existing trace for the id or creates
     * one.
     */
    override fun invoke(configId: String) = configManager.stateListener.getOrCreateTrace(configId)
}
