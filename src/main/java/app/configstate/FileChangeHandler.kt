/*
 * Handles a file config change. A file different from the cached one replaces the entry in
 * fileCache and is emitted on the observable kept under the same id; repeated notifications with
 * an equal file emit nothing.
 */
package app.configstate

import java.io.File

internal class FileChangeHandler(private val service: FileConfigService) : (String, File) -> Unit {
    /**
     * 文件配置发生了变化
     */
    override fun invoke(configId: String, file: File) {
        if (service.fileCache[configId] != file) {
            service.fileCache[configId] = file

            service.observables
                .filter {
                    it.key == configId
                }.forEach {
                    it.value.emit(file)
                }
            service.logInfo("on File configChanged: $configId -> $file ..")
        }
    }
}
