package textutil

/**
 * A list over the given items, in their order.
 */
object ArrayHelper {
    @JvmStatic
    fun <T> asList(vararg items: T): List<T> = items.toList()
}
