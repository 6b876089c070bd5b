/*
 * Wraps a task list as a no-argument function that, when invoked, records those tasks with the
 * manager's state listener.
 */
package app.configsync

import app.dbutil.ConfigFileInfo
import app.dbutil.ConfigTrace

/**
 * record the states
 */
private class ConfigFlush(
        private val tasks: List<ConfigFileInfo>,
        private val configManager: ConfigManager,
        private val callback: (List<ConfigFileInfo>, (String) -> ConfigTrace) -> Unit)
    : () -> Unit {

    override fun invoke() = configManager.stateListener.recordTasks(tasks)
}
