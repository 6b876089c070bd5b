package app.observable

/**
 * this interface is a observer with error listener
 */

interface  Subscriber<T:Any> : (T) -> Unit ,  ErrorConsumer {


}
