/*
 * Callback taking an Int, which it ignores; when the config entry's state is success or failure,
 * it tells the entity provider that the config changed, passing the entry's id, version and path.
 * For any other state it does nothing.
 */
package app.env

import checkupdate.ConfigEntry
import checkupdate.ConfigStates
import cloudconfig.api.EntityProvider

/**
 * 用于统计上报
 */
class ConfigTraceCallback(
    val entityProvider: EntityProvider<*>,
    val configTrace: ConfigEntry,
    val owner: CloudConfig2,
    val type: Int,
    val moduleId: String
) :
    (Int) -> Unit {

    override fun invoke(p1: Int) {
        if (ConfigStates.isSuccess(configTrace.state) ||
            ConfigStates.isFailed(configTrace.state)
        ) {
            entityProvider.onConfigChanged(
                    configTrace.configId,
                    configTrace.configVersion,
                    configTrace.configPath
            )
        }
    }

}
