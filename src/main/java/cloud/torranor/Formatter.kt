/*
 * Declares a string formatter with an optional task id and app version.
 */
package cloud.torranor

interface Formatter {
    fun format(data: String, schemaType: Int, taskId: Int = 0, appVersion: String = ""): String
}
