package app.observable

/**
 * What a subscription hands back: disposing it stops the subscriber's deliveries.
 */
interface Disposable {
    fun dispose()
}
