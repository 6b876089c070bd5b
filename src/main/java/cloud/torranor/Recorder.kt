/*
 * Declares callbacks for recording configuration task lists, per-name results, counts, errors and
 * events, most of them keyed by a name and version pair.
 */
package cloud.torranor

import app.dbutil.ConfigFileInfo

interface Recorder {

    fun recordTaskList(taskList: List<ConfigFileInfo>)


    fun recordResult(
        code: Int,
        name: String,
        version: Int
    )

    fun recordTasks(added: List<ConfigFileInfo>)

    fun recordCount(count: Int, name: String, version: Int)

    fun recordMessage(event: String)


    fun recordNames(list: List<String>)


    fun recordName(name: String)

    fun recordError(code: Int, name: String, version: Int, tr: Throwable)


    fun recordEvent(code: Int, name: String, version: Int, message: String)
}
