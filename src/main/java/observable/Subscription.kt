/*
 * Handle returned by subscribe; unsubscribe detaches the subscribed observer.
 */
package observable

interface Subscription {
    fun unsubscribe()
}
