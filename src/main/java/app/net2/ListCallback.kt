/*
 * Callback told when the whole string list changes or when one host's list changes.
 */
package app.net2

interface ListCallback {
    fun onItemsChanged(items: List<String>)
    fun onItemChanged(host: String, list: List<String>)
}
