/*
 * Implements a small push stream: each Observable holds observers, runs its OnSubscribe when one
 * subscribes, and pushes values to them through emit. map, subscribeOn and observeOn return a new
 * Observable whose OnSubscribe subscribes a wrapper to this one, so values pass from upstream to
 * downstream through the wrappers. Errors reach a wrapped function only if it is an ErrorObserver.
 * unsubscribeAll on a derived Observable also clears its upstream.
 */
package observable

import java.util.concurrent.CopyOnWriteArrayList

class Observable<T> internal constructor(private val onSubscribe: OnSubscribe<T>,
                                         internal val onUnsubscribe: (() -> Unit)?) {

    /**
     * Set once, by observeOn; a second observeOn on the same instance throws.
     */
    private var scheduler : Scheduler? = null

    /**
     * Copy-on-write, so emit and onError walk a snapshot even while observers unsubscribe.
     */
    internal val subscribers = CopyOnWriteArrayList<Observer<T>>()

    fun unsubscribeAll() {
        subscribers.clear()
        onUnsubscribe?.invoke()
    }

    /**
     * notifyNext skips null results; returns true only if an observer is still registered.
     */
    internal fun emit(result: T) : Boolean {
        // notify all subscribers observers
        subscribers.forEach { factory.notifyNext(it, result) }
        return subscribers.isNotEmpty()
    }

    fun <R> map(transformer: ((T) -> R?)): Observable<R> {

        // The result takes this observable's scheduler into its own field; the extra Observable
        // that its observeOn returns is discarded.
        return factory.create(MapOnSubscribe(transformer)) { unsubscribeAll()}
            .apply { this@Observable.scheduler?.let { observeOn(it) } }
    }

    fun subscribeOn(scheduler: Scheduler): Observable<T> {

        // Unlike map, the result here is what observeOn returns when a scheduler is set.
        return factory.create(SubscribeOnSubscribe(scheduler)) {unsubscribeAll()}
            .let { o -> this@Observable.scheduler?.let { o.observeOn(it) } ?: o }
    }

    fun observeOn(scheduler: Scheduler): Observable<T> {

        if (this.scheduler != null) {
            throw IllegalArgumentException("you already had set target scheduler for subscriber!!")
        }
        this.scheduler = scheduler
        return factory.create(ObserveOnSubscribe()) { unsubscribeAll() }
    }

    internal fun onError(e: Throwable) { subscribers.forEach { it.onError(e) } }

    fun subscribe(onNext: ((T) -> Unit),
                  onError : ((Throwable) -> Unit)?): Subscription{
        return subscribe(SafeSubscriber(onNext, onError))
    }

    private fun subscribe(observer: Observer<T>) : Subscription {

        // An observer already listed (by equals) is not added again; a throw from onSubscribe
        // reaches every observer's onError, not only this one's.
        if (!subscribers.contains(observer)) { subscribers.add(observer) }

        try { onSubscribe.call(observer)
        } catch (e: Exception) { onError(e)}

        return ObservableSubscription(this, observer)
    }

    class ObservableFactory {

        fun <T> create(onSubscribe: OnSubscribe<T>, onUnsubscribe: (() -> Unit)? ) =
            Observable(onSubscribe, onUnsubscribe)

        fun <T> notifyNext(subscriber: ((T) -> Unit)?, value: T?) =
            value?.let { v -> subscriber?.invoke(v) }
    }

    inner class MapOnSubscribe<R>(private val transformer: ((T) -> R?)) : OnSubscribe<R> {

        override fun call(subscriber: (R) -> Unit) {subscribe(MapSubscriber(subscriber), MapErrorForwarder(subscriber))}

        inner class MapSubscriber(private val subscriber : ((R) -> Unit)) : (T) -> Unit {
            /**
             * A null transform result is dropped: a transformer that returns null for odd numbers
             * forwards results only for even inputs.
             */
            override fun invoke(t: T) { transformer(t)?.let { subscriber.invoke(it) } }
        }
    }
    internal class MapErrorForwarder<R>(private val subscriber: (R) -> Unit): ((Throwable) -> Unit) {
        /**
         * Passes the error on only when the downstream function is an ErrorObserver, such as
         * SafeSubscriber; otherwise it is dropped.
         */
        override fun invoke(e: Throwable) {if (subscriber is ErrorObserver) {subscriber.onError(e)}}
    }

    inner class SubscribeOnSubscribe(private val scheduler: Scheduler) : OnSubscribe<T> {
        override fun call(subscriber: (T) -> Unit) { subscribe(SubscribeOnSubscriber(subscriber), SubscribeOnErrorForwarder(subscriber)) }
        inner class SubscribeOnSubscriber(private val subscriber: (T) -> Unit) : (T) -> Unit {
            override fun invoke(p1: T) { scheduler.executor()?.execute(SubscribeOnTask(p1)) }
            inner class SubscribeOnTask(private val value: T) : Runnable {

                override fun run() { factory.notifyNext(subscriber, value) }
            }
        }
    }

    internal class SubscribeOnErrorForwarder<T>(private val subscriber: (T) -> Unit) : ((Throwable) -> Unit) {
        override fun invoke(e: Throwable) {if (subscriber is ErrorObserver) {subscriber.onError(e)}}
    }

    inner class ObserveOnSubscribe : OnSubscribe<T> {
        override fun call(subscriber: (T) -> Unit) {subscribe(ObserveOnSubscriber(subscriber), ObserveOnErrorForwarder(subscriber))
        }
        inner class ObserveOnSubscriber(private val subscriber: (T) -> Unit) : (T) -> Unit {

            /**
             * Reads the scheduler of the observable that observeOn was called on; if that
             * scheduler is null, the value is dropped.
             */
            override fun invoke(p1: T) { scheduler?.executor()?.execute(ObserveOnTask(p1)) }
            inner class ObserveOnTask(private val value: T) : Runnable {
                override fun run() { factory.notifyNext(subscriber, value) }
            }
        }
    }

    internal class ObserveOnErrorForwarder<T>(private val subscriber: (T) -> Unit) : ((Throwable) -> Unit) {
        override fun invoke(e: Throwable) {if (subscriber is ErrorObserver) {subscriber.onError(e)}}
    }

    companion object { internal val factory = ObservableFactory() }
}
