/*
 * Result callback that only supplies a fixed config URL; onResult ignores the config it is given.
 */
package app.configstate

import cloudconfig.api.ResultCallback
import app.env.CloudConfig2

class ConfigUrlHolder(private val configUrl: String) : ResultCallback {

    override fun onResult(config: CloudConfig2) {

    }

    override fun getUrl(): String {
        return configUrl
    }
}
