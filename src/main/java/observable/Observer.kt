/*
 * Joins a value-consuming function with ErrorObserver, so one object receives both values and
 * errors.
 */
package observable

interface Observer<T> : ((T) -> Unit), ErrorObserver
