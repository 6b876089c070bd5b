package feedback

import stitch.StitchManager

/**
 * Calls into the "FeedBack" component through the router.
 */
object FeedBackBridge {

    fun setThemeColor(color: Int) {
        StitchManager.execute<Unit>("FeedBack", "setThemeColor", color)
    }
}
