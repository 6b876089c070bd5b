/*
 * Adapts a value callback and an optional error callback into a Subscriber; with no error
 * callback, errors are ignored.
 */
package app.observable

internal class LambdaSubscriber<T : Any>(private val onNextAction: (T) -> Unit, private val onErrorAction: ((Throwable) -> Unit)?) :
        Subscriber<T> {
    override fun onError(e: Throwable) {
        onErrorAction?.invoke(e)
        disposable?.dispose()
    }

    private  var  disposable : Disposable? = null

    override fun invoke(p1: T) {
        onNextAction.invoke(p1)
        disposable?.dispose()
    }

}
