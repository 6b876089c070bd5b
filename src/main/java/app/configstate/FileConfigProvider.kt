/*
 * Serves a config that is a single plain file: queryFiles returns the entry's current file, and
 * onConfigChanged refreshes that file and calls the listener when an update for this config
 * arrives.
 */
package app.configstate

import cloudconfig.api.EntityProvider
import checkupdate.ConfigEntry
import checkupdate.QueryParams
import java.io.File

/*
 * File 查询的接口实现
 */
internal class FileConfigProvider(private val config: ConfigEntry) : EntityProvider<File> {

    private var file: File = File(config.configPath)
    var listener: Function2<in String, in File, Unit>? = null
    private val configId: String = config.configId
    internal val trace: ConfigEntry get() = config

    fun queryFiles(query: QueryParams): List<File> {
        // The cached File is rebuilt whenever the entry's path has moved; the query is ignored and
        // the list always holds exactly one file, even one that does not exist.
        if (file.absolutePath != config.configPath) {
            file = File(config.configPath)
        }
        return listOf(file)
    }

    override fun onConfigChanged(configId: String, code: Int, configName: String) {
        val configFile = File(config.configPath)

        // A negative code with no file on disk still notifies this config's listener so it sees
        // the missing file, a missing file with a non-negative code is ignored, and an existing
        // file notifies only when the ids match; configName is not read.
        when {
            code < 0 && !configFile.exists() -> {
                if (config.configId == configId) {
                    file = File(config.configPath)
                    notifyListener()
                }
            }

            !configFile.exists() -> return

            config.configId == configId -> {
                file = configFile
                notifyListener()
            }

            else -> return
        }
    }

    internal fun notifyListener() {
        listener?.let {
            it.invoke(configId, file)
        }
    }

}
