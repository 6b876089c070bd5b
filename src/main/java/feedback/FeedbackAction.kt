package feedback

import util.DimenUtil

/**
 * Whether feedback can be offered: the feedback module ("FeedBack") is registered with the router.
 */
object FeedbackAction {
    fun isSupportFeedback(): Boolean = DimenUtil.isSupported("FeedBack")
}
