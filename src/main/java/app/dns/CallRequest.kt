/*
 * Describes one call by URL, headers, parameters and flags, with optional hooks that map a
 * TapConfig to a result and validate that result.
 */
package app.dns

import java.util.LinkedHashMap

internal class CallRequest<RESULT>(
        val url: String,
        val background: Boolean = false,
        val header: MutableMap<String, String> = LinkedHashMap(),
        val param: MutableMap<String, String> = LinkedHashMap(),
        val async: Boolean = false
) {

    var setCallback: ((TapConfig) -> RESULT)? = null
    @JvmField
    var resultCheck: ((RESULT) -> Boolean)? = null

    fun setResultCheck(action: (RESULT) -> Boolean) {
        this.resultCheck = action
    }

    /**
     * Overwrites any earlier value stored under the same key.
     */
    fun addParam(key: String, value: String) {
        param[key] = value
    }
}
