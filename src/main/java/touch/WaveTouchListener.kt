package touch

/**
 * An item of the edit wave strip as its strip sees it: it tests a touch against the cut handles it
 * draws, moves the touched handle, and redraws when the region changes.
 */
interface WaveTouchListener {
    fun hitTestHandles(touchX: Float): Boolean

    fun dragHandleTo(x: Float)

    fun requestRedraw()

    fun onRegionChanged()

    fun onRegionInvalidated()
}
