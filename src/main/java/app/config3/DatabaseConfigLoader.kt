/*
 * Follows the same flow as the file unpacker, but the target is an SQLite database. The gzip temp
 * file is copied into the config path, creating parent directories first. The result is then
 * opened with SQLiteDatabase to check that it is a database. process returns a Pair of whether it
 * opened and the path from resolveConfigPath. Steps 2, 3 and 4 go to the ConfigTask callback and
 * failures go to reportError.
 */
package app.config3

import android.database.sqlite.SQLiteDatabase
import app.cloudconfig.CloudConfigManager
import checkupdate.ConfigData
import checkupdate.GzipIo
import config.core.ConfigPaths
import config.core.LogCallback
import app.task.ConfigTask
import java.io.File
import java.sql.SQLException
import java.util.concurrent.atomic.AtomicBoolean
import okio.sink
import okio.source

internal class DatabaseConfigLoader(
    private val dirConfig: CloudConfigManager, private val configInfo: SourceDownRet, private val callback: ConfigTask?
) : LogCallback {
    private val loadedFlag = AtomicBoolean(false)

    private val configPathLazy = lazy { configInfo.updateConfig }
    private val providerLazy = lazy { DbFileProviderFactory(this) }
    fun getConfigInfo(): ConfigData? {
        return configPathLazy.value
    }

    class DbFileProviderFactory(callback: LogCallback) :
        StepTask<SourceDownRet, Any>(callback)


    override fun process(): Any {
        var file: File? = null
        if (configInfo.isDataValid) {
            callback?.reportStep(2,null)
            val compareAndSet = loadedFlag.compareAndSet(false, true)
            file = File(resolveConfigPath())
            // Copies when this call claimed the flag or the target is missing; otherwise the
            // existing database is kept and the download is dropped.
            if (compareAndSet || !file.exists()) {
                val parentFile = file.parentFile
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs()
                }
                try {
                    GzipIo.gzipSink(file.sink()).use { sink ->
                        GzipIo.gzipSource(File(configInfo.tempConfigFile ?: "").source()).use { source ->
                            sink.writeAll(source)
                            sink.flush()
                        }
                    }
                    (File(configInfo.tempConfigFile!!)).delete()
                } catch (e2: Exception) {
                    callback?.reportError(e2)
                    // A null file skips the open check, so a failed copy ends as (false, path).
                    file = null
                }
            } else {
                (File(configInfo.tempConfigFile ?: "")).let { if (it.exists()) it.delete() }
            }
        }

        var opened = false
        if (file != null && file.exists()) {

            callback?.reportStep(3,null)
            try {
                file.setWritable(true)
                // Flag 1 is SQLiteDatabase.OPEN_READONLY; opening only proves the file is a
                // readable database, and it is closed at once.
                val database = SQLiteDatabase.openDatabase(file.absolutePath, null, 1)
                loadedFlag.set(false)
                if (database.isOpen) {
                    database.close()
                    callback?.reportStep(4,resolveConfigPath())
                    opened = true
                }
            } catch (e: SQLException) {
                callback?.reportError(e)
            } catch (e: android.database.SQLException) {
                callback?.reportError(e)
            }
        }
        /**
         * When the data is invalid, file stays null and the result is (false, path).
         */
        return Pair(
            opened, resolveConfigPath()
        )
    }

    fun resolveConfigPath(): String {
        return ConfigPaths.getPath(
            dirConfig,
            getConfigInfo()?.configId ?: "",
            getConfigInfo()?.configVersion ?: -1,
            getConfigInfo()?.configType ?: 0
        )
    }
}
