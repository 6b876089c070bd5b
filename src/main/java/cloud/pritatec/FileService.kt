/*
 * Shared state for file configs: concurrent maps, keyed by config id, of the latest File and its
 * listening Observable. Both change handlers read and update these maps and log through log at
 * verbose level.
 */
package cloud.pritatec

import app.cloud.area.CloudConfigCtrl
import app.observable.Observable
import cloud.torranor.ConfigFileListener
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import logging.Logger2

internal class FileService(
    cloudconfig: CloudConfigCtrl,
    private val logger: Logger2
) : ConfigFileListener {

    val files = ConcurrentHashMap<String, File>()
    val fileListeners = ConcurrentHashMap<String, Observable<File>>()

    internal fun log(msg: Any?) {
        logger.verbose("FileService", "$msg")
    }
}
