/*
 * When the File for a config id differs from the stored one, this stores it, sends it to that id's
 * registered observer, and logs the change.
 */
package cloud.pritatec

import java.io.File

/**
 *  File文件的监听回调 ,分发给Observable
 */
internal class FileConfigChangeHandler(private val service: FileService) :
    (String, File) -> Unit {
    override fun invoke(configId: String, file: File) {
        if (service.files[configId] != file) {
            service.files[configId] = file
            service.fileListeners.filter { it.key == configId }.forEach { (_,observer)->
                observer.onNext(file)
            }
            service.log("on File configChanged: $configId -> $file ..")
        }
    }
}
