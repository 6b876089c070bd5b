/*
 * Observable calls this on every subscribe, passing the new subscriber function.
 */
package observable

interface OnSubscribe<T> {
    fun call(subscriber: (T) -> Unit)
}
