/*
 * Detaches one subscriber from its observable. Once the list is empty, onSubscribe runs, and it
 * runs again on a repeated dispose.
 */
package app.observable

class Subscription<T:Any>(private val observable: Observable<T>,private val subscriber: Subscriber<T>): Disposable {
    override  fun dispose() {
        synchronized(observable.subscribers){
            if(observable.subscribers.indexOf(subscriber) >= 0 ){
                observable.subscribers.remove(subscriber)
            }
        }

        if (observable.subscribers.isEmpty()) {
            observable.onSubscribe?.invoke()
        }
    }

}
