/*
 * Callback for position and duration updates, both passed as Long values.
 */
package listener

public interface ProgressListener {
    fun onPositionChanged(position: Long)

    fun onDurationChanged(duration: Long)
}
