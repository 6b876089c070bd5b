package cloudconfig.api

import android.content.Context
import app.configstate.EntityDbProvider
import app.configstate.FileConfigProvider
import app.configstate.FileEntityProvider
import checkupdate.ConfigEntry

/**
 * Serves the data of one config (a database, a file or an unpacked directory) and hears when it
 * changes.
 */
interface EntityProvider<T> {

    fun onConfigChanged(configId: String, state: Int, moduleName: String)

    interface ProviderFactory<T> {
        fun create(context: Context, config: ConfigEntry): EntityProvider<out T>
    }

    /**
     * Picks the provider by config type: 1 database, 2 file, 3 unpacked directory.
     */
    class DefaultFactory : ProviderFactory<Any> {
        override fun create(context: Context, config: ConfigEntry): EntityProvider<out Any> = when (config.configType) {
            1 -> EntityDbProvider(context, config)
            3 -> FileEntityProvider(config)
            else -> FileConfigProvider(config)
        }

        companion object {
            @JvmStatic
            val instance = DefaultFactory()
        }
    }
}
