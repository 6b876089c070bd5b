/*
 * Combines the AnalyticsTracker and ErrorReporter contracts with one method that turns a
 * ConfigItem2 into a DownloadTask.
 */
package app.configsync

import app.dbutil.ConfigItem2
import app.download.DownloadTask
import cloud.torranor.AnalyticsTracker
import cloud.torranor.ErrorReporter

internal interface CloudConfigProvider : AnalyticsTracker, ErrorReporter {
    fun createDownloadTask(configItem: ConfigItem2):DownloadTask

}
