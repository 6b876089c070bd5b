package checkupdate

/**
 * Reads a config's status: 1 cached, 10 checking, 40 loading, 101 updated, 200 and above failed,
 * negative values are the reasons it was not updated.
 */
object ConfigStates {
    /** Has its data: cached (1) or updated from the network (101). */
    fun isSuccess(state: Int): Boolean = state.endsWithOne()

    fun isReady(state: Int): Boolean = isSuccess(state)

    /** Has data on the device: cached (1) or updated (101). */
    fun isLoaded(state: Int): Boolean = state.endsWithOne()

    fun isValid(state: Int): Boolean = isLoaded(state)

    fun isFailed(state: Int): Boolean = state.isFinal
}
