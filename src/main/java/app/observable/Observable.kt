/*
 * Implements a small push stream: an Observable wraps a Source and a copy-on-write list of
 * Subscribers, fanning values out through onNext and errors through onError. Subscribing wraps the
 * callbacks in a LambdaSubscriber, registers it, then asks the Source to start delivering.
 * subscribeOn and observeOn return new Observables whose Sources subscribe to this one and hop
 * each value onto a Scheduler's dispatcher. Their onSubscribe callback clears this observable when
 * they are torn down.
 */
package app.observable

import java.util.concurrent.CopyOnWriteArrayList

class Observable<T : Any> private constructor(val source: Source<T> , val onSubscribe: (() -> Unit)?) {

    /**
     * Clearing comes before onSubscribe, so in a chain each link clears the one above it.
     */
    fun unsubscribeAll() {
        subscribers.clear()
        onSubscribe?.invoke()
    }

    /**
     * Iterates a snapshot, so subscribers added or removed mid-dispatch don't affect this pass.
     * Returns false when no subscriber is registered.
     */
    internal fun onNext(result: T): Boolean {
        subscribers.iterator().let {
            while (it.hasNext()) {
                factory.dispatch(it.next(), result)
            }
        }

        return subscribers.isNotEmpty()
    }

    /**
     * Errors are delivered on the calling thread; no scheduler is involved.
     */
    internal fun onError(e: Throwable) {
        subscribers.iterator().let {
            while (it.hasNext()) {
                it.next().onError(e)
            }
        }
    }

    private var scheduler: Scheduler ? = null

    internal val subscribers = CopyOnWriteArrayList<Subscriber<T>>()

    /**
     * If observeOn was already called here, its target is reapplied to the result so delivery
     * still ends on that scheduler.
     */
    fun subscribeOn(scheduler: Scheduler):Observable<T> {
        val b = ScheduledSource<T>(this , scheduler )
        val c = factory.create(b){
            unsubscribeAll()
        }
        this.scheduler?.let {
            return c.observeOn(it)
        }

        return c
    }

    /**
     * Throws on a second call. The target is stored on this observable, and the returned
     * observable's source reads it for each value.
     */
    fun observeOn(scheduler: Scheduler):Observable<T> {
        if (this.scheduler !=null) {
            throw  IllegalArgumentException("you already had set target scheduler for subscriber!!")
        }
        this.scheduler = scheduler

        val b = DirectSource<T>(this)

        return factory.create(b){
            unsubscribeAll()
        }
    }

    fun subscribe(onNext:(T) -> Unit) : Disposable {
        val lambdaSubscriber = LambdaSubscriber<T>(onNext,null)

        return subscribeInternal(this,lambdaSubscriber)
    }

    fun subscribe(onNext:(T) -> Unit, onError:(Throwable) -> Unit) : Disposable {
        val lambdaSubscriber = LambdaSubscriber<T>(onNext,onError)

        return subscribeInternal(this,lambdaSubscriber)
    }

    private class DirectSource<T: Any>(val observable: Observable<T>):Source<T> {
        override fun subscribe(subscriber: (T) -> Unit) {
            val a =  DirectNext(subscriber)
            observable.subscribe(a, DirectErrorForwarder(subscriber))
        }

        private inner class DirectNext(private  val  subscriber: (T) -> Unit):(T) ->Unit {
            override fun invoke(p1: T) {
                // Present because observeOn stores it before creating this source.
                val s = observable.scheduler!!
                s.dispatcher.execute(DirectNextTask(p1));
            }

            private inner class DirectNextTask (private val value:T):Runnable{
                override fun run() {
                    value?.let {
                        subscriber(it)
                    }
                }

            }
        }


        private  class DirectErrorForwarder<T: Any> (private  val  subscriber: (T) -> Unit) :(Throwable) -> Unit {
            override fun invoke(p1: Throwable) {
                if (subscriber is  ErrorConsumer) {
                    subscriber.onError(p1)
                }
            }

        }
    }

    private class ScheduledSource<T: Any> (private val  observable: Observable<T>,private val  scheduler: Scheduler)
        : Source<T> {
        override fun subscribe(subscriber: (T) -> Unit) {
            observable.subscribe(ScheduledNext(subscriber), ScheduledErrorForwarder(subscriber))
        }

        private inner class ScheduledNext (private  val  subscriber: (T) -> Unit):(T) ->Unit {
            override fun invoke(p1: T) {
                // One task per value, so on the background scheduler consecutive values may run on
                // different pool threads.
                scheduler.dispatcher.execute(ScheduledNextTask(p1));
            }

            private inner class ScheduledNextTask (private val value:T):Runnable{
                override fun run() {
                    value?.let {
                        subscriber(it)
                    }
                }

            }
        }

         private  class ScheduledErrorForwarder<T: Any> (private  val  subscriber: (T) -> Unit) :(Throwable) -> Unit {
            override fun invoke(p1: Throwable) {
                if (subscriber is  ErrorConsumer) {
                    subscriber.onError(p1)
                }
            }

        }

    }

    internal class ObservableFactory{
        /**
         * A null value or a null subscriber means nothing is delivered.
         */
        fun <T: Any>dispatch(subscriber: Subscriber<T>?,value: T?) {
            if (value != null && subscriber != null) {
                subscriber.invoke(value!!)
            }
        }

        fun <T : Any> create(source: Source<T>, onSubscribe: () -> Unit): Observable<T> {
            return Observable<T>(source, onSubscribe)
        }
    }

    companion object {
        private  val  factory = ObservableFactory()

        /**
         * A subscriber that is already listed is not added again. An Exception thrown while the
         * source starts goes to every registered subscriber's onError.
         */
        private fun <T: Any> subscribeInternal(observable: Observable<T>, subscriber: Subscriber<T>):Disposable{

            if (!observable.subscribers.contains(subscriber)) {
                observable.subscribers.add(subscriber)
            }

            try {
                observable.source.subscribe(subscriber)
            }catch (e:Exception){
                observable.onError(e)
            }

            return Subscription(observable,subscriber)
        }
    }
}
