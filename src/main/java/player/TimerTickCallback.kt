package player

/**
 * Told of each tick of a player's position timer, with the position the tick reached.
 */
interface TimerTickCallback {
    fun refreshTimerTick(newTime: Long)
}
