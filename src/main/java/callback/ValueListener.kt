/*
 * Callback contract for pushing counts, a mode, a name and an amount, and for reading an integer
 * back.
 */
package callback

interface ValueListener {
    fun feedbackActWaves(attempts: Long)
    fun setMode(mode: Int)
    fun setName(name: String)
    fun getValue(): Int

    fun runCustomAdapterResolution(amount: Int)
}
