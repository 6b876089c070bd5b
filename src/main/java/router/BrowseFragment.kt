package router

import app.bridge.BrowseFileGateway

/**
 * The activity that holds the list fragment: the browse component's launcher activity.
 */
object BrowseFragment {
    @JvmStatic
    fun getActivityClass(): Class<*>? = BrowseFileGateway.getBrowseFileClass()
}
