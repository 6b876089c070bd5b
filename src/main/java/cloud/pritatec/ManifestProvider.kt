/*
 * Turns an unpacked configuration directory into ConfigUnpackResult entries. Status values -8, -3,
 * -2 and -1 each return a single placeholder result. Otherwise the directory at config.filePath is
 * scanned, its TapManifest is decoded through ConfigUnpackResult.ADAPTER, and each listed plugin
 * gets the path of a sibling file matching its name. log replaces the tracked directory and
 * notifies listener only when the configId matches and the path exists.
 */
package cloud.pritatec

import app.dbutil.ConfigTrace
import app.dbutil.ConfigUnpackResult
import app.dbutil.PluginInfo
import app.dbutil.RequestParams
import cloud.torranor.Logger2
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ManifestProvider(private val config: ConfigTrace) : Logger2<ConfigUnpackResult> {
    private val tag = config.configId
    private var file: File = File(config.filePath)

    override fun log(
        configId: String,
        code: Int,
        moduleName: String,
    ) {
        val f = File(config.filePath)
        if (config.configId == configId) {
            if (f.exists()) {
                file = f
                listener?.invoke(tag, file)
            }
        }
    }

    var listener: ((String, File) -> Unit)? = null

    fun queryManifests(queryParams: RequestParams): List<ConfigUnpackResult> {
        val manifests = CopyOnWriteArrayList<ConfigUnpackResult>()
        val manifestResultFiles = ConcurrentHashMap<String, String>()
        val plugins = CopyOnWriteArrayList<PluginInfo>()
        // Any other status value falls through to reading the directory.
        when (config.status) {

            -8 -> {
                manifests.add(
                    ConfigUnpackResult(tag, config.version, emptyList(), null, false, 1)
                )
            }

            -3 -> {
                manifests.add(
                    ConfigUnpackResult(tag, -2, emptyList(), null, false, 1)
                )
            }

            -2 -> {
                manifests.add(
                    ConfigUnpackResult(tag, -3, emptyList(), null, false, 2)
                )
            }

            -1 -> {
                manifests.add(
                    ConfigUnpackResult(tag, config.version, emptyList(), null, false, 1)
                )
            }
        }
        if (manifests.isNotEmpty()) {
            return manifests
        }
        // A missing path or a plain file gives one default result rather than an empty list.
        if (!file.exists() || !file.isDirectory) {
            return listOf(ConfigUnpackResult())
        }


        // File names in one directory are unique, so at most one manifest is decoded, and
        // manifests[0] below is that one.
        file.listFiles()?.forEach { fileOne ->
            if (fileOne.name == "TapManifest") {
                val readByte = fileOne.readBytes()
                if (fileOne.canRead() && readByte.isNotEmpty()) {
                    manifests.add(ConfigUnpackResult.ADAPTER.decode(readByte))
                }
            } else {
                val name = fileOne.name
                val path = fileOne.absolutePath

                // Every file other than TapManifest is a candidate plugin file, keyed by its name.
                manifestResultFiles[name] = path

            }

        }

        // A directory without a readable, non-empty TapManifest yields one default
        // ConfigUnpackResult.
        if (manifests.isEmpty()) {
            return listOf(ConfigUnpackResult())
        }
        // Every pluginName must be non-null. A plugin takes a file whose name starts with
        // its name, case-sensitively: "foo" matches "foo.apk" and also "foobar.apk". With several
        // matches, the chosen one follows the map's iteration order.
        manifests[0].pluginList.forEach { p ->
            val files = manifestResultFiles.filter {
                it.key.startsWith(p.pluginName!!, false)
            }
            // A plugin with no matching file gets null filePaths.
            val pluginFiles = files.values.firstOrNull()

            plugins.add(p.copy(filePaths = pluginFiles))

        }
        // Rebuilds the first manifest with the resolved plugin list, setting true and 0 where the
        // status placeholders use false and 1 or 2.
        manifests[0] = manifests[0].copy(
            manifests[0].artifactId,
            manifests[0].artifactVersion,
            plugins,
            manifests[0].extInfo,
            true,
            0
        )
        return manifests
    }
}
