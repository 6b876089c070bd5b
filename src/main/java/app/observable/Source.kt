package app.observable

/**
 * this interface define source only .it produce data stream and can make many transfrom on source.
 * it is the source of Observable.subscribe finally go to a Source
 *
 */

interface Source<T :Any > {
    /**
     * Exceptions thrown here are caught by Observable and sent to its subscribers.
     */
    fun subscribe(subscriber:(T) -> Unit)
}
