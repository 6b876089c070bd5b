/*
 * Moves a downloaded config from its temporary file to its final path and reports progress steps
 * to the ConfigTask callback. When the data is valid, process copies the gzip content of
 * tempConfigFile to the path from resolveConfigPath and then deletes the temp file. It does this
 * only if the instance has not already claimed a copy or the target is missing. If the target then
 * exists, it is made writable, the flag is reset and step 4 reports the path if the file is
 * readable. The target's absolute path is returned.
 */
package app.config3

import app.cloudconfig.CloudConfigManager
import checkupdate.GzipIo
import config.core.ConfigPaths
import config.core.LogCallback
import app.task.ConfigTask
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean
import okio.sink
import okio.source

internal class ConfigFileUnpacker(
    private val dirConfig: CloudConfigManager, private val configInfo: SourceDownRet, private val callback: ConfigTask?
):LogCallback {
    /**
     * compareAndSet lets only the first call, until the flag is reset, overwrite a target that
     * already exists.
     */
    private val loadedFlag = AtomicBoolean(false)

    private val configPathLazy = lazy { configInfo.updateConfig }
    private val providerLazy = lazy { ConfigFileProviderFactory(this) }

    class ConfigFileProviderFactory(callback: LogCallback) :
        StepTask<SourceDownRet, Any>(callback)

    override fun process(): Any {
        val configInfo = configInfo
        val configFile: File = File(resolveConfigPath())
        if (configInfo.isDataValid) {
            callback?.reportStep(2,null)
            // A claimed flag together with an existing target means the download is not needed, so
            // the else branch only deletes the temp file.
            if (loadedFlag.compareAndSet(false, true)||!configFile.exists()) {
                try {
                    GzipIo.gzipSink(configFile.sink()).use { sink ->
                        GzipIo.gzipSource(File(configInfo.tempConfigFile ?: "").source()).use { source ->
                            sink.writeAll(source)
                            sink.flush()
                        }
                    }
                    (File(configInfo.tempConfigFile!!)).delete()
                } catch (e2: Exception) {
                    // A failed copy is reported, but the code still goes on to check whatever
                    // target file exists.
                    callback?.reportError(e2)
                }
            } else {
                (File(configInfo.tempConfigFile ?: "")).let { if (it.exists()) it.delete() }
            }

        }

        if (configFile.exists()) {
            callback?.reportStep(3,null)
            try {
                configFile.setWritable(true)
                loadedFlag.set(false)
                if (configFile.canRead()) {
                    callback?.reportStep(4,resolveConfigPath())
                }
            } catch (e: SQLException) {
                callback?.reportError(e)
            }
        }
        return configFile.absolutePath
    }

    fun resolveConfigPath(): String {
        return ConfigPaths.getPath(
            dirConfig,
            configPathLazy.value?.configId ?: "",
            configPathLazy.value?.configVersion ?: -1,
            2
        )
    }
}
