package app.listener

/**
 * What the media player helper reports to its owner: play level (2 playing, 3 paused), events by
 * name, the duration, errors as a mode; getValue returns the AudioManager stream type to play on.
 */
interface OnSpeedChangeListener {
    fun setLevel(level: Int)
    fun setName(name: String)
    fun setTimestamp(timestamp: Long)
    fun setMode(mode: Int)
    fun getValue(): Int
}
