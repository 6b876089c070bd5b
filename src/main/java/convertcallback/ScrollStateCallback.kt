package convertcallback

/**
 * Tells whether the transcript list is scrolled to its top.
 */
interface ScrollStateCallback {
    fun isScrolledToTop(): Boolean
}
