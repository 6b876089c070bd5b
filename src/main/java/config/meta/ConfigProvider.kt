/*
 * Contract for supplying a CloudConfig together with whether it is enabled.
 */
package config.meta

import cloud.torranor.service.CloudConfig

interface ConfigProvider {
    fun getConfig(): CloudConfig
    fun isEnabled():Boolean
}
