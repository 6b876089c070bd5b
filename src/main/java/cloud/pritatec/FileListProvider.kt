/*
 * Tracks the single file at config.filePath for one configId and passes it to listener when log is
 * called for that id. A negative code reports the path even if the file is missing; otherwise only
 * an existing file is reported.
 */
package cloud.pritatec

import app.dbutil.ConfigTrace
import app.dbutil.RequestParams
import cloud.torranor.Logger2
import java.io.File

class FileListProvider(private val config: ConfigTrace) : Logger2<File> {
    private val tag = config.configId
    private var file: File = File(config.filePath)

    override fun log(
        configId: String,
        code: Int,
        configName: String,
    ) {
        val f = File(config.filePath)
        if (code < 0 && !f.exists() && config.configId == configId) {
            file = File(config.filePath)
            notifyListener()
        } else {
            if (config.configId == configId) {
                if (f.exists()) {
                    file = f
                    notifyListener()
                }
            }
        }
    }

    fun notifyListener() {
        listener?.invoke(tag, file)
    }

    var listener: ((String, File) -> Unit)? = null

    fun listFiles(queryParams: RequestParams): List<File> {
        // Rebuilds the File when config.filePath changed since it was last set. The returned
        // one-element list is not checked for existence.
        if (file.absolutePath != config.filePath) {
            file = File(config.filePath)
        }
        return listOf(file)
    }
}
