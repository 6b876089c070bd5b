/*
 * Adds creating one ConfigTask per config item to config storage and cleanup.
 */
package app.cloudconfig

import ga.ConfigCleaner
import ga.ConfigStore
import checkupdate.ConfigItem
import app.task.ConfigTask

interface DataSourceFactory : ConfigStore, ConfigCleaner {
    fun createDataSource(configItem: ConfigItem): ConfigTask
}
