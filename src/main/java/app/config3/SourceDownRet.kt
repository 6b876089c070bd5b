/*
 * Download outcome: validity flag, payload file path, item identity.
 */
package app.config3

import checkupdate.ConfigData

internal data class SourceDownRet(
        val isDataValid: Boolean = false,
        val tempConfigFile: String? = "",
        val updateConfig: ConfigData? = null)
