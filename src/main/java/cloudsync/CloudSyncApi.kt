package cloudsync

import util.DimenUtil

/**
 * Whether the cloud sync module is there, that is, registered with the router under "CloudSync".
 */
object CloudSyncApi {

    /**
     * Read once on first use and cached for the life of the process.
     */
    private val supported by lazy { DimenUtil.isSupported("CloudSync") }

    fun isSupported(): Boolean = supported
}
