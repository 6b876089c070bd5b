/*
 * Receives the recorder config flag on the main thread and ignores it.
 */
package app.cloudconfig3

internal object ConfigChangeSubscriber : (Boolean) -> Unit {
    override fun invoke(changed: Boolean) {

    }
}
