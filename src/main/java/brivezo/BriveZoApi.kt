package brivezo

import util.DimenUtil

/**
 * Whether the cloud space (BriveZo) manager module is there, that is, registered with the router under "BriveZoManagerAction".
 */
object BriveZoApi {

    /**
     * Read once on first use and cached for the life of the process.
     */
    private val supported by lazy { DimenUtil.isSupported("BriveZoManagerAction") }

    fun isSupported(): Boolean = supported
}
