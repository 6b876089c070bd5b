/*
 * Removes one observer from its observable under a lock on the list, then runs onUnsubscribe
 * whenever the list is left empty, e.g. on the second of two unsubscribes.
 */
package observable

class ObservableSubscription<T>(private val observable: Observable<T>, private val subscriber: Observer<T>): Subscription {

    override fun unsubscribe() {
        observable.subscribers.also { list ->
            synchronized(list) {
                if (list.indexOf(subscriber) >= 0) {
                    list.remove(subscriber)
                }
            }
        }.run {
            if (isEmpty()) {
                observable.onUnsubscribe?.invoke()
            }
        }

    }
}
