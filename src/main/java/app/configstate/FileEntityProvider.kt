/*
 * Exposes a file-based config entry as TapConfig results. onConfigChanged replaces the current
 * file and forwards it to onFileChanged when the matching config's file exists. queryFiles maps
 * certain entry statuses straight to a single TapConfig with no plugins. Otherwise it reads the
 * config directory, decodes TapManifest, and gives each listed plugin the path of a file whose
 * name starts with the plugin's name.
 */
package app.configstate

import cloudconfig.api.EntityProvider
import checkupdate.ConfigEntry
import checkupdate.PluginInfo
import checkupdate.QueryParams
import checkupdate.TapConfig
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FileEntityProvider(private val config: ConfigEntry) : EntityProvider<TapConfig> {

    /**
     * Set by the owner to receive (configId, file) on each change; while it is null, a change only
     * updates file.
     */
    var onFileChanged: ((String, File) -> Unit)? = null

    internal val configId: String = this.config.configId
    internal val trace: ConfigEntry get() = config

    /**
     * Replaced by onConfigChanged; queryFiles reads whichever file is current.
     */
    var file: File = File(this.config.filePath)

    override fun onConfigChanged(configId: String, state: Int, moduleName: String) {
        val configFile = File(config.filePath)
        // Notifications for other ids, or for a file not yet on disk, are ignored.
        if (config.configId == configId && configFile.exists()) {
            file = configFile
            onFileChanged?.invoke(this.configId, configFile)
        }

    }

    fun queryFiles(queryParams: QueryParams): List<TapConfig> {
        val files = CopyOnWriteArrayList<TapConfig>()

        val pluginFileMap = ConcurrentHashMap<String, String>()
        val pluginInfos = CopyOnWriteArrayList<PluginInfo>()

        // These statuses skip the directory scan and return one TapConfig with an empty plugin
        // list.
        val cfgState = when (this.config.status) {
            -8 -> {
                TapConfig(configId, config.version, emptyList(), null, false, state = 1)
            }
            -3 -> TapConfig(configId, -2, emptyList(), null, false, state = 1)
            -2 -> TapConfig(configId, -3, emptyList(), null, false, state = 2)
            -1 -> TapConfig(configId, config.version, emptyList(), null, false, state = 1)
            else -> {
                null
            }
        }
        if (cfgState != null) {
            files.add(cfgState)
        }
        if (files.isNotEmpty()) {
            return files
        }
        // files[0] below is the decoded TapManifest; a directory without a readable, non-empty
        // one gives one default TapConfig.
        if (file.exists() && file.isDirectory) {
            file.listFiles()?.apply {
                for (f in this) {
                    if (f.name == "TapManifest") {
                        val bytes = f.readBytes()
                        if (f.canRead() && bytes.isNotEmpty()) {
                            files.add(TapConfig.ADAPTER.decode(bytes))
                        }
                    } else {
                        pluginFileMap[f.name] = f.absolutePath
                    }
                }
            }
            if (files.isEmpty()) {
                return listOf(TapConfig())
            }
            // E.g. plugin name "rec" matches a file named "rec_1.so", and a null name matches
            // every file. When no file matches, first() throws, and doQuery catches that
            // exception; when several match, the choice follows the map's iteration order.
            for (pi in files[0].pluginList) {
                val pattern = (pi.pluginName ?: "")
                val path = pluginFileMap.filter {
                    it.key.startsWith(pattern)
                }.values.first()
                pluginInfos.add(pi.copy(path = path))
            }
            // The first entry is rebuilt with the resolved plugin list and its last two fields set
            // to true and 0.
            files[0] = files[0].copy(
                files[0].artifactId,
                files[0].artifactVersion,
                pluginInfos,
                files[0].extInfo,
                true,
                0
            )
        } else {
            return listOf(TapConfig())
        }
        return files
    }
}
