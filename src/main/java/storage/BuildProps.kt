package storage

object BuildProps {
    var buildVersionCache: String? = null
    var buildRegionCache: String? = null

    /**
     * Each value is read once when the object initializes; unreadable properties become empty
     * strings, never null.
     */
    val otaVersion: String = StorageUtil2.getSystemProperty("ro.build.version.ota")
    val displayId: String = StorageUtil2.getSystemProperty("ro.build.display.id")
    val opporomVersion: String = StorageUtil2.getSystemProperty("ro.build.version.opporom")
    val releaseVersion: String = StorageUtil2.getSystemProperty("ro.build.version.release")
    val persistRegion: String = StorageUtil2.getSystemProperty("persist.sys.oppo.region")
}
