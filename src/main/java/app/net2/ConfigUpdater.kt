/*
 * Contract pairing a string key with a String-to-nullable-String callback.
 */
package app.net2

interface ConfigUpdater {
    fun transform(key: String, callback: (String) -> String?)
}
