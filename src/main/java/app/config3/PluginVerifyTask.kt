/*
 * Turns a verified config payload into a plugin file, hands it to moveFile with the plugin
 * directory, and checks the files there against the MD5 list in their TapManifest. execute takes
 * the SourceDownRet from the download step. When that data is invalid, it verifies whatever the
 * plugin directory already holds. The result is the decoded manifest on success and an empty
 * TapConfig on each failure, with errors reported through the listener.
 */
package app.config3

import app.cloudconfig.CloudConfigManager as DirConfig
import app.core.StepExecutor
import app.task.ConfigTask
import app.util.moveFile
import checkupdate.ConfigData
import checkupdate.TapConfig
import okio.buffer
import checkupdate.toGzip
import okio.sink
import okio.source
import java.io.File
import java.sql.SQLException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal class PluginVerifyTask(
        private val dirConfig: DirConfig,
        private val sourceResult: SourceDownRet,
        private val listener: ConfigTask?
) : StepExecutor<SourceDownRet, TapConfig> {

    /**
     * Set on the decompress path and cleared only in step 9, so a later execute on this instance,
     * before a successful verification, skips decompression whenever the unzip target exists.
     */
    private val running = AtomicBoolean(false)

    val updateConfig: ConfigData? by lazy { sourceResult.updateConfig }

    private val verifyStep by lazy {
        PluginVerifyStep(this)
    }

    override fun execute(): TapConfig {
        val boundVerifyResult = sourceResult
        // When updateConfig is null, the string template yields a name starting with "null", and
        // the version falls back to -1.
        val pluginUnZipDir = File(dirConfig.getConfigPath("${updateConfig?.configId}_plugin_temp", updateConfig?.configVersion
                ?: -1, 2))
        val pluginDir = File(dirConfig.getConfigPath(updateConfig?.configId
                ?: "", updateConfig?.configVersion
                ?: -1, 3))
        if (!pluginDir.exists()) {
            pluginDir.mkdirs()
        }

        // 后续校验的目录
        val verifyDir: File
        //[step 7]复制解压到插件临时目录
        if (boundVerifyResult.isDataValid) {
            listener?.notifyStep(2, null)
            // Decompresses when this instance is not marked running or when the unzip target is
            // missing; otherwise the temp payload is discarded and the existing unzip target is
            // verified instead.
            if ((running.compareAndSet(false, true)) || (!pluginUnZipDir.exists())) {
                try {
                    // Writes the payload, passed through toGzip, into the unzip path as a single
                    // file; use closes both streams even on error.
                    pluginUnZipDir.sink().buffer().use { sink ->
                        File(boundVerifyResult.tempConfigFile.orEmpty()).source().toGzip().buffer().use { source ->
                            sink.writeAll(source)
                            sink.flush()
                        }
                    }
                    File(boundVerifyResult.tempConfigFile.orEmpty()).delete()
                    // The unzip file is removed only if moveFile reports success; errors here are
                    // reported, but verification still proceeds on pluginDir.
                    if (moveFile(pluginUnZipDir, pluginDir, listener = listener)) {
                        pluginUnZipDir.delete()
                    }
                } catch (tr: Exception) {
                    listener?.notifyError(tr)
                }
                verifyDir = pluginDir
            } else {
                val tempFile = File(boundVerifyResult.tempConfigFile.orEmpty())
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                verifyDir = pluginUnZipDir
            }
        } else {
            // Invalid download: verify whatever pluginDir already contains.
            verifyDir = pluginDir
        }
        //Mainifest 如果文件内容中的插件信息为空   则 MD5 不校验
        //[step 8] 校验插件包合法性
        val plugMd5List = CopyOnWriteArrayList<String>()

        //开始校验插件文件MD5
        val configManifest: TapConfig =
                if (verifyDir.exists() && verifyDir.isDirectory) {

                    // Only the first readable file named TapManifest is decoded; a missing,
                    // unreadable or empty one gives null, which yields an empty TapConfig.
                    val pluginHashManifest = verifyDir.listFiles(ManifestFileFilter)?.firstOrNull()?.takeIf { it.canRead() }?.readBytes()?.let {
                        if (it.isNotEmpty()) {
                            TapConfig.ADAPTER.decode(it)
                        } else {
                            null
                        }
                    }

                    val configManifest: TapConfig = if (pluginHashManifest == null) {
                        //如果没有Manifest 认为插件包不合法 并停止校验
                        TapConfig()
                    } else {
                        if (!pluginHashManifest.pluginList.isNullOrEmpty()) {
                            pluginHashManifest.pluginList.forEach {
                                if (!it.md5.isNullOrEmpty()) {
                                    plugMd5List.add(it.md5.orEmpty())
                                } else {
                                    listener?.notifyError(RuntimeException("TapManifest中${it.pluginName}插件文件MD5值为空...请检查TapManifest文件!"))
                                    // The labelled return leaves execute itself, skipping the file
                                    // checks and step 9.
                                    return@execute TapConfig()
                                }
                            }

                            // 校验文件列表
                            val fileList = verifyDir.listFiles()?.filter { it.name != "TapManifest" }.orEmpty()
                            // Each non-manifest file must hash to some listed MD5, while a listed
                            // MD5 without a matching file goes unchecked; matching is exact
                            // against okio's lowercase hex, so an uppercase manifest value never
                            // matches.
                            var isPass = true
                            for (pluginFile in fileList) {
                                val source = pluginFile.source()
                                val fileMD5String = source.buffer().readByteString().md5().hex()
                                source.close()

                                if (plugMd5List.none { m ->
                                            m == fileMD5String
                                        }) {
                                    isPass = false
                                    listener?.notifyStep(-6, null)
                                    listener?.notifyError(RuntimeException("${pluginFile.name}文件MD5值校验失败，${pluginFile.name} MD5：${fileMD5String} PluginInfo MD5：${plugMd5List} ...请检查插件文件！"))
                                    // The first mismatch stops the loop, so only one failing file
                                    // is reported.
                                    break
                                }
                            }
                            if (!isPass) TapConfig() else pluginHashManifest

                        } else {
                            TapConfig()
                        }
                    }
                    configManifest
                } else {
                    TapConfig()
                }
        //[step 9] 设置插件目录可写
        if (configManifest.pluginList.isNotEmpty() && verifyDir.exists()) {
            listener?.notifyStep(3, null)
            try {
                verifyDir.setWritable(true)
                running.set(false)
                if (verifyDir.canRead()) {
                    listener?.notifyStep(4, verifyDir.absolutePath)
                }
            } catch (tr: SQLException) {
                listener?.notifyError(tr)
            }
        }
        return configManifest
    }

    /**
     * Wraps this task in a StepTask for one-shot execution through executeStep.
     */
    class PluginVerifyStep(taskStep: StepExecutor<SourceDownRet, TapConfig>)
        : StepTask<SourceDownRet, TapConfig>(taskStep)
}
