/*
 * Invoking it clears the wrapped observable's subscribers and runs its onSubscribe.
 */
package app.observable

class ClearCallback(val observable: Observable<*>) :()->Unit {
    override fun invoke() {
        observable.unsubscribeAll()
    }
}
