/*
 * Maps a config id to its ConfigEntry by having the center's stateHolder get or create the trace.
 */
package app.cloudconfig

import checkupdate.ConfigEntry
import java.util.concurrent.CopyOnWriteArrayList

internal class ConfigLookup(
    val center: ConfigCenter,
    val successConfigs: CopyOnWriteArrayList<*>
) : (String) -> ConfigEntry {

    override fun invoke(configId: String): ConfigEntry {
        return center.stateHolder.getOrCreateTrace(configId)
    }
}
