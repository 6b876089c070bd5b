// Stand-in for the statistics SDK's built-in upload defaults: the backup hosts used when the cloud
// settings name no upload host or it fails. Their value is the setting track.upload.backup.host
// (unset: no backup host).
package com.oplus.nearx.track.internal.remoteconfig

object RemoteConfigDefaults {
    @JvmField
    var BIZ_BACKUP_HOST: String = backupHost()

    @JvmField
    var TECH_BACKUP_HOST: String = backupHost()

    /** Reads the backup hosts from the settings again. */
    fun reset() {
        BIZ_BACKUP_HOST = backupHost()
        TECH_BACKUP_HOST = backupHost()
    }

    private fun backupHost(): String = System.getProperty("track.upload.backup.host", "")
}
