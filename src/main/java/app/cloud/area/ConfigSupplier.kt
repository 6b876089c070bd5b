/*
 * Contract for anything that exposes its configuration as an Observable.
 */
package app.cloud.area

import app.observable.Observable

interface ConfigSupplier {
    fun getConfig(): Observable<*>
}
