// Stand-in for the vendor UI kit's spring physics system (outside code, not served): creates
// springs that step on the main thread's frame clock.
package spring

class SpringSystem private constructor() {
    companion object {
        @JvmStatic
        fun create(): SpringSystem = SpringSystem()
    }

    fun createSpring(): Spring = Spring()
}
