/*
 * Adapts an onNext lambda and an optional onError lambda to Observer, and after each value or
 * error calls unsubscribe on subscription when one is set.
 */
package observable

internal class SafeSubscriber<T>(private val onNextAction: (T) -> Unit,
                                 private val onErrorAction: ((Throwable) -> Unit)?) : Observer<T> {
    var subscription: Subscription? = null ; private set
    override fun onError(e: Throwable) { onErrorAction?.invoke(e);subscription?.unsubscribe() }
    override fun invoke(p1: T) { onNextAction.invoke(p1);subscription?.unsubscribe() }
}
