package touch

/**
 * A wave strip whose items take part in dragging the cut handles: each attached item registers
 * itself here and then receives the strip's touches.
 */
interface WaveScrollHost {
    fun addTouchListener(listener: WaveTouchListener?)
}
