/*
 * Stores a config's new File in the shared FileService and pushes it to the observable registered
 * under that config id. An unchanged file is ignored.
 */
package cloud.pritatec

import java.io.File

/**
 *  File文件的监听回调 ,分发给Observable
 */
internal class FileChangeHandler(private val service: FileService) :
    (String, File) -> Unit {
    override fun invoke(configId: String, file: File) {
        if (service.files[configId] != file) {
            service.files[configId] = file
            service.fileListeners.filter { it.key == configId }.forEach { (_,observable)->
                observable.onNext(file)
            }
            service.log("on File configChanged: $configId -> $file ..")
        }
    }
}
