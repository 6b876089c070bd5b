package summary

import util.DimenUtil

/**
 * Whether the summary module is there, that is, registered with the router under "SummaryAction".
 */
object SummaryApi {

    /**
     * Read once on first use and cached for the life of the process.
     */
    private val supported by lazy { DimenUtil.isSupported("SummaryAction") }

    fun isSupported(): Boolean = supported
}
