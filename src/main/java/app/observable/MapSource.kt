/*
 * Feeds each upstream value through the transform and passes the result to the subscriber.
 * Upstream errors reach the subscriber only when it also implements ErrorConsumer; otherwise they
 * are dropped.
 */
package app.observable

class MapSource<T: Any ,R: Any> (private val source: Observable<T>, private val transform: (T) -> R) : Source<R> {

    override fun subscribe(subscriber: (R) -> Unit) {
        source.subscribe({ value->
            val middle: R = transform(value)
            middle?.let {
                subscriber(middle)
            }
        } , MapErrorForwarder(subscriber))
    }

     private class MapErrorForwarder<R: Any> (private  val  subscriber: (R) -> Unit) : (Throwable) -> Unit{
        override fun invoke(e: Throwable) {
            if (subscriber is ErrorConsumer) {
                subscriber.onError(e)
            }
        }
    }
}
